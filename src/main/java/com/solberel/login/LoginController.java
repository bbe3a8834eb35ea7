/*
 * Runs app-level requests that sit outside any one screen: refreshing the login token, reading a
 * version switch and loading the no-auth configuration. Each method builds its request, subscribes
 * on the io scheduler and handles the reply on the main thread. Results are written into the
 * shared UserStore or a SwitchCallback instead of being returned. All subscriptions share one
 * CompositeSubscription; release cancels any that are still running and drops the container.
 */
package com.solberel.login;

import android.content.Context;
import android.widget.Toast;

import com.quarinia.dm.networklib.NetworkManager;
import com.quarinia.dm.networklib.request.ApiRequest;
import com.solberel.clockin.RequestHeaderProvider;
import com.solberel.common.AppConfig;
import com.solberel.common.user.UserStore;
import com.solberel.home.ConfigRequest;
import com.solberel.home.HomeConfig;
import com.solberel.home.SwitchResponse;
import com.solberel.home.VersionSwitchParser;
import com.solberel.util2.Logger;

import java.util.Objects;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class LoginController {

    private Context context;

    private CompositeSubscription subscriptions = new CompositeSubscription();

    private int retryCount = 1;

    private static final int RETRY_LIMIT = 10;

    public LoginController(Context context) {
        this.context = context;
    }

    /**
     * 更新登录Token
     */
    public void updateToken() {
        // Posts with no parameters. LoginResponseParser parses the reply, and its code decides how
        // the stored session changes.
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/user/updateToken")
                .method(ApiRequest.HttpMethod.POST)
                .parser(new LoginResponseParser())
                .build();

        Observable<LoginResponse> observable = NetworkManager.getInstance().request(request);
        subscriptions.add(observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<LoginResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // A failure without a message is ignored here.
                        if (null != throwable.getMessage() && throwable.getMessage().contains("code=401")) {
                            // A 401 in the error text counts as a lost session, so the store is
                            // cleared and marked logged out; any other error changes nothing.
                            Logger.log("【auto login】", throwable.getMessage());
                            UserStore.getInstance(context).clear();
                            UserStore.getInstance(context).markLoggedOut();
                        }
                    }

                    @Override
                    public void onNext(LoginResponse response) {
                        if (null != response) {
                            int code = response.code;
                            // Code 1007 only sets the black flag and returns, leaving the login
                            // mark and every other stored field as they were.
                            if (1007 == code) {
                                UserStore.getInstance(context).setBlack(true);

                                return;
                            }
                            if (0 == code) {
                                // Code 0 marks the user logged in and copies the refreshed profile
                                // into the store through chained setters, which also reset the
                                // black flag to false.
                                UserStore.getInstance(context).markLoggedIn();
                                UserStore.getInstance(context)
                                        .setUserId(response.id)
                                        .setBlack(false)
                                        .setAlipayAccount(response.alipayAccount)
                                        .setAlipayNickname(response.alipayNickname)
                                        .setDeviceId(response.deviceId)
                                        .setInviteCode(response.inviteCode)
                                        .setBlackList(response.blackList)
                                        .setDeleted(response.deleted)
                                        .setLowerOneCount(response.lowerOneCount)
                                        .setLowerTwoCount(response.lowerTwoCount)
                                        .setNickName(response.nickName)
                                        .setIdNum(response.idNum)
                                        .setRealName(response.realName)
                                        .setPhone(response.phone)
                                        .setAvatar(response.avatar)
                                        .setUpperUserId(response.upperUserId)
                                        .setWxNickName(response.wxNickName)
                                        .setWxOpenId(response.wxOpenId)
                                        .setWxUnionId(response.wxUnionId)
                                        .setActive(response.active)
                                        .setMemOrMaster(response.memOrMaster)
                                        .setSuperMaster(response.superMaster);
                                // Returning here keeps a successful refresh from falling through
                                // to the error toast below.
                                return;
                            }
                        }

                        // Reached for a null response and for any nonzero code other than 1007,
                        // so those replies show the same long toast.
                        Toast.makeText(context,"登录状态异常，请退出重新登陆或重启APP",
                                Toast.LENGTH_LONG).show();
                    }
                }));
    }

    /**
     * 查询版本开关
     * @param callback 接收开关是否开启
     */
    public void checkVersionSwitch(SwitchCallback callback) {
        // Unlike the other two requests, this one attaches RequestHeaderProvider, so it carries
        // that provider's headers.
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/versions/switch")
                .method(ApiRequest.HttpMethod.GET)
                .parser(new VersionSwitchParser())
                .headerProvider(RequestHeaderProvider.getInstance(context))
                .build();

        Observable<SwitchResponse> observable = NetworkManager.getInstance().request(request);
        subscriptions.add(observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SwitchResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // A failure is only logged and the callback is never called, so a caller
                        // waiting for a result gets none on error.
                        Logger.log("【dummySwitch err】", throwable.getMessage());
                    }

                    @Override
                    public void onNext(SwitchResponse response) {
                        // The switch counts as on only when the reply exists, has code 0 and has
                        // enable equal to 1. For example, enable 2 or code 5 each report false.
                        if (null != response && 0 == response.code && 1 == response.enable) {
                            // A null callback is allowed, and the result is then dropped.
                            if (null != callback) {
                                callback.onResult(true);
                            }
                        } else {
                            if (null != callback) {
                                callback.onResult(false);
                            }
                        }
                    }
                }));
    }

    /**
     * 拉取无需登录的配置并保存分页大小
     */
    public void loadNoAuthConfig() {
        // Fetches configuration that needs no login and keeps only its pageSize.
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/common/getNoAuthConfig")
                .method(ApiRequest.HttpMethod.GET)
                .parser(new ConfigRequest())
                .build();

        Observable<HomeConfig> observable = NetworkManager.getInstance().request(request);
        subscriptions.add(observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<HomeConfig>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Logger.log("【commenData】", throwable.getMessage());
                    }

                    @Override
                    public void onNext(HomeConfig response) {
                        // A null reply or a nonzero code leaves the stored page size untouched,
                        // and failures are only logged.
                        if (null != response && 0 == response.code) {
                            Logger.log("getNoAuthConfig", response.pageSize + "");
                            UserStore.getInstance(context).setPageSize(response.pageSize);
                        }
                    }
                }));
    }

    /**
     * Cancels every request this controller started; the null check makes a second call do
     * nothing.
     */
    public void release() {
        if (null != subscriptions && !subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();

            subscriptions = null;
        }
    }

    /**
     * Receives the version switch result on the main thread, and only when the request delivers a
     * reply instead of an error.
     */
    public interface SwitchCallback {
        void onResult(boolean ret);
    }
}
