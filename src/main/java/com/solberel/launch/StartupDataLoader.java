/*
 * Fires four separate requests through HomeApi at startup and stores each result in a public
 * static field, so later screens can read it without requesting it again. Each subscriber writes
 * its field only in onNext and ignores completion and errors. A field therefore stays null, or
 * keeps an earlier value, until its request succeeds, and readers must allow for that. The
 * announcement response becomes one SpannableString per notice with a red tail, and these are
 * wrapped together with their source items in MarqueeData.
 */
package com.solberel.launch;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.solberel.home.BannerResponse;
import com.solberel.home.BooleanResponse;
import com.solberel.home.HomeApi;
import com.solberel.home.HomeNotice;
import com.solberel.task.TaskListResponse;

import rx.Subscriber;

import java.util.ArrayList;
import java.util.List;

public class StartupDataLoader {
    public static BooleanResponse homeSettings;
    public static BannerResponse homeConfig;
    public static TaskListResponse statsInfo;//统计信息
    public static MarqueeData marqueeData;//跑马灯
    public static TaskListResponse rankInfo;//排行榜

    /**
     * Returns at once. The four subscriptions start one after another, but each field is filled
     * whenever its observable emits, in no fixed order.
     */
    public void loadStartupData() {
        HomeApi homeApi = new HomeApi();
        homeApi.getBanners()
                .subscribe(new Subscriber<BannerResponse>() {
                    @Override
                    public void onNext(BannerResponse banner) {
                        StartupDataLoader.homeConfig = banner;
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }
                });
        // The string and paging arguments go to HomeApi as given. The same call with a different
        // first argument fills rankInfo further down.
        homeApi.getLobbyTasks("9", 1, 30)
                .subscribe(new Subscriber<TaskListResponse>() {
                    @Override
                    public void onNext(TaskListResponse taskListResponse) {
                        StartupDataLoader.statsInfo = taskListResponse;
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }
                });
        homeApi.getAnnouncements()
                .subscribe(new Subscriber<HomeNotice>() {
                    @Override
                    public void onNext(HomeNotice homeNotice) {
                        // Nothing is published when the list is null or empty, so marqueeData
                        // keeps its previous value.
                        List<HomeNotice.NoticeItem> data = homeNotice.announcements;
                        if (data != null && data.size() != 0) {
                            List<SpannableString> noticeData = new ArrayList<>();
                            for (int i = 0; i < data.size(); i++) {
                                HomeNotice.NoticeItem item = data.get(i);
                                // Null entries are skipped, so spans can end up shorter than
                                // items, and their indexes then no longer match.
                                if (item != null) {
                                    // Headlines longer than 24 characters are cut to 24 plus
                                    // "...". The change is written back into the item itself, so
                                    // getItems() also returns the shortened headline.
                                    if (item.headline.length() > 24) {
                                        item.headline = item.headline.substring(0, 24) + "...";
                                    }

                                    StringBuilder noticeContent = new StringBuilder("");
                                    noticeContent.append(item.headline);
                                    noticeContent.append(" ");
                                    noticeContent.append(item.jumpText);
                                    if (item.type == 1) {//需要显示 箭头
                                        noticeContent.append(" >");
                                    }

                                    //标红部分从标签前的空格开始，到末尾结束
                                    int start;
                                    // Example: headline "Sale" and jumpText "Go" with type 1 build
                                    // "Sale Go >" (9 chars), and start = 9 - len("Go  >") = 4.
                                    // Otherwise "Sale Go" (7) gives 7 - 3 = 4. Both cases land on
                                    // the space after the headline.
                                    if (item.type == 1) {
                                        start = noticeContent.toString().length() - (item.jumpText + "  >").length();
                                    } else {
                                        start = noticeContent.toString().length() - (item.jumpText + " ").length();
                                    }
                                    int end = noticeContent.toString().length();

                                    SpannableString spannableString = new SpannableString(noticeContent.toString());
                                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#F44848"));
                                    // EXCLUSIVE_EXCLUSIVE keeps the colour from spreading to text
                                    // later inserted at either edge of the span.
                                    spannableString.setSpan(foregroundColorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                                    noticeData.add(spannableString);
                                }
                            }

                            // MarqueeData is an inner class, so this instance keeps a reference to
                            // the loader that created it.
                            StartupDataLoader.marqueeData = new MarqueeData(noticeData, data);
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }
                });
        homeApi.getLobbyTasks("7", 1, 30)
                .subscribe(new Subscriber<TaskListResponse>() {
                    @Override
                    public void onNext(TaskListResponse taskListResponse) {
                        StartupDataLoader.rankInfo = taskListResponse;
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }
                });
    }

    /**
     * Pairs the rendered marquee lines with the notice items they came from. Both lists are the
     * references passed in, not copies.
     */
    public class MarqueeData {
        private List<SpannableString> spans = new ArrayList<>();
        private List<HomeNotice.NoticeItem> items = new ArrayList<>();

        public MarqueeData(List<SpannableString> spans, List<HomeNotice.NoticeItem> items) {
            this.spans = spans;
            this.items = items;
        }

        public List<HomeNotice.NoticeItem> getItems() {
            return items;
        }

        public List<SpannableString> getSpans() {
            return spans;
        }
    }
}
