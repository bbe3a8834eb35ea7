/*
 * Builds one ApiRequest per call against AppConfig.ApiUrls.API_BASE_URL and hands it to the shared
 * NetworkManager. It returns an Observable that LoginPresenter subscribes to. Both login calls
 * parse with LoginResponseParser into LoginResult, and user info parses with UserInfoParser.
 */
package com.solberel.clockin.login;

import com.quarinia.dm.networklib.NetworkManager;
import com.quarinia.dm.networklib.request.ApiRequest;
import com.solberel.common.AppConfig;
import com.solberel.common.user.UserInfo;
import com.solberel.common.user.UserInfoParser;

import rx.Observable;

public class LoginApi {
  public Observable<LoginResult> registerWithPhone(String phoneNum, String password,
      String nickName) {
    // A POST with three form parameters; whatever the user typed in the password field is sent as
    // "password".
    ApiRequest request = new ApiRequest.ApiRequestBuilder()
        .url(AppConfig.ApiUrls.API_BASE_URL + "/daka/user/register/phone")
        .method(ApiRequest.HttpMethod.POST).parser(new LoginResponseParser())
        .param("phoneNumber", phoneNum).param("password", password).param("nickName", nickName)
        .build();
    return NetworkManager.getInstance().request(request);
  }

  public Observable<LoginResult> loginWithKf(String kfCode) {
    // The kf code goes out under the "phoneNumber" parameter, the same name register uses.
    // LoginPresenter checks the kfdl format before calling this.
    ApiRequest request = new ApiRequest.ApiRequestBuilder()
        .url(AppConfig.ApiUrls.API_BASE_URL + "/user/login/kf")
        .method(ApiRequest.HttpMethod.POST).parser(new LoginResponseParser())
        .param("phoneNumber", kfCode).build();
    return NetworkManager.getInstance().request(request);
  }

  /**
   * 获取用户信息
   */
  public Observable<UserInfo> fetchUserInfo() {
    // A GET with no user parameter. LoginActivity calls it only after putting the Authorization
    // token into NetworkManager's headers.
    ApiRequest request = new ApiRequest.ApiRequestBuilder().url(
        AppConfig.ApiUrls.API_BASE_URL + "/daka/user/info").method(
        ApiRequest.HttpMethod.GET).parser(new UserInfoParser()).build();
    return NetworkManager.getInstance().request(request);
  }

}
