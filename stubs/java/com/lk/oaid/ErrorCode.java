// Stand-in for the OAID helper library: why no OAID was given.
package com.lk.oaid;

public enum ErrorCode {
    NOT_SUPPORTED
}
