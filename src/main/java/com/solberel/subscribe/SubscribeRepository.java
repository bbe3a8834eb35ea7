/*
 * Builds ApiRequest objects for the subscribe and task endpoints under AppConfig's base URL and
 * returns NetworkManager's Observable for each. The parser chosen sets the result type:
 * SubscribeListParser for the paged user list, SubscribeArrayParser for the newest and completed
 * arrays, TaskListParser for task lists, and an inline parser for the follow change. Numeric
 * parameters are sent as strings.
 */
package com.solberel.subscribe;

import android.content.Context;
import android.util.Log;

import com.quarinia.dm.networklib.NetworkManager;
import com.quarinia.dm.networklib.request.ApiRequest;
import com.quarinia.dm.networklib.request.ResponseParser;
import com.solberel.common.ApiResponse;
import com.solberel.common.AppConfig;
import com.solberel.task.TaskListParser;
import com.solberel.task.TaskListResponse;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class SubscribeRepository {
    private Context context = null;
    public SubscribeRepository(Context context) {
        this.context = context;
    }

    public Observable<ApiResponse> changeSubscription(String shopperId,Integer state){
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL +
                        "/subscribe/change").
                        method(ApiRequest.HttpMethod.POST).parser(new ResponseParser() {
            @Override
            public Object parse(String s) throws Exception {
                // The inline parser keeps only code and msg. It has no empty-input check, so an
                // empty body makes the JSONObject constructor throw.
                ApiResponse rsp = new ApiResponse();
                JSONObject obj = new JSONObject(s);
                int code = obj.optInt("code");
                String message = obj.optString("msg");
                rsp.code = code;
                rsp.message = message;
                return rsp;
            }
        }).param("shopperId", shopperId)
                .param("state",""+state).build();
        return NetworkManager.getInstance().request(request);
    }

    /**
     * 分页获取关注列表
     */
    public Observable<SubscribeListResponse> fetchSubscribeList(int pageNum,int pageSize){
        // Paging values go as string query parameters on a GET and are parsed with totals.
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL +
                        "/subscribe/findAll").
                        method(ApiRequest.HttpMethod.GET).parser(new SubscribeListParser())
                .param("pageNum", "" + pageNum)
                .param("pageSize", "" + pageSize).build();
        return NetworkManager.getInstance().request(request);
    }

    /**
     * 获取最新列表
     */
    public Observable<SubscribeListResponse> fetchNewest(){
        // Takes no parameters. Because it uses the array parser, the paging totals in the result
        // stay 0.
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL +
                        "/subscribe/newest").
                        method(ApiRequest.HttpMethod.GET).parser(new SubscribeArrayParser()).build();
        return NetworkManager.getInstance().request(request);
    }

    /**
     * 获取完成列表
     */
    public Observable<SubscribeListResponse> fetchCompleted(){
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL +
                        "/subscribe/complete").
                        method(ApiRequest.HttpMethod.GET).parser(new SubscribeArrayParser()).build();
        return NetworkManager.getInstance().request(request);
    }

    /**
     * 分页获取关注的任务列表
     */
    public Observable<TaskListResponse> fetchSubscribedTasks(int pageNum,int pageSize){
        // Same paging parameters as the user list, but sent by POST and parsed as tasks.
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL +
                        "/task/subscribe").
                        method(ApiRequest.HttpMethod.POST).parser(new TaskListParser())
                .param("pageNum", "" + pageNum)
                .param("pageSize", "" + pageSize).build();
        return NetworkManager.getInstance().request(request);
    }

    /**
     * 分页获取最新任务列表，空字符串以外的任务ID会被排除
     */
    public Observable<TaskListResponse> fetchLatestTasks(int pageNum, int pageSize, List<String> key) {
        try {
            // The body is {"excludeTaskIdList": [...]} with empty strings skipped. For example,
            // ["12", "", "40"] sends ["12", "40"], and an empty key list sends an empty array.
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < key.size(); i++) {
                if (!key.get(i).equals("")) {
                    jsonArray.put(key.get(i));
                }
            }
            jsonObject.put("excludeTaskIdList",jsonArray);
            Log.e("ddj", key.size() + "");
            ApiRequest request = new ApiRequest.ApiRequestBuilder()
                    .url(AppConfig.ApiUrls.API_BASE_URL +
                            "/task/latest").
                            method(ApiRequest.HttpMethod.POST).parser(new TaskListParser())
                    .param("pageNum", "" + pageNum)
                    .param("pageSize", "" + pageSize).body(jsonObject).build();
            return NetworkManager.getInstance().request(request);
        }catch (JSONException e){
            throw new RuntimeException(e);
        }
    }
}
