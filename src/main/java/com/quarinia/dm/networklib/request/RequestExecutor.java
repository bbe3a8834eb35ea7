/*
 * Contract for turning an ApiRequest into an Observable of its parsed response.
 */
package com.quarinia.dm.networklib.request;

import rx.Observable;

public interface RequestExecutor {
    <T> Observable<T> execute(ApiRequest apiRequest);
}
