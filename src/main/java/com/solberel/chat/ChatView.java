package com.solberel.chat;

import com.solberel.common.LoadingView;
import com.solberel.common.upload.UploadResult;

/**
 * Screen contract that ChatPresenter drives; these calls are made after the result has been moved
 * to the thread from AndroidSchedulers.mainThread().
 */
public interface ChatView extends LoadingView {

    void showMessages(ChatHistoryPage page);

    void clearMessages();

    void finishLoadMore(boolean noMoreData);

    void appendMessages(ChatHistoryPage page);

    void hideLoadMore();

    void showError(String msg);

    void hideLoading();

    void showToast(String msg);

    void onImageUploaded(UploadResult result);

}
