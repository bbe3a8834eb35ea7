/*
 * Handles the navigate bridge command by passing a destination to an installed third-party map
 * app. dispatch checks three package names in a fixed order and, for the first one found, shows a
 * confirmation dialog; confirming builds that app's URI and starts it. If none of the three is
 * installed, a long toast is shown instead. Incoming coordinates are treated as BD-09: the
 * baidumap URI gets them unchanged, while the other two routes first convert them with bdToGcj.
 */
package com.solberel.web.handler;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.just.agentweb.AgentWeb;
import com.solberel.common.CommonDialog;
import com.solberel.web.command.NavigateParams;
import com.solberel.web.parser.NavigateParser;
import com.solberel.web.parser.Parser;

import java.util.List;

/**
 * 启动第三方导航
 */
public class NavigateHandler extends JsBridgeHandler<NavigateParams> {
  public static final String TYPE = "navigate";

  public NavigateHandler(Activity activity, AgentWeb agent) {
    super(activity, agent);
  }

  /**
   * 经纬度坐标点
   */
  public static class Coordinate
  {
    /**
     * Argument order is longitude, then latitude, and every call in this class passes them in that
     * order.
     */
    public Coordinate(double lon, double lat)
    {
      this.longitude = lon;
      this.latitude = lat;
    }
    public double longitude = 0;
    public double latitude = 0;
  }
  
  /**
   * 百度坐标系 (BD-09) 与 国测局坐标系 (GCJ-02)的转换
   * 即 百度 转 谷歌、高德
   */
  public static Coordinate bdToGcj(Coordinate coordinate) {

    // The fixed offsets are removed first, then the radius is shrunk and the angle rotated by
    // small position-dependent terms. Example: input (0.0065, 0.006) gives x = y = 0, so z = 0 and
    // the result is (0, 0).
    double x = coordinate.longitude - 0.0065, y = coordinate.latitude - 0.006;
    double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * Math.PI);
    double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * Math.PI);
    // Longitude comes from the cosine and latitude from the sine, as in gcjToBd.
    double lon = z * Math.cos(theta);
    double lat = z * Math.sin(theta);
    return new Coordinate(lon, lat);
  }
  
  /**
   * 国测局坐标系 (GCJ-02) 与 百度坐标系 (BD-09)
   * 即 谷歌、高德  转  百度
   */
  public static Coordinate gcjToBd(Coordinate coordinate) {
    
    // This is the inverse of bdToGcj. The perturbations are added and the 0.0065/0.006 offsets are
    // applied after the trigonometry. Longitude comes from the cosine and latitude from the sine.
    double x =coordinate.longitude, y = coordinate.latitude;
    // Example: input (0, 0) gives z = 0 and theta = 0.000003, so the result is (0.0065, 0.006),
    // which is the input that bdToGcj maps back to (0, 0).
    double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * Math.PI);
    double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * Math.PI);
    double bdLon = z * Math.cos(theta) + 0.0065;
    double bdLat = z * Math.sin(theta) + 0.006;
    return new Coordinate(bdLon, bdLat);
  }
  
  private void openBaiduMap(double longitude, double latitude, String address) {
    
    Intent intent = new Intent();
    // The location parameter gets the coordinates exactly as received, longitude before latitude,
    // and the address is passed as the marker title.
    intent.setData(Uri.parse(
        "baidumap://" + "map/marker?location="
            + longitude + "," + latitude + "&title=" + address + "&traffic=on"));
    getActivity().startActivity(intent);
  }

  private void openAmap(double longitude, double latitude, String address) {
    
    // Converts to the other coordinate system before the URI is built; lat and lon go in separate
    // parameters, and dev and style are fixed values.
    Coordinate fromcoord = bdToGcj(new Coordinate(longitude, latitude));

    StringBuffer stringBuffer = new StringBuffer()
        .append("androidamap://navi?sourceApplication=").append("amap")
        .append("&lat=").append(fromcoord.latitude)
        .append("&lon=").append(fromcoord.longitude)
        .append("&dev=").append(0)
        .append("&style=").append(2)
        .append("&keywords=" + address);

    Intent intent = new Intent("android.intent.action.VIEW",
        Uri.parse(stringBuffer.toString()));
    // Setting the package restricts the VIEW intent to the app whose installation dispatch checked
    // before offering this route.
    intent.setPackage("com.autonavi.minimap");
    getActivity().startActivity(intent);
  }

  private void openTencentMap(double longitude, double latitude, String address) {
    
    // Same conversion as openAmap, but tocoord lists latitude before longitude, the reverse of the
    // order used in the baidumap location parameter.
    Coordinate fromcoord = bdToGcj(new Coordinate(longitude, latitude));

    StringBuffer stringBuffer = new StringBuffer()
        .append("qqmap://map/routeplan?type=drive")
        .append("&tocoord=").append(fromcoord.latitude).append(",")
        .append(fromcoord.longitude).append("&to=" + address);

    Intent intent = new Intent("android.intent.action.VIEW",
        Uri.parse(stringBuffer.toString()));
    getActivity().startActivity(intent);
  }

  /**
   * 判断是否安装目标应用
   *
   * @param packageName 目标应用安装后的包名
   * @return 是否已安装目标应用
   */
  private boolean isPackageInstalled(String packageName) {
    // Scans the full installed-package list for an exact name match, and a null or empty list
    // counts as not installed. dispatch calls this once per candidate, so the list may be fetched
    // up to three times.
    PackageManager pm = getActivity().getPackageManager();
    List<PackageInfo> info = pm.getInstalledPackages(0);
    if (info == null || info.isEmpty())
      return false;
    for (int i = 0; i < info.size(); i++) {
      if (info.get(i).packageName.equals(packageName)) {
        return true;
      }
    }
    return false;
  }

  @Override
  void dispatch(final NavigateParams params, String callback) {
    // Only the first installed app in this order is offered; cancelling its dialog does nothing,
    // and a later app is never offered as a fallback.
    if (isPackageInstalled("com.baidu.BaiduMap")) {
      CommonDialog dialog = new CommonDialog(getActivity());
      dialog.showWithTitleAndCallback("提示", "是否调起百度导航？", new CommonDialog.CommonDialogListener() {
        @Override
        public void onConfirm() {
          openBaiduMap(params.longitude, params.latitude, params.address);
        }

        @Override
        public void onCancel() {
        }
      });
    } else if (isPackageInstalled("com.autonavi.minimap")) {
      CommonDialog dialog = new CommonDialog(getActivity());
      dialog.showWithTitleAndCallback("提示", "是否调起高德导航？", new CommonDialog.CommonDialogListener() {
        @Override
        public void onConfirm() {
          openAmap(params.longitude, params.latitude, params.address);
        }

        @Override
        public void onCancel() {
        }
      });
    } else if (isPackageInstalled("com.tencent.map")) {
      CommonDialog dialog = new CommonDialog(getActivity());
      dialog.showWithTitleAndCallback("提示", "是否调起腾讯导航？", new CommonDialog.CommonDialogListener() {
        @Override
        public void onConfirm() {
          openTencentMap(params.longitude, params.latitude, params.address);
        }

        @Override
        public void onCancel() {
        }
      });
    } else {
      // Reached only when none of the three packages is found.
      Toast.makeText(getActivity(), "手机中尚未安装任何导航工具", Toast.LENGTH_LONG).show();
    }
  }

  @Override
  NavigateParams parse(String params) throws Exception {
    Parser<NavigateParams> parser = new NavigateParser();
    return parser.parse(params);
  }
}
