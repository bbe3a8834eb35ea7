/*
 * Static helpers that send a web-page share to WeChat chat, WeChat Moments, QQ chat or QQ Zone.
 * The two WeChat methods build the same message and differ only in the target scene. The two QQ
 * methods fill a Bundle and pass the caller's listener to the Tencent SDK. They cast the context
 * to Activity, so callers must pass an Activity.
 */
package com.solberel.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;

public class ShareUtil {

    /**
     * Lets an activity be passed to the QQ SDK as its IUiListener without adding any methods.
     */
    public interface ShareListener extends IUiListener {

    }

    public static void shareWxSession(Context context,String appId,
                                      String url, String title, String desc, Bitmap thumb) {
        // Each call creates an IWXAPI for the given app id. Title, description and thumbnail go on
        // the message, the URL on the page object, and sendReq hands the request to WeChat.
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, appId);
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = desc;
        msg.setThumbImage(thumb);
        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage";
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        wxapi.sendReq(req);
    }

    public static void shareWxTimeline(Context context,String appId,
                                       String url, String title, String desc, Bitmap thumb) {
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, appId);
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = desc;
        msg.setThumbImage(thumb);
        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage";
        req.message = msg;
        // WXSceneTimeline is the only difference from shareWxSession.
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        wxapi.sendReq(req);
    }

    public static void shareToQq(Context context,String appId,
                                 String url,String title,String desc,Bitmap thumb,ShareListener listener){
        // The Tencent instance is created with a fixed id. The cast below throws
        // ClassCastException if context is not an Activity.
        Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID",context.getApplicationContext());

        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", desc);
        params.putString("targetUrl", url);
        params.putString("imageUrl", "");
        params.putString("appName", "示例应用");
        tencent.shareToQQ((Activity) context, params, listener);
    }

    public static void shareToQzone(Context context,String appId,
                                       String url,String title,String desc,ShareListener listener){
        Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID",context.getApplicationContext());
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", desc);
        params.putString("targetUrl", url);
        // QQ Zone takes its image as a list of URLs rather than a single string; this list holds
        // one entry.
        ArrayList<String> imageUrls = new ArrayList<String>();
        imageUrls.add("https://statics.example/h5-statics/favicon.ico");
        params.putStringArrayList("imageUrl", imageUrls);
        params.putInt("cflag", 1);
        tencent.shareToQzone((Activity) context, params, listener);
    }
}
