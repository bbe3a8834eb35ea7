package com.solberel.mymission.report;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.solberel.common.ActionCallback;
import com.solberel.common.upload.PublishImageCompressor;
import com.solberel.common.upload.UploadResult;

import e.n;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Drives image upload and complaint submission for ReportView. Every subscription is added to one
 * composite so onAction can cancel them together.
 */
public class ReportPresenter extends ActionCallback {
    private ReportView view = null;
    private Context context = null;
    private SubmitReportRequest model = null;

    private e.a0.b_2 subscription = new e.a0.b_2();

    public ReportPresenter(ReportView reportView, Context ctx) {
        view = reportView;
        context = ctx;
        model = new SubmitReportRequest();
    }

    @Override
    public void onAction() {
        // After cancelling, the field is set to null. Any later uploadImage or submitReport call
        // would then throw NullPointerException, so onAction must be the last call on this
        // presenter.
        if (subscription != null && !subscription.e()) {
            subscription.f();
            subscription = null;
        }
    }

    public void uploadImage(Context context, final Uri uri) {
        // Work runs on the B5 scheduler and results arrive on the N3 scheduler. The view is only
        // touched in these callbacks, which is why that order matters.
        subscription.a(PublishImageCompressor.prepareImage(context, uri)
            .B5(e.x.c_2.e())
            .N3(e.p.d.a_2.a())
            .T1(new e.s.a_2() {
                @Override
                public void call() {
                    // Shown when the stream is subscribed, before compression and upload start.
                    view.showLoading("图片上传中, 请稍候...");
                }
            })
            .w5(new n<UploadResult>() {
                @Override
                public void b() {
                }

                @Override
                public void onError(final Throwable e) {
                    // Every failure gets the same generic toast, and the error itself is
                    // discarded.
                    view.dismissLoading();
                    view.showToast("服务器开小差，请稍后再试~");
                }

                @Override
                public void Z(final UploadResult result) {
                    view.dismissLoading();
                    view.onImageUploaded(result);
                }
            }));
    }

    /**
     * Wraps a single image reference as [{"pic": reportImages}]. Empty input sends "[]".
     */
    public void submitReport(String orderId, String complaintDesUserId, String complaintContent,
                             String reportImages, String complaintTypeEnum) {
        String submitImagesJson = "[]";
        if (!TextUtils.isEmpty(reportImages)) {
            try {
                JSONArray jsonImages = new JSONArray();
                JSONObject jsonObject = new JSONObject();
                // Only one image is supported. The whole string becomes one "pic" entry, so commas
                // are not split.
                jsonObject.put("pic", reportImages);
                jsonImages.put(jsonObject);
                submitImagesJson = jsonImages.toString();
            } catch (Exception e) {
                // 不处理
            }
        }

        subscription.a(model.submit(orderId, complaintDesUserId, complaintContent, submitImagesJson, complaintTypeEnum)
            .B5(e.x.c_2.e())
            .N3(e.p.d.a_2.a())
            .T1(new e.s.a_2() {
                @Override
                public void call() {
                    view.showLoading("请稍候...");
                }
            })
            .w5(new n<SubmitReportResult>() {
                @Override
                public void b() {
                }

                @Override
                public void onError(final Throwable e) {
                    view.dismissLoading();
                    view.showToast("服务器开小差，请稍后再试~");
                }

                @Override
                public void Z(final SubmitReportResult result) {
                    view.dismissLoading();
                    // A null result means the parser saw an empty body.
                    if (result == null) {
                        view.showToast("请求失败，服务器无响应");
                    } else if (result.code != 0) {
                        view.showToast(result.message);
                    } else {
                        view.onReportSuccess(result);
                    }
                }
            }));
    }
}
