package com.solberel.util2;

/**
 * Receiver of the device ids (OAID) once they are known.
 */
public class IdsHelper {
    public interface IdsCallback {
        /**
         * isSupported says whether the device gives an id at all; id carries the OAID.
         */
        void onIdsResult(boolean isSupported, String id);
    }
}
