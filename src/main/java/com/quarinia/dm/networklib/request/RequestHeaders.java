package com.quarinia.dm.networklib.request;

/**
 * Header source kept by NetworkManager; put is the same as addHeader.
 */
public interface RequestHeaders extends HeaderProvider {
    /**
     * Alias of addHeader, so any override of addHeader also applies to put.
     */
    default void put(String name, String value) {
        addHeader(name, value);
    }
}
