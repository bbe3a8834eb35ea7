/*
 * Builds the POST request for the fund history endpoint and hands it to NetworkManager, which
 * returns an Observable whose body is parsed by HistoryResponseParser.
 */
package com.solberel.cashout.history;

import com.quarinia.dm.networklib.NetworkManager;
import com.quarinia.dm.networklib.request.ApiRequest;
import com.solberel.common.AppConfig;

import rx.Observable;

public class FundHistoryApi {
    public Observable<CashoutHistoryResponse> findFunds(String fundType, int pageNum, int pageSize, int type) {
        // Every value is sent as a string, and type goes in the account parameter; pageNum counts
        // from 1, as HistoryPresenter numbers its pages.
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/fund/findAll")
                .method(ApiRequest.HttpMethod.POST)
                .parser(new HistoryResponseParser())
                .param("pageNum", "" + pageNum)
                .param("pageSize", "" + pageSize)
                .param("fundType", "" + fundType)
                .param("account", "" + type)
                .build();

        return NetworkManager.getInstance().request(request);
    }
}
