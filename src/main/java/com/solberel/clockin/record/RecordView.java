/*
 * Lists the calls RecordPresenter makes to drive the record screen: ending spinners, replacing,
 * appending or clearing rows, toggling the empty view, and showing a toast; RecordActivity
 * implements them.
 */
package com.solberel.clockin.record;

public interface RecordView {
    void showToast(String message);
    void finishLoadMore(boolean noMoreData);
    void finishRefresh();
    void autoRefresh();
    void autoLoadMore();
    void clearRecords();
    void appendRecords(RecordListResponse response);
    void hideEmptyView();
    void showEmptyView();
    void showRecords(RecordListResponse response);
}
