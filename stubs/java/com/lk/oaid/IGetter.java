// Stand-in for the OAID helper library: receiver of the OAID request's answer.
package com.lk.oaid;

public interface IGetter {
    void onOAIDGetComplete(String id);

    void onOAIDGetError(ErrorCode errorCode, Exception e);
}
