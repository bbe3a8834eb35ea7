/*
 * Builds and runs the header of a home screen. createHeaderView inflates the layout, stores its
 * child views in fields and wires tap handlers. Those handlers check login state, open other
 * screens or forward to a HomeActionListener supplied by the host. The host then pushes data in
 * through bindBanner, bindNotices and bindTaskList, which fill the image carousel, the scrolling
 * notice line and a row of card slots that the code fills up to twelve. Every method that touches
 * a view field relies on createHeaderView having run first, because that is where those fields are
 * assigned. The task list bound last is kept so the shield dialog's callback can drop matching
 * tasks and bind the row again.
 */
package com.solberel.home;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.solberel.R;
import com.solberel.application.CapyApplication;
import com.solberel.common.BaseActivity;
import com.solberel.common.ConfirmDialog;
import com.solberel.common.ToastLoadingView;
import com.solberel.common.upload.OssUploader;
import com.solberel.common.user.UserStore;
import com.solberel.detail.MissionDetailActivity;
import com.solberel.detail.ShieldDialog;
import com.solberel.game.menu.GameMenuActivity;
import com.solberel.help.HelpActivity;
import com.solberel.level.detail.LevelDetailActivity;
import com.solberel.login.LoginActivity;
import com.solberel.newer.NewerActivity;
import com.solberel.rank.DailyAwardActivity;
import com.solberel.rank.RankActivity;
import com.solberel.search.SearchActivity;
import com.solberel.task.TaskItem;
import com.solberel.task.TaskListResponse;
import com.solberel.util.PagetransManager;
import com.solberel.util2.DateUtils;
import com.solberel.views.CircleImageView;
import com.stx.xhb.androidx.XBanner;
import com.stx.xhb.androidx.transformers.Transformer;
import com.sunfusheng.marqueeview.MarqueeView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Implements ToastLoadingView by forwarding loading calls to the hosting activity, and
 * ShieldListener so shield dialogs opened from recommendation cards report back to
 * onShieldSelected.
 */
public class HomeViewController implements ToastLoadingView, ShieldDialog.ShieldListener {
    private LayoutInflater inflater = null;
    private MarqueeView noticeView = null;
    private LinearLayout noticeContainer = null;
    private LinearLayout setTopBtn = null;
    private LinearLayout latestBtn = null;
    private LinearLayout mostBtn = null;
    private LinearLayout highZoneBtn = null;
    private LinearLayout subscribeBtn = null;
    private TextView setTopText = null;
    private TextView latestText = null;
    private TextView mostText = null;
    private View setTopLine = null;
    private View latestLine = null;
    private View mostLine = null;
    private ImageView bannerIcon = null;
    private ImageView helpIcon = null;
    private RelativeLayout challengeBtn = null;
    private RelativeLayout publishBtn = null;
    private RelativeLayout myMissionBtn = null;
    private RelativeLayout gameEarnBtn = null;
    private RelativeLayout microGameBtn = null;
    private Activity activity = null;
    private ImageView earnIcon = null;
    private View divider2 = null;
    private View divider4 = null;
    private HomeActionListener listener = null;
    private XBanner banner = null;
    private Boolean configFlag = false;
    private String busyMessage = "系统繁忙请稍后再试";
    private TextView earnBtnText = null;
    private TextView microGameBtnText = null;
    private RecommendListAdapter taskSectionHolder = null;
    private TextView recommendMoreBtn = null;
    private HorizontalScrollView recommendScroll = null;
    private LinearLayout homeRecommendList = null;
    private LinearLayout recommendLayout = null;
    private RelativeLayout searchBar = null;
    private RecommendListAdapter searchSectionHolder;
    private HomeGridView recommendGrid;

    /**
     * Holds the last response passed to bindTaskList. onShieldSelected removes items from this
     * same object in place and binds it again, so the list the caller passed in is changed too.
     */
    private TaskListResponse taskList;

    /**
     * Only stores the activity and listener and prepares the inflater; no views exist until
     * createHeaderView is called.
     */
    public HomeViewController(Activity activity, HomeActionListener listener) {
        this.activity = activity;
        this.listener = listener;

        inflater = LayoutInflater.from(this.activity);
    }

    /**
     * Opens the shield dialog for one recommended task, passing the task's user id as a string and
     * its task type, with this controller as the listener that receives the choice. Logged-out
     * users get a toast instead.
     */
    private void showTaskDialog(TaskItem task, View v) {
        if (UserStore.getInstance(activity).checkLoggedIn()) {
            new ShieldDialog(activity, activity, this, task.userId + "", task.taskType, this).show();
        } else {
            showToast("请先登录");
        }
    }

