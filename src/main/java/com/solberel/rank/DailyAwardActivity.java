/*
 * Shows a leaderboard screen with two modes: a daily task ranking with today and yesterday tabs,
 * and a history ranking. The mode comes from an int extra, and title buttons switch between the
 * two. onCreate binds every view, creates a RankPresenter and starts the first load through
 * showTodayMode or showHistoryMode. The presenter answers through the RankView callbacks, mainly
 * onRankLoaded. The shared rankType field ties this together: every mode switch sets it before
 * loading, and onRankLoaded reads it to choose label texts and how scores are shown. onRankLoaded
 * moves the first three entries into the podium views and gives the rest to a RankAdapter for the
 * list.
 */
package com.solberel.rank;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.solberel.R;
import com.solberel.challenge.ChallengeActivity;
import com.solberel.common.BaseActivity;
import com.solberel.common.TipDialog;
import com.solberel.shop.ShopActivity;
import com.solberel.views.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class DailyAwardActivity extends BaseActivity implements RankView {
    /**
     * Mode values are kept in rankType, passed to the adapter through setMode, and carried as the
     * RANK_TYPE_KEY intent extra.
     */
    public static final int TYPE_TODAY = 5; //天天擂台
    public static final int TYPE_HISTORY = 6; //历史大神榜
    public static final int TYPE_YESTERDAY = 7; //昨日

    /**
     * This intent extra holds one of the TYPE_ constants, and onCreate falls back to TYPE_TODAY
     * when it is absent.
     */
    public static final String RANK_TYPE_KEY = "rank_type";

    private RankPresenter presenter = null;
    private TextView rank1Reward = null;
    private TextView rank1CompleteNum = null;
    private TextView rank1Name = null;
    private CircleImageView rank1HeadImg = null;
    private TextView rank2Reward = null;
    private TextView rank2CompleteNum = null;
    private TextView rank2Name = null;
    private CircleImageView rank2HeadImg = null;
    private TextView rank3Reward = null;
    private TextView rank3CompleteNum = null;
    private TextView rank3Name = null;
    private CircleImageView rank3HeadImg = null;
    private ListView listView = null;
    private RelativeLayout errView = null;
    private LinearLayout selfContainer = null;
    private TextView selfReward = null;
    private TextView selfRank = null;
    private TextView selfValue = null;
    private TextView selfName = null;
    private CircleImageView selfHeadImg = null;
    private TextView rank1Label = null;
    private TextView rank2Label = null;
    private TextView rank3Label = null;
    private TextView selfLabel = null;
    private ImageView titleTip = null;
    private TextView unit1 = null;
    private TextView unit2 = null;
    private TextView unit3 = null;
    private TextView unit4 = null;
    private TextView rank1RewardLabel;
    private TextView rank2RewardLabel;
    private TextView rank3RewardLabel;
    private RankAdapter rankAdapter;
    private TextView dailyChallengeBtn = null;
    private TextView historyBtn = null;
    private TextView challengeBtn = null;
    private TextView titleInfo = null;
    private TextView toolTipBtn = null;
    /**
     * The current mode is set before each load, so onRankLoaded formats the reply for the mode
     * that asked for it.
     */
    private int rankType = TYPE_TODAY;
    private TextView todayBtn = null;
    private TextView yesterdayBtn = null;
    private TextView weekRankBtn = null;
    /**
     * Records whether the one-time tooltip was dismissed earlier; onCreate reads it from shared
     * preferences.
     */
    private Boolean toolTipShown = null;

    private void openChallenge(View view) {
        ChallengeActivity.start(this);
    }

    /**
     * Swaps the today/yesterday tabs, hiding the tapped tab and showing the other, then asks the
     * presenter for the ranking with argument 1. showYesterdayRank mirrors this with argument 0.
     */
    private void showTodayRank(View view) {
        this.todayBtn.setVisibility(View.GONE);
        this.yesterdayBtn.setVisibility(View.VISIBLE);
        rankType = TYPE_TODAY;
        presenter.loadRankByType(1);
    }

    private void showYesterdayRank(View view) {
        this.todayBtn.setVisibility(View.VISIBLE);
        this.yesterdayBtn.setVisibility(View.GONE);
        // refreshRewardTexts has no branch for TYPE_YESTERDAY, so when this reply arrives the
        // labels keep the texts the previous mode set.
        rankType = TYPE_YESTERDAY;
        presenter.loadRankByType(0);
    }

    private void openRankActivity(View view) {
        RankActivity.start(this, RankActivity.TYPE_TASK);
    }

    /**
     * 前往店铺
     */
    private void openRank2Shop(final RankResult.RankEntry entry, View view) {
        // userId is an int, so it is turned into a string for ShopActivity. RankParser never sets
        // extra, so parsed entries pass null here.
        ShopActivity.start(this, entry.userId + "", entry.extra);
    }

    private void openRank1Shop(final RankResult.RankEntry entry, View view) {
        ShopActivity.start(this, entry.userId + "", entry.extra);
    }

    private void openRank3Shop(final RankResult.RankEntry entry, View view) {
        ShopActivity.start(this, entry.userId + "", entry.extra);
    }

    /**
     * Sets the podium labels, reward labels, the four unit views and the self label for the
     * current mode. TYPE_TODAY and TYPE_HISTORY differ only in the reward labels and the self
     * label, and any other mode leaves every text unchanged.
     */
    private void refreshRewardTexts() {
        if (rankType == TYPE_TODAY) {
            //天天擂台
            rank1Label.setText("完成任务");
            rank2Label.setText("完成任务");
            rank3Label.setText("完成任务");
            rank1RewardLabel.setText("奖");
            rank2RewardLabel.setText("奖");
            rank3RewardLabel.setText("奖");
            setUnitText("个");
            selfLabel.setText("获得佣金");
        } else if (rankType == TYPE_HISTORY) {
            //大神榜
            rank1Label.setText("完成任务");
            rank2Label.setText("完成任务");
            rank3Label.setText("完成任务");
            rank1RewardLabel.setText("提现");
            rank2RewardLabel.setText("提现");
            rank3RewardLabel.setText("提现");
            setUnitText("个");
            selfLabel.setText("完成任务");
        }
    }

    /**
     * One unit text goes to all four unit views, so the podium and the self row always show the
     * same unit.
     */
    private void setUnitText(String text) {
        this.unit1.setText(text);
        this.unit2.setText(text);
        this.unit3.setText(text);
        this.unit4.setText(text);
    }

    /**
     * Opens the screen in daily mode. startWithType lets the caller pick a mode, but onCreate
     * turns any value other than TYPE_HISTORY into daily mode.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, DailyAwardActivity.class);
        intent.putExtra(RANK_TYPE_KEY, TYPE_TODAY);
        activity.startActivity(intent);
    }

    public static void startWithType(Activity activity, int type) {
        Intent intent = new Intent(activity, DailyAwardActivity.class);
        intent.putExtra(RANK_TYPE_KEY, type);
        activity.startActivity(intent);
    }


    /**
     * History mode hides the today/yesterday switch and updates the labels before loading. It
     * loads through loadInviteRank instead of loadRankByType.
     */
    private void showHistoryMode() {
        this.findViewById(R.id.day_switch).setVisibility(View.GONE);
        rankType = TYPE_HISTORY;
        refreshRewardTexts();
        presenter.loadInviteRank();
    }

    /**
     * Daily mode always starts on today's ranking, with the switch shown and only the yesterday
     * tab offered.
     */
    private void showTodayMode() {
        this.findViewById(R.id.day_switch).setVisibility(View.VISIBLE);
        this.todayBtn.setVisibility(View.GONE);
        this.yesterdayBtn.setVisibility(View.VISIBLE);
        rankType = TYPE_TODAY;
        refreshRewardTexts();
        presenter.loadRankByType(1);
    }


    @Override
    public void hideSelfContainer() {
        selfContainer.setVisibility(View.GONE);
    }

    /**
     * The presenter calls this with a load result. All three podium slots are reset to placeholder
     * text, zero values and the default head image first, so a failed or short reply never leaves
     * entries from an earlier load on screen.
     */
    @Override
    public void onRankLoaded(RankResult response) {
        refreshRewardTexts();
        // 初始化榜单数据
        rank1Reward.setText("0.00");
        rank1CompleteNum.setText("0");
        rank1Name.setText("虚位以待");
        Glide.with(getApplicationContext())
                .load(R.drawable.default_head_img)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(rank1HeadImg);
        rank2Reward.setText("0.00");
        rank2CompleteNum.setText("0");
        rank2Name.setText("虚位以待");
        Glide.with(getApplicationContext())
                .load(R.drawable.default_head_img)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(rank2HeadImg);
        rank3Reward.setText("0.00");
        rank3CompleteNum.setText("0");
        rank3Name.setText("虚位以待");
        Glide.with(getApplicationContext())
                .load(R.drawable.default_head_img)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(rank3HeadImg);
        // A null reply, a non-zero code or an empty entry list shows the error view and returns
        // early, and the list adapter is not touched on these paths.
        if (response == null || response.code != 0) {
            errView.setVisibility(View.VISIBLE);
            return;
        }
        if (response.entries == null || response.entries.size() == 0) {
            errView.setVisibility(View.VISIBLE);
            return;
        } else {
            errView.setVisibility(View.GONE);
        }

        List<RankResult.RankEntry> entries = response.entries;
        if (entries != null && entries.size() != 0) {
            // The first three entries are removed from the reply's own list, so what stays in
            // entries is exactly the list below the podium. With 5 entries, indices 0 to 2 go to
            // the podium and the adapter gets the other 2. With 2 entries, both go to the podium,
            // slot 3 keeps its placeholder, and the adapter gets an empty list.
            List<RankResult.RankEntry> topThree = new ArrayList<>();
            if (entries.size() >= 3) {
                for (int i = 0; i < 3; i++) {
                    topThree.add(entries.remove(0));
                }
            } else {
                int len = entries.size();
                for (int i = 0; i < len; i++) {
                    topThree.add(entries.remove(0));
                }
            }

            // Each pass fills one podium slot from entry i and wires a podium root view so a tap
            // opens that entry's shop.
            for (int i = 0; i < topThree.size(); i++) {
                final RankResult.RankEntry entry = topThree.get(i);

                if (i == 0) {
                    findViewById(R.id.rank2_root_view).setOnClickListener(view -> {
                        openRank2Shop(entry, view);
                    });
                } else if (i == 1) {
                    findViewById(R.id.rank1_root_view).setOnClickListener(view -> {
                        openRank1Shop(entry, view);
                    });
                } else if (i == 2) {
                    findViewById(R.id.rank3_root_view).setOnClickListener(view -> {
                        openRank3Shop(entry, view);
                    });
                }

                if (i == 0) {
                    // income is a float, so 12.5 shows as 12.5 and 3 shows as 3.0.
                    rank1Reward.setText(entry.income + "");
                    // History mode caps the count shown: a score of 150 shows 100+, while 87.6
                    // shows 87 because the int cast truncates. Other modes always show the
                    // truncated score.
                    if (rankType == TYPE_HISTORY) {
                        if (entry.score > 100) {
                            rank1CompleteNum.setText("100+");
                        } else {
                            rank1CompleteNum.setText((int) entry.score + "");
                        }
                    } else {
                        rank1CompleteNum.setText((int) entry.score + "");
                    }
                    rank1Name.setText(entry.nickName + "");
                    // The placeholder stays until the avatar URL loads, and both images are
                    // cropped to a circle.
                    Glide.with(getApplicationContext())
                            .load(entry.avatar)
                            .placeholder(R.drawable.default_head_img)
                            .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                            .into(rank1HeadImg);
                } else if (i == 1) {
                    rank2Reward.setText(entry.income + "");
                    if (rankType == TYPE_HISTORY) {
                        if (entry.score > 100) {
                            rank2CompleteNum.setText("100+");
                        } else {
                            rank2CompleteNum.setText((int) entry.score + "");
                        }
                    } else {
                        rank2CompleteNum.setText((int) entry.score + "");
                    }
                    rank2Name.setText(entry.nickName + "");
                    Glide.with(getApplicationContext())
                            .load(entry.avatar)
                            .placeholder(R.drawable.default_head_img)
                            .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                            .into(rank2HeadImg);
                } else if (i == 2) {
                    rank3Reward.setText(entry.income + "");
                    if (rankType == TYPE_HISTORY) {
                        if (entry.score > 100) {
                            rank3CompleteNum.setText("100+");
                        } else {
                            rank3CompleteNum.setText((int) entry.score + "");
                        }
                    } else {
                        rank3CompleteNum.setText((int) entry.score + "");
                    }
                    rank3Name.setText(entry.nickName + "");
                    Glide.with(getApplicationContext())
                            .load(entry.avatar)
                            .placeholder(R.drawable.default_head_img)
                            .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                            .into(rank3HeadImg);
                }
            }

            // The mode is passed again because it may have changed since onCreate set it on the
            // adapter.
            this.rankAdapter.setMode(this.rankType);
            this.rankAdapter.setItems(entries);
            this.rankAdapter.notifyDataSetChanged();

            if (response.self == null) {
                selfContainer.setVisibility(View.GONE);
            } else {
                selfContainer.setVisibility(View.GONE);
            }
        } else {
            this.rankAdapter.setItems(new ArrayList<RankResult.RankEntry>());
            this.rankAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Order matters here. rankType must be read before the adapter gets its mode, every view must
     * be bound before refreshRewardTexts, and the presenter must exist before showTodayMode or
     * showHistoryMode start the first load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_award);
        this.initTitleBar();
        rankType = getIntent().getIntExtra(RANK_TYPE_KEY, TYPE_TODAY);
        this.unit1 = (TextView) findViewById(R.id.unit_1);
        this.unit2 = (TextView) findViewById(R.id.unit_2);
        this.unit3 = (TextView) findViewById(R.id.unit_3);
        this.unit4 = (TextView) findViewById(R.id.unit_4);
        this.rank1RewardLabel = findViewById(R.id.rank1_reward_label);
        this.rank2RewardLabel = findViewById(R.id.rank2_reward_label);
        this.rank3RewardLabel = findViewById(R.id.rank3_reward_label);
        this.historyBtn = findViewById(R.id.history_btn);
        this.dailyChallengeBtn = findViewById(R.id.daily_challenge_btn);
        this.challengeBtn = findViewById(R.id.challenge_btn);
        this.titleInfo = findViewById(R.id.title_info);
        this.toolTipBtn = findViewById(R.id.tool_tip_btn);
        this.titleTip = findViewById(R.id.title_tip);

        this.todayBtn = findViewById(R.id.today_btn);
        this.yesterdayBtn = findViewById(R.id.yesterday_btn);
        this.weekRankBtn = findViewById(R.id.week_rank_btn);
        titleTip = findViewById(R.id.title_tip);

        // The preference file and its key share one name. The tooltip button shows until it is
        // tapped once; the flag is then committed synchronously, so the button stays hidden on
        // later visits.
        final SharedPreferences prefs = getSharedPreferences("daily_award_tool_tip_showed", MODE_PRIVATE);
        this.toolTipShown = prefs.getBoolean("daily_award_tool_tip_showed", false);
        if (this.toolTipShown == false) {
            this.toolTipBtn.setVisibility(View.VISIBLE);
        }

        titleTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new TipDialog(DailyAwardActivity.this).showWithContent(
                        "上榜规则", "天天擂台：按照用户当天做任务数量由多到少排序\n" +
                                "\n" +
                                "历史大神榜：选取近期活跃用户，按照用户做单所获得的收益由大到小排序\n" +
                                "\n" +
                                "注：点头像可以看到他们做了哪些单子，并关注跟随他们吧！");
            }
        });

        toolTipBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DailyAwardActivity.this.toolTipBtn.setVisibility(View.GONE);
                SharedPreferences.Editor ed = prefs.edit();
                ed.putBoolean("daily_award_tool_tip_showed", true);
                ed.commit();
            }
        });

        listView = (ListView) findViewById(R.id.list_view);
        selfLabel = findViewById(R.id.self_label);

        rank1Label = findViewById(R.id.rank_1_label);
        rank2Label = findViewById(R.id.rank_2_label);
        rank3Label = findViewById(R.id.rank_3_label);
        rank1Reward = (TextView) findViewById(R.id.rank_1_reward);
        rank2Reward = (TextView) findViewById(R.id.rank_2_reward);
        rank3Reward = (TextView) findViewById(R.id.rank_3_reward);
        rank1CompleteNum = (TextView) findViewById(R.id.rank_1_complete_num);
        rank2CompleteNum = (TextView) findViewById(R.id.rank_2_complete_num);
        rank3CompleteNum = (TextView) findViewById(R.id.rank_3_complete_num);
        rank1Name = (TextView) findViewById(R.id.rank_1_name);
        rank2Name = (TextView) findViewById(R.id.rank_2_name);
        rank3Name = (TextView) findViewById(R.id.rank_3_name);
        rank1HeadImg = (CircleImageView) findViewById(R.id.rank_1_head_img);
        rank2HeadImg = (CircleImageView) findViewById(R.id.rank_2_head_img);
        rank3HeadImg = (CircleImageView) findViewById(R.id.rank_3_head_img);

        selfRank = (TextView) findViewById(R.id.rank);
        selfReward = (TextView) findViewById(R.id.reward);
        selfValue = (TextView) findViewById(R.id.value);
        selfName = (TextView) findViewById(R.id.name);
        selfHeadImg = (CircleImageView) findViewById(R.id.head_img);
        errView = (RelativeLayout) findViewById(R.id.err_view);
        selfContainer = (LinearLayout) findViewById(R.id.self_container);

        this.rankAdapter = new RankAdapter(this);
        this.rankAdapter.setMode(this.rankType);
        this.listView.setAdapter(this.rankAdapter);
        this.refreshRewardTexts();

        presenter = new RankPresenter(this);
        // TYPE_YESTERDAY and any unknown value from startWithType fall back to daily mode, which
        // also resets rankType to TYPE_TODAY.
        if (rankType == TYPE_TODAY) {
            showTodayMode();
        } else if (rankType == TYPE_HISTORY) {
            showHistoryMode();
        } else {
            //默认
            showTodayMode();
        }

        // The two title buttons work as a toggle, so only the button leading to the other mode
        // stays visible.
        historyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dailyChallengeBtn.setVisibility(View.VISIBLE);
                titleInfo.setText("历史大神榜");
                historyBtn.setVisibility(View.GONE);
                showHistoryMode();
            }
        });

        // Going back to daily mode also resets the today/yesterday tabs to offer yesterday before
        // reloading.
        dailyChallengeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rankType = TYPE_TODAY;
                titleInfo.setText("天天擂台");
                dailyChallengeBtn.setVisibility(View.INVISIBLE);
                historyBtn.setVisibility(View.VISIBLE);
                todayBtn.setVisibility(View.INVISIBLE);
                yesterdayBtn.setVisibility(View.VISIBLE);
                showTodayMode();
            }
        });

        challengeBtn.setOnClickListener(view -> {
            openChallenge(view);
        });

        // showTodayMode or showHistoryMode has already rewritten rankType by now, so this test
        // only tells history mode from daily mode and sets the title and buttons to match.
        if (rankType == TYPE_TODAY) {
            titleInfo.setText("天天擂台");
            dailyChallengeBtn.setVisibility(View.GONE);
            historyBtn.setVisibility(View.VISIBLE);
            todayBtn.setVisibility(View.INVISIBLE);
            yesterdayBtn.setVisibility(View.VISIBLE);
        } else {
            titleInfo.setText("历史大神榜");
            dailyChallengeBtn.setVisibility(View.VISIBLE);
            historyBtn.setVisibility(View.GONE);
        }

        todayBtn.setOnClickListener(view -> {
            showTodayRank(view);
        });

        yesterdayBtn.setOnClickListener(view -> {
            showYesterdayRank(view);
        });

        weekRankBtn.setOnClickListener(view -> {
            openRankActivity(view);
        });
    }

    /**
     * Empties only the list below the podium; the podium views keep their content until the next
     * onRankLoaded.
     */
    @Override
    public void clearRank() {
        this.rankAdapter.setItems(new ArrayList<RankResult.RankEntry>());
        this.rankAdapter.notifyDataSetChanged();
    }

    /**
     * A presenter error only produces a toast; this method leaves the views unchanged.
     */
    @Override
    public void showError(String message) {
        showToast(message);
    }
}
