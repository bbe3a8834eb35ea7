package com.quarinia.dm.networklib.request;

/**
 * Header source that fills its headers when they are read.
 */
public interface HeaderInterceptor extends RequestHeaders {
}