    /**
     * Styles the latest tab as selected and the other two as unselected. The selected text gets
     * the darker color, fake bold, the larger fontsize32 dimension and a visible underline; the
     * others get the gray color, normal weight, fontsize28 and a hidden underline. Sizes are
     * passed as pixels because getDimensionPixelSize already converts the dimension.
     */
    private void selectLatestTab() {
        setTopText.setTextColor(Color.parseColor("#777777"));
        setTopText.getPaint().setFakeBoldText(false);
        setTopText.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimensionPixelSize(R.dimen.fontsize28));
        setTopLine.setVisibility(View.GONE);
        latestText.setTextColor(Color.parseColor("#333333"));
        latestText.getPaint().setFakeBoldText(true);
        latestText.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimensionPixelSize(R.dimen.fontsize32));
        latestLine.setVisibility(View.VISIBLE);
        mostText.setTextColor(Color.parseColor("#777777"));
        mostText.getPaint().setFakeBoldText(false);
        mostText.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimensionPixelSize(R.dimen.fontsize28));
        mostLine.setVisibility(View.GONE);
    }

    /**
     * Same styling as selectLatestTab with the most tab selected. All three tabs are set on every
     * call, so no earlier selection lingers.
     */
    private void selectMostTab() {
        setTopText.setTextColor(Color.parseColor("#777777"));
        setTopText.getPaint().setFakeBoldText(false);
        setTopText.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimensionPixelSize(R.dimen.fontsize28));
        setTopLine.setVisibility(View.GONE);
        latestText.setTextColor(Color.parseColor("#777777"));
        latestText.getPaint().setFakeBoldText(false);
        latestText.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimensionPixelSize(R.dimen.fontsize28));
        latestLine.setVisibility(View.GONE);
        mostText.setTextColor(Color.parseColor("#333333"));
        mostText.getPaint().setFakeBoldText(true);
        mostText.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimensionPixelSize(R.dimen.fontsize32));
        mostLine.setVisibility(View.VISIBLE);
    }

    /**
     * Same styling with the set-top tab selected, which matches the bold text createHeaderView
     * gives that tab before any tap.
     */
    private void selectSetTopTab() {
        setTopText.setTextColor(Color.parseColor("#333333"));
        setTopText.getPaint().setFakeBoldText(true);
        setTopText.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimensionPixelSize(R.dimen.fontsize32));
        setTopLine.setVisibility(View.VISIBLE);
        latestText.setTextColor(Color.parseColor("#777777"));
        latestText.getPaint().setFakeBoldText(false);
        latestText.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimensionPixelSize(R.dimen.fontsize28));
        latestLine.setVisibility(View.GONE);
        mostText.setTextColor(Color.parseColor("#777777"));
        mostText.getPaint().setFakeBoldText(false);
        mostText.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimensionPixelSize(R.dimen.fontsize28));
        mostLine.setVisibility(View.GONE);
    }

    public void setBusyMessage(String message) {
        busyMessage = message;
    }

    @Override
    public void dismissLoading() {
        // Delegates only when the host is a BaseActivity; with any other host the call does
        // nothing.
        if (activity != null && activity instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) activity;
            baseActivity.dismissLoading();
        }
    }

    /**
     * Requires createHeaderView to have run, since banner is assigned there.
     */
    public void hideBanner() {
        banner.setVisibility(View.GONE);
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showLoading(String message) {
        // Same delegation rule as dismissLoading: the message reaches the activity's loading view
        // only for a BaseActivity host.
        if (activity != null && activity instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) activity;
            baseActivity.showLoading(message);
        }
    }

    public XBanner getBanner() {
        return banner;
    }

    public void hideNoticeContainer() {
        noticeContainer.setVisibility(View.GONE);
    }

    /**
     * Scrolls the recommendation row back to its first card with animation; it needs
     * createHeaderView to have run first.
     */
    public void scrollRecommendToStart() {
        recommendScroll.smoothScrollTo(0, 0);
    }

    public void release() {
    }

    /**
     * Inflates the header without a parent, so the caller decides where it is attached. It then
     * looks up each child view into the fields the other methods use. Handlers are attached here
     * once. The returned root is the only reference the caller gets to the header view.
     */
    public View createHeaderView() {
        LinearLayout root = (LinearLayout) inflater.inflate(R.layout.home_header_view, null);

        banner = (XBanner) root.findViewById(R.id.xbanner);
        recommendMoreBtn = root.findViewById(R.id.recommend_more);
        // Forwards straight to the listener with no login check.
        recommendMoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRecommendMoreClicked();
                }
            }
        });
        searchBar = root.findViewById(R.id.search_bar);
        recommendLayout = root.findViewById(R.id.recommend_list);
        recommendScroll = root.findViewById(R.id.home_recommend_list_layout);
        homeRecommendList = root.findViewById(R.id.home_recommend_list);
        noticeView = (MarqueeView) root.findViewById(R.id.notice_title);
        noticeContainer = (LinearLayout) root.findViewById(R.id.notice_container);
        earnBtnText = (TextView) root.findViewById(R.id.earn_btn_text);
        microGameBtnText = (TextView) root.findViewById(R.id.micro_game_btn_text);
        earnIcon = root.findViewById(R.id.earn_icon);
        setTopBtn = root.findViewById(R.id.set_top_btn);
        latestBtn = root.findViewById(R.id.latest_btn);
        mostBtn = root.findViewById(R.id.most_btn);
        highZoneBtn = root.findViewById(R.id.high_zone_btn);
        subscribeBtn = root.findViewById(R.id.subscribe_btn);

        divider2 = root.findViewById(R.id.divider_2);
        divider4 = root.findViewById(R.id.divider_4);

        setTopText = root.findViewById(R.id.home_list_set_top_text);
        latestText = root.findViewById(R.id.home_list_latest_text);
        mostText = root.findViewById(R.id.home_list_most_text);
        setTopLine = root.findViewById(R.id.home_list_set_top_line);
        latestLine = root.findViewById(R.id.home_list_latest_line);
        mostLine = root.findViewById(R.id.home_list_most_line);

        setTopText.getPaint().setFakeBoldText(true);

        // Search has three outcomes. Logged-in users with the searchable flag open search.
        // Logged-in users without it get a dismissible confirm dialog whose confirm button opens
        // the level detail screen. Anyone logged out goes to login with 11.
        searchBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserStore.getInstance(activity).checkLoggedIn()) {
                    if (UserStore.getInstance(activity).searchable) {
                        SearchActivity.start(activity);
                    } else {
                        ConfirmDialog dialog = new ConfirmDialog(activity);
                        dialog.setCancelText("取消");
                        dialog.setConfirmText("我要升级");
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.setCancelable(true);
                        dialog.showWithCallback("Lv3以上用户才可使用搜索哦，快去升级吧！", new ConfirmDialog.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                LevelDetailActivity.start(activity);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                    }
                } else {
                    LoginActivity.start(activity, 11);
                }
            }
        });

        // Each tab button restyles the tabs first and then asks the listener to load that list, so
        // the header shows the choice even when no listener is set.
        setTopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSetTopTab();
                if (listener != null) {
                    listener.loadFirstPage();
                }
            }
        });
        latestBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectLatestTab();
                if (listener != null) {
                    listener.onLatestClicked();
                }
            }
        });
        mostBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectMostTab();
                if (listener != null) {
                    listener.onMostClicked();
                }
            }
        });
        // These two buttons forward straight to the listener with no login check.
        highZoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onHighZoneClicked();
                }
            }
        });
        subscribeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSubscribeClicked();
                }
            }
        });

        publishBtn = root.findViewById(R.id.publish_btn);
        myMissionBtn = root.findViewById(R.id.my_mission_btn);
        gameEarnBtn = root.findViewById(R.id.game_earn_btn);
        microGameBtn = root.findViewById(R.id.micro_game_btn);

        // Publishing requires login; logged-out taps go to login with 11, like the other gated
        // buttons.
        publishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserStore.getInstance(activity).checkLoggedIn()) {
                    NewerActivity.start(activity);
                } else {
                    LoginActivity.start(activity, 11);
                }
            }
        });

        // Returning true consumes the long press, so holding the button does nothing and no click
        // follows it.
        publishBtn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        // The earn button's label and icon depend on whether CHANNEL_LIST_2 contains the fixed
        // channel string. With it, the button shows the game label and icon; without it, the help
        // label and icon. The micro game label is the same either way. If the check throws, the
        // layout's own text and icon stay.
        try {
            if (Arrays.asList(CapyApplication.CHANNEL_LIST_2).contains("qubanghuzhu")) {
                earnBtnText.setText("游戏赚钱");
                microGameBtnText.setText("极速审核");
                earnIcon.setImageResource(R.drawable.game_icon);
            } else {
                earnBtnText.setText("帮助中心");
                microGameBtnText.setText("极速审核");
                earnIcon.setImageResource(R.drawable.home_icon_help);
            }
        } catch (Exception e) {

        }

        myMissionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserStore.getInstance(activity).checkLoggedIn()) {
                    RankActivity.start(activity, RankActivity.TYPE_TASK);
                } else {
                    LoginActivity.start(activity, 11);
                }
            }
        });

        // Mirrors the label choice above. When the channel string is absent, the button opens help
        // with no login check and returns. When it is present, or if the check throws, it opens
        // the game menu for logged-in users and login otherwise.
        gameEarnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!Arrays.asList(CapyApplication.CHANNEL_LIST_2).contains("qubanghuzhu")) {
                        HelpActivity.launch(activity);
                        return;
                    }
                } catch (Exception ignore) {
                }
                if (UserStore.getInstance(activity).checkLoggedIn()) {
                    GameMenuActivity.start(activity);
                } else {
                    LoginActivity.start(activity, 11);
                }
            }
        });

        // The listener is told only after the login check passes; logged-out users go to login
        // instead.
        microGameBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserStore.getInstance(activity).checkLoggedIn()) {
                    if (listener != null) {
                        listener.onMicroGameClicked();
                    }
                } else {
                    LoginActivity.start(activity, 11);
                }
            }
        });

        // Opens the daily award screen on its today view for logged-in users, and login otherwise.
        challengeBtn = (RelativeLayout) root.findViewById(R.id.challenge_btn);
        challengeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserStore.getInstance(activity).checkLoggedIn()) {
                    DailyAwardActivity.startWithType(activity, DailyAwardActivity.TYPE_TODAY);
                } else {
                    LoginActivity.start(activity, 11);
                }
            }
        });

        return root;
    }

    /**
     * Keeps only dataFlag from the response.
     */
    public void applyHomeConfig(BooleanResponse response) {
        configFlag = response.dataFlag;
    }

    /**
     * Filters the last bound task list in place after a shield choice. Type "1" drops every task
     * with the given task type. Type "2" drops every task whose user id, turned into a string,
     * equals targetId. Any other type changes nothing. Walking from the end keeps the indices of
     * unvisited items stable while removing. For example, with five tasks where two share the
     * shielded type, three remain, and the rebind fills slots 0 to 2 and blanks 3 to 11. If none
     * remain, bindTaskList hides the section.
     */
    @Override
    public void onShieldSelected(String type, String targetId, String taskType) {
        if (taskList == null || taskList.items == null || taskList.items.size() == 0) {
            return;
        }
        if ("1".equals(type)) {
            for (int i = taskList.items.size() - 1; i >= 0; i--) {
                if (taskType.equals(taskList.items.get(i).taskType)) {
                    taskList.items.remove(i);
                }
            }
            bindTaskList(taskList);
        } else if ("2".equals(type)) {
            for (int i = taskList.items.size() - 1; i >= 0; i--) {
                if (targetId.equals(taskList.items.get(i).userId + "")) {
                    taskList.items.remove(i);
                }
            }
            bindTaskList(taskList);
        }
    }

    /**
     * Callbacks the host implements. The header calls them on tab, button and "more" taps, each
     * behind a null check on the listener.
     */
    public interface HomeActionListener {
        void onRefresh();

        void onItemSelected(int position);

        void onEarnClicked();

        void onRecommendMoreClicked();

        void onSubscribeClicked();

        void onHighZoneClicked();

        void loadFirstPage();

        void onLatestClicked();

        void onMostClicked();

        void onMicroGameClicked();
    }

    /**
     * A missing or empty banner list only stops auto play and returns, leaving any earlier data
     * and click handler in place. Otherwise the click handler, the banner data and the image
     * loader are all set from the same response, so clicks and images index response.banners by
     * the position the banner reports.
     */
    public void bindBanner(BannerResponse response) {
        if (response == null || response.banners == null || response.banners.size() == 0) {
            banner.stopAutoPlay();
            return;
        }

        banner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, Object model, View view, int position) {
                // The listener looks up response.banners by the position the banner reports. It
                // relies on the banner data having been built from the same list in the same
                // order.
                BannerResponse.BannerItem item = response.banners.get(position);
                // A banner that needs login sends logged-out users to login; otherwise its
                // contentUrl is handed to PagetransManager.
                if (!UserStore.getInstance(activity).checkLoggedIn() && item.needLogin) {
                    LoginActivity.start(activity, 11);
                } else {
                    String uri = item.contentUrl;
                    PagetransManager.handleUri(activity, uri);
                }
            }
        });

        // Copies each item's fields into a BannerItemData in list order, so data position i
        // matches response.banners position i.
        List<BannerResponse.BannerItemData> list = new ArrayList<>();
        for (int index = 0; index < response.banners.size(); index++) {
            BannerResponse.BannerItem item = response.banners.get(index);
            BannerResponse.BannerItemData data = new BannerResponse.BannerItemData(item.id, item.name, item.picInfo, item.picUrl, item.contentUrl, item.linkId, item.status, item.needLogin, item.linkType, item.linkStatus);
            list.add(data);
        }

        banner.setBannerData(list);
        banner.loadImage(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                // Loads through Glide with the application context and corners rounded by a 16
                // pixel radius. The view handed in is cast to ImageView.
                com.bumptech.glide.request.RequestOptions requestOptions = com.bumptech.glide.request.RequestOptions.bitmapTransform(new com.bumptech.glide.load.resource.bitmap.RoundedCorners(16));
                com.bumptech.glide.Glide.with(activity.getApplicationContext())
                        .load(response.banners.get(position).picUrl)
                        .apply(requestOptions)
                        .into((ImageView) view);
            }
        });
        banner.setPageTransformer(Transformer.Default);
    }

    /**
     * A missing or empty item list does nothing, so a container hidden earlier stays hidden. The
     * click handler indexes items by the marquee position, so notices and items must be parallel
     * lists in the same order. A click on an item that needs login sends logged-out users to
     * login; otherwise only type 1 items navigate, through jumpUrl.
     */
    public void bindNotices(List<SpannableString> notices, List<HomeNotice.NoticeItem> items) {
        if (items == null || items.size() == 0) {
            return;
        }

        noticeContainer.setVisibility(View.VISIBLE);
        noticeView.setNotices(notices);
        noticeView.startWithList(notices);
        noticeView.setOnItemClickListener(new MarqueeView.OnItemClickListener() {
            @Override
            public void onItemClick(int position, TextView textView) {
                HomeNotice.NoticeItem item = items.get(position);
                if (!UserStore.getInstance(activity).checkLoggedIn() && item.needLogin) {
                    LoginActivity.start(activity, 11);
                } else {
                    if (item.type == 1) {
                        String uri = item.jumpUrl;
                        PagetransManager.handleUri(activity, uri);
                    }
                }
            }
        });
    }

    /**
     * Stores the response first, even when it is null or failed, so later shield callbacks see the
     * same object. The section is hidden for a null response, a nonzero code or an empty item
     * list. Otherwise up to twelve tasks fill the CardView children of homeRecommendList by index,
     * and slots left over below twelve get a blank item.
     */
    public void bindTaskList(TaskListResponse response) {
        taskList = response;
        if (response == null) {
            recommendLayout.setVisibility(View.GONE);
            return;
        }
        if (response.code != 0) {
            recommendLayout.setVisibility(View.GONE);
            return;
        }
        if (response.items == null || response.items.size() == 0) {
            recommendLayout.setVisibility(View.GONE);
            return;
        }
        recommendLayout.setVisibility(View.VISIBLE);

        // The index <= 11 bound caps the row at twelve cards (indices 0 to 11); items past that
        // are not shown. Each card is inflated fresh without a parent because it is added to its
        // slot below.
        for (int index = 0; index < response.items.size() && index <= 11; index++) {
            TaskItem task = response.items.get(index);
            LinearLayout item = (LinearLayout) inflater.inflate(R.layout.home_recommend_list_item, null);
            CircleImageView headImg = item.findViewById(R.id.head_img);
            ImageView memberIcon = item.findViewById(R.id.member_icon);
            TextView taskNameView = item.findViewById(R.id.task_name);
            TextView taskTypeView = item.findViewById(R.id.task_type);
            TextView completeAvgView = item.findViewById(R.id.complete_avg);
            TextView verifyAvgView = item.findViewById(R.id.verify_avg);
            ImageView shieldBtn = (ImageView) item.findViewById(R.id.shield_btn);
            TextView priceView = item.findViewById(R.id.price);

            // An empty avatar URL shows the bundled default head image. Otherwise the URL goes
            // through OssUploader's identity before loading, with the default image as
            // placeholder. Both cases are circle-cropped.
            if (TextUtils.isEmpty(task.avatarUrl)) {
                com.bumptech.glide.Glide.with(activity.getApplicationContext())
                        .load(R.drawable.default_head_img)
                        .apply(com.bumptech.glide.request.RequestOptions.bitmapTransform(new com.bumptech.glide.load.resource.bitmap.CircleCrop()))
                        .into(headImg);
            } else {
                com.bumptech.glide.Glide.with(activity.getApplicationContext())
                        .load(OssUploader.getInstance(activity).identity(task.avatarUrl))
                        .placeholder(R.drawable.default_head_img)
                        .apply(com.bumptech.glide.request.RequestOptions.bitmapTransform(new com.bumptech.glide.load.resource.bitmap.CircleCrop()))
                        .into(headImg);
            }

            // The member badge shows only when memberFlag is 1 and the level name equals one of
            // three fixed names, each with its own drawable. Any other name or flag hides it.
            if (task.memberFlag == 1) {
                if (TextUtils.equals("白银会员", task.memberLevelName)) {
                    memberIcon.setVisibility(View.VISIBLE);
                    memberIcon.setImageResource(R.drawable.member_baiyin);
                } else if (TextUtils.equals("白金会员", task.memberLevelName)) {
                    memberIcon.setVisibility(View.VISIBLE);
                    memberIcon.setImageResource(R.drawable.member_baijin);
                } else if (TextUtils.equals("钻石会员", task.memberLevelName)) {
                    memberIcon.setVisibility(View.VISIBLE);
                    memberIcon.setImageResource(R.drawable.member_zuanshi);
                } else {
                    memberIcon.setVisibility(View.GONE);
                }
            } else {
                memberIcon.setVisibility(View.GONE);
            }

            taskNameView.setText(task.taskName);
            taskTypeView.setText(task.taskType);
            completeAvgView.setText(DateUtils.formatTenMinutesLabel(task.completeAvg));
            verifyAvgView.setText(DateUtils.formatMinutesShort(task.verifyAvg));
            // A userId of -1 shows the raw price. Otherwise the price is multiplied by the store's
            // order charge and rounded half up to two decimals. For example, a price of 3 with a
            // charge of 0.5 gives 1.5, shown as ￥1.50.
            if (UserStore.getInstance(activity).userId == -1) {
                priceView.setText("￥" + task.price);
            } else {
                priceView.setText("￥" + new BigDecimal(task.price * UserStore.getInstance(activity).getOrderCharge()).setScale(2, BigDecimal.ROUND_HALF_UP).toString());
            }

            // Calling removeAllViews before addView replaces whatever an earlier bind put in the
            // slot, so binding again never stacks cards. If the slot at this index is missing or
            // is not a CardView, the exception is caught. That card is then not shown, gets no
            // click handler, and the loop goes on.
            try {
                ((CardView) homeRecommendList.getChildAt(index)).removeAllViews();
                ((CardView) homeRecommendList.getChildAt(index)).addView(item);

                // Card taps open the task detail for logged-in users and login otherwise; the
                // login check runs at tap time.
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (UserStore.getInstance(activity).checkLoggedIn()) {
                            MissionDetailActivity.launch(activity, task.taskId);
                        } else {
                            LoginActivity.start(activity, 11);
                        }
                    }
                });
            } catch (Exception e) {

            }

            // The shield button's visibility uses the login state at bind time, so it changes only
            // when the list is bound again.
            if (UserStore.getInstance(activity).checkLoggedIn()) {
                shieldBtn.setVisibility(View.VISIBLE);
                shieldBtn.setOnClickListener(v -> {
                    showTaskDialog(task, v);
                });
            } else {
                shieldBtn.setVisibility(View.GONE);
            }
        }

        //补齐12个空view到列表
        if (response.items.size() < 12) {
            // Fills the remaining slots from index size onward with blank items. For example, five
            // tasks leave slots 5 to 11, which take seven blanks. A missing slot is skipped
            // through the catch.
            for (int index = 0; index < (12 - response.items.size()); index++) {
                try {
                    RelativeLayout item = (RelativeLayout) inflater.inflate(R.layout.home_recommend_list_blank_item, null);
                    ((CardView) homeRecommendList.getChildAt(response.items.size() + index)).removeAllViews();
                    ((CardView) homeRecommendList.getChildAt(response.items.size() + index)).addView(item);
                } catch (Exception e) {

                }
            }
        }
    }
}
