/*
 * Shows a weekly leaderboard with four tabs, a podium for the top three entries, a scrolling list
 * for the rest, and a row for the signed-in user. Each tab method records rankType, restyles the
 * tab bar, relabels the podium and asks RankPresenter for data for the current period. The
 * presenter reports back through RankView: onRankLoaded fills the screen, and clearRank, showError
 * and hideSelfContainer handle the other cases. rankType and period are the shared state: the week
 * buttons and the presenter callback both read them. onCreate must look up every view and create
 * the adapter and presenter before the first tab method runs.
 */
package com.solberel.rank;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.solberel.R;
import com.solberel.common.BaseActivity;
import com.solberel.common.TipDialog;
import com.solberel.common.upload.ImageUrlBuilder;
import com.solberel.common.user.UserSession;
import com.solberel.shop.ShopActivity;
import com.solberel.util2.StringUtils;
import com.solberel.views.CircleImageView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class RankActivity extends BaseActivity implements RankView {
    /**
     * Intent extra key that start writes and onCreate reads to choose the first tab.
     */
    public static final String RANK_TYPE_EXTRA = "rank_type";

    /**
     * Values stored in rankType; they choose the tab, the labels and units, how scores are
     * formatted and whether podium taps open a shop.
     */
    public static final int TYPE_TASK = 1;
    public static final int TYPE_WITHDRAW = 2;
    public static final int TYPE_SPEND = 3;
    public static final int TYPE_REWARD = 4;

    /**
     * Made in onCreate before any tab method runs, because every tab method calls one of its load
     * methods.
     */
    private RankPresenter loader = null;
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
    private RankAdapter adapter = null;
    private RelativeLayout errView = null;
    private LinearLayout selfContainer = null;
    private TextView rewardText = null;
    private TextView rankText = null;
    private TextView valueText = null;
    private TextView nameText = null;

    private CircleImageView headImg = null;
    private RelativeLayout acceptRankBtn = null;
    private RelativeLayout shareRankBtn = null;
    private RelativeLayout publishRankBtn = null;
    private RelativeLayout gameRankBtn = null;
    private TextView acceptBtnText = null;
    private TextView shareBtnText = null;
    private TextView publishBtnText = null;
    private TextView gameBtnText = null;
    private View acceptBtnLine = null;
    private View shareBtnLine = null;
    private View publishBtnLine = null;
    private View gameBtnLine = null;

    private TextView rank1Label = null;
    private TextView rank2Label = null;
    private TextView rank3Label = null;

    private TextView selfLabel = null;

    private ImageView titleTip = null;

    private TextView unit1 = null;
    private TextView unit2 = null;
    private TextView unit3 = null;
    private TextView unit4 = null;

    /**
     * Holds the selected tab. Each show method sets it before loading, and onRankLoaded reads it
     * later to format the result.
     */
    private int rankType = TYPE_REWARD;

    /**
     * A value of 0 selects the previous week. The week buttons toggle it, and it is passed to
     * every load call.
     */
    private int period = 1; // 默认为本周

    private TextView thisWeekBtn = null;
    private TextView preWeekBtn = null;
    private TextView titleInfo = null;

    /**
     * Taps on podium avatars open ShopActivity only on the TYPE_TASK tab, passing the entry's
     * numeric userId as a string plus its extra field. On the other tabs a tap does nothing.
     */
    private void onRank1Click(RankResult.RankEntry item, View v) {
        if (rankType == TYPE_TASK) {
            ShopActivity.start(this, "" + item.userId, item.extra);
        }
    }

    /**
     * Same rule as onRank1Click, for the second-place avatar.
     */
    private void onRank2Click(RankResult.RankEntry item, View v) {
        if (rankType == TYPE_TASK) {
            ShopActivity.start(this, "" + item.userId, item.extra);
        }
    }

    /**
     * Same rule as onRank1Click, for the third-place avatar.
     */
    private void onRank3Click(RankResult.RankEntry item, View v) {
        if (rankType == TYPE_TASK) {
            ShopActivity.start(this, "" + item.userId, item.extra);
        }
    }

    /**
     * Chooses one label text for all three podium slots and one unit for all four unit views based
     * on rankType. It then gives the self row the same label. An unrecognised rankType gets the
     * spend label with the count unit.
     */
    private void updateLabels() {
        if (rankType == TYPE_TASK) {
            rank1Label.setText("完成任务");
            rank2Label.setText("完成任务");
            rank3Label.setText("完成任务");
            setUnitText("个");
        } else if (rankType == TYPE_SPEND) {
            rank1Label.setText("消耗金额");
            rank2Label.setText("消耗金额");
            rank3Label.setText("消耗金额");
            setUnitText("元");
        } else if (rankType == TYPE_WITHDRAW) {
            rank1Label.setText("提现徒弟");
            rank2Label.setText("提现徒弟");
            rank3Label.setText("提现徒弟");
            setUnitText("个");
        } else if (rankType == TYPE_REWARD) {
            rank1Label.setText("获得佣金");
            rank2Label.setText("获得佣金");
            rank3Label.setText("获得佣金");
            setUnitText("元");
        } else {
            rank1Label.setText("消耗金额");
            rank2Label.setText("消耗金额");
            rank3Label.setText("消耗金额");
            setUnitText("个");
        }

        if (rankType == TYPE_TASK) {
            selfLabel.setText("完成任务");
        } else if (rankType == TYPE_SPEND) {
            selfLabel.setText("消耗金额");
        } else if (rankType == TYPE_WITHDRAW) {
            selfLabel.setText("提现徒弟");
        } else if (rankType == TYPE_REWARD) {
            selfLabel.setText("获得佣金");
        } else {
            selfLabel.setText("消耗金额");
        }
    }

    /**
     * Writes one unit string into all four unit views so they always agree.
     */
    private void setUnitText(String txt) {
        unit1.setText(txt);
        unit2.setText(txt);
        unit3.setText(txt);
        unit4.setText(txt);
    }

    /**
     * Entry point for other screens. rankType should be one of the TYPE_ constants; onCreate sends
     * any other value to the task tab.
     */
    public static void start(Activity ctx, int rankType) {
        Intent intent = new Intent(ctx, RankActivity.class);
        intent.putExtra(RANK_TYPE_EXTRA, rankType);
        ctx.startActivity(intent);
    }

    /**
     * Selects the task tab. The chosen tab gets the larger fontsize36, opaque white, fake bold and
     * a visible underline; the other three get fontsize28, half-transparent white and no
     * underline. Labels are refreshed before the request starts, so they are already right while
     * data loads.
     */
    private void showAcceptTab() {
        rankType = TYPE_TASK;
        int normalSize = getResources().getDimensionPixelSize(R.dimen.fontsize28);
        int boldSize = getResources().getDimensionPixelSize(R.dimen.fontsize36);

        acceptBtnText.setTextSize(TypedValue.COMPLEX_UNIT_PX, boldSize);
        shareBtnText.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalSize);
        publishBtnText.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalSize);
        gameBtnText.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalSize);

        acceptBtnText.setTextColor(Color.parseColor("#ffffff"));
        shareBtnText.setTextColor(Color.parseColor("#80ffffff"));
        publishBtnText.setTextColor(Color.parseColor("#80ffffff"));
        gameBtnText.setTextColor(Color.parseColor("#80ffffff"));

        acceptBtnText.getPaint().setFakeBoldText(true);
        shareBtnText.getPaint().setFakeBoldText(false);
        publishBtnText.getPaint().setFakeBoldText(false);
        gameBtnText.getPaint().setFakeBoldText(false);

        acceptBtnLine.setVisibility(View.VISIBLE);
        shareBtnLine.setVisibility(View.GONE);
        publishBtnLine.setVisibility(View.GONE);
        gameBtnLine.setVisibility(View.GONE);
        updateLabels();
        loader.loadTaskRank(period);
    }

    /**
     * Selects the last tab and stores TYPE_REWARD. It uses the same styling pattern as
     * showAcceptTab and requests loadWithdrawRank for the current period.
     */
    private void showGameTab() {
        rankType = TYPE_REWARD;
        int normalSize = getResources().getDimensionPixelSize(R.dimen.fontsize28);
        int boldSize = getResources().getDimensionPixelSize(R.dimen.fontsize36);
        acceptBtnText.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalSize);
        shareBtnText.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalSize);
        publishBtnText.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalSize);
        gameBtnText.setTextSize(TypedValue.COMPLEX_UNIT_PX, boldSize);

        acceptBtnText.setTextColor(Color.parseColor("#80ffffff"));
        shareBtnText.setTextColor(Color.parseColor("#80ffffff"));
        publishBtnText.setTextColor(Color.parseColor("#80ffffff"));
        gameBtnText.setTextColor(Color.parseColor("#ffffff"));

        acceptBtnText.getPaint().setFakeBoldText(false);
        shareBtnText.getPaint().setFakeBoldText(false);
        publishBtnText.getPaint().setFakeBoldText(false);
        gameBtnText.getPaint().setFakeBoldText(true);

        acceptBtnLine.setVisibility(View.GONE);
        shareBtnLine.setVisibility(View.GONE);
        publishBtnLine.setVisibility(View.GONE);
        gameBtnLine.setVisibility(View.VISIBLE);
        updateLabels();
        loader.loadWithdrawRank(period);
    }

    /**
     * Selects the publish tab and stores TYPE_SPEND, then requests loadRewardRank for the current
     * period.
     */
    private void showPublishTab() {
        rankType = TYPE_SPEND;
        int normalSize = getResources().getDimensionPixelSize(R.dimen.fontsize28);
        int boldSize = getResources().getDimensionPixelSize(R.dimen.fontsize36);
        acceptBtnText.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalSize);
        shareBtnText.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalSize);
        publishBtnText.setTextSize(TypedValue.COMPLEX_UNIT_PX, boldSize);
        gameBtnText.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalSize);

        acceptBtnText.setTextColor(Color.parseColor("#80ffffff"));
        shareBtnText.setTextColor(Color.parseColor("#80ffffff"));
        publishBtnText.setTextColor(Color.parseColor("#ffffff"));
        gameBtnText.setTextColor(Color.parseColor("#80ffffff"));

        acceptBtnText.getPaint().setFakeBoldText(false);
        shareBtnText.getPaint().setFakeBoldText(false);
        publishBtnText.getPaint().setFakeBoldText(true);
        gameBtnText.getPaint().setFakeBoldText(false);

        acceptBtnLine.setVisibility(View.GONE);
        shareBtnLine.setVisibility(View.GONE);
        publishBtnLine.setVisibility(View.VISIBLE);
        gameBtnLine.setVisibility(View.GONE);
        updateLabels();
        loader.loadRewardRank(period);
    }

    /**
     * Selects the share tab and stores TYPE_WITHDRAW, then requests loadSpendRank for the current
     * period.
     */
    private void showShareTab() {
        rankType = TYPE_WITHDRAW;
        int normalSize = getResources().getDimensionPixelSize(R.dimen.fontsize28);
        int boldSize = getResources().getDimensionPixelSize(R.dimen.fontsize36);
        acceptBtnText.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalSize);
        shareBtnText.setTextSize(TypedValue.COMPLEX_UNIT_PX, boldSize);
        publishBtnText.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalSize);
        gameBtnText.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalSize);

        acceptBtnText.setTextColor(Color.parseColor("#80ffffff"));
        shareBtnText.setTextColor(Color.parseColor("#ffffff"));
        publishBtnText.setTextColor(Color.parseColor("#80ffffff"));
        gameBtnText.setTextColor(Color.parseColor("#80ffffff"));

        acceptBtnText.getPaint().setFakeBoldText(false);
        shareBtnText.getPaint().setFakeBoldText(true);
        publishBtnText.getPaint().setFakeBoldText(false);
        gameBtnText.getPaint().setFakeBoldText(false);

        acceptBtnLine.setVisibility(View.GONE);
        shareBtnLine.setVisibility(View.VISIBLE);
        publishBtnLine.setVisibility(View.GONE);
        gameBtnLine.setVisibility(View.GONE);
        updateLabels();
        loader.loadSpendRank(period);
    }

    /**
     * Despite its name, this makes the self row visible and fills it with placeholders: reward
     * 0.00 and no rank yet. The name falls back from nickname to username to user id. The avatar
     * URL is built by ImageUrlBuilder from the session's head image, with the default head shown
     * while it loads.
     */
    @Override
    public void hideSelfContainer() {
        selfContainer.setVisibility(View.VISIBLE);
        rewardText.setText("0.00");
        rankText.setText("暂无");
        // Name fallback: a nickname is used if it is non-empty; otherwise the username; otherwise
        // the raw user id.
        if (!StringUtils.isEmpty(UserSession.getInstance(this).getNickName())) {
            nameText.setText(UserSession.getInstance(this).getNickName());
        } else if (!StringUtils.isEmpty(UserSession.getInstance(this).getUserName())) {
            nameText.setText(UserSession.getInstance(this).getUserName());
        } else {
            nameText.setText(UserSession.getInstance(this).getUserId());
        }
        ((RequestBuilder) Glide.with(getApplicationContext())
                .load(ImageUrlBuilder.getInstance(this).build(UserSession.getInstance(this).getHeadImg()))
                .placeholder(R.drawable.default_head_img))
                .apply(RequestOptions.bitmapTransform(new com.bumptech.glide.load.resource.bitmap.CircleCrop())).into(headImg);
    }

    /**
     * Presenter callback for a finished load. It first resets labels and all three podium slots to
     * empty defaults, so that an error, an empty list or a short list never leaves stale names
     * from the previous tab. It then returns early on a null result or a non-zero code. Otherwise
     * it moves up to three leading entries onto the podium, gives the remainder to the list and
     * fills the self row.
     */
    @Override
    public void onRankLoaded(RankResult result) {
        updateLabels();
        if (rankType == TYPE_TASK) {
            rank1Label.setText("完成任务");
            rank2Label.setText("完成任务");
            rank3Label.setText("完成任务");
            setUnitText("个");
        } else if (rankType == TYPE_SPEND) {
            rank1Label.setText("消耗金额");
            rank2Label.setText("消耗金额");
            rank3Label.setText("消耗金额");
            setUnitText("元");
        } else if (rankType == TYPE_WITHDRAW) {
            rank1Label.setText("提现徒弟");
            rank2Label.setText("提现徒弟");
            rank3Label.setText("提现徒弟");
            setUnitText("个");
        } else if (rankType == TYPE_REWARD) {
            rank1Label.setText("获得佣金");
            rank2Label.setText("获得佣金");
            rank3Label.setText("获得佣金");
            setUnitText("元");
        } else {
            rank1Label.setText("消耗金额");
            rank2Label.setText("消耗金额");
            rank3Label.setText("消耗金额");
            setUnitText("元");
        }

        // The podium reset starts here: zero values, the vacant-seat name and the default head
        // image, circle-cropped.
        rank1Reward.setText("0.00");
        rank1CompleteNum.setText("0");
        rank1Name.setText("虚位以待");
        // Loading the default drawable replaces any avatar from an earlier load.
        Glide.with(getApplicationContext()).load(R.drawable.default_head_img)
                .apply(RequestOptions.bitmapTransform(new com.bumptech.glide.load.resource.bitmap.CircleCrop()))
                .into(rank1HeadImg);

        rank2Reward.setText("0.00");
        rank2CompleteNum.setText("0");
        rank2Name.setText("虚位以待");
        Glide.with(getApplicationContext()).load(R.drawable.default_head_img)
                .apply(RequestOptions.bitmapTransform(new com.bumptech.glide.load.resource.bitmap.CircleCrop()))
                .into(rank2HeadImg);

        rank3Reward.setText("0.00");
        rank3CompleteNum.setText("0");
        rank3Name.setText("虚位以待");
        Glide.with(getApplicationContext()).load(R.drawable.default_head_img)
                .apply(RequestOptions.bitmapTransform(new com.bumptech.glide.load.resource.bitmap.CircleCrop()))
                .into(rank3HeadImg);

        // A null result or any non-zero code shows the error view and leaves the podium in its
        // reset state.
        if (result == null || result.code != 0) {
            errView.setVisibility(View.VISIBLE);
            return;
        }
        errView.setVisibility(View.GONE);
        // No entries: the list is emptied, and the self row is not updated on this path.
        if (result.entries == null || result.entries.size() == 0) {
            adapter.setItems(new ArrayList<RankResult.RankEntry>());
            adapter.notifyDataSetChanged();
            return;
        }

        // Collects the podium entries in rank order. Removing them from result.entries is what
        // keeps them out of the list passed to the adapter later.
        List<RankResult.RankEntry> sizeArr = new ArrayList<>();
        // With three or more entries, the first three are removed and avatar click listeners are
        // attached. For example, with ten entries, entries 1 to 3 go on the podium and the list
        // gets the remaining seven.
        if (result.entries.size() >= 3) {
            for (int i = 0; i < 3; i++) {
                // remove(0) changes the caller's list in place, and each removal shifts the next
                // rank to index 0.
                final RankResult.RankEntry item = result.entries.remove(0);
                sizeArr.add(item);

                if (i == 0) {
                    rank1HeadImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onRank1Click(item, v);
                        }
                    });
                } else if (i == 1) {
                    rank2HeadImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onRank2Click(item, v);
                        }
                    });
                } else if (i == 2) {
                    rank3HeadImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onRank3Click(item, v);
                        }
                    });
                }
            }
        } else {
            // With one or two entries, all of them go on the podium and result.entries ends up
            // empty. No new click listeners are attached on this path.
            int size = result.entries.size();
            for (int i = 0; i < size; i++) {
                sizeArr.add(result.entries.remove(0));
            }
        }

        // Fills one podium slot per collected entry; slots with no entry keep the reset defaults.
        for (int i = 0; i < sizeArr.size(); i++) {
            RankResult.RankEntry item = sizeArr.get(i);
            if (i == 0) { // 第一名
                // The value is shown by string concatenation with no rounding, unlike the self
                // row's reward, which is rounded to two places.
                rank1Reward.setText("" + item.income);
                // Withdraw and task scores are counts, so the int cast truncates them: 12.9 shows
                // as 12. The other tabs show money with two decimals.
                if (rankType == TYPE_WITHDRAW || rankType == TYPE_TASK) {
                    rank1CompleteNum.setText("" + (int)item.score);
                } else {
                    // new BigDecimal(double) uses the exact binary value before rounding half up.
                    // So 1.5 shows as 1.50, but 2.675 shows as 2.67 because its binary value is
                    // slightly below 2.675.
                    BigDecimal valueBig = new BigDecimal(item.score);
                    rank1CompleteNum.setText(valueBig.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
                }
                rank1Name.setText("" + item.nickName);
                ((RequestBuilder) Glide.with(getApplicationContext()).load(item.avatar)
                        .placeholder(R.drawable.default_head_img))
                        .apply(RequestOptions.bitmapTransform(new com.bumptech.glide.load.resource.bitmap.CircleCrop()))
                        .into(rank1HeadImg);
            } else if (i == 1) { // 第二名
                // Same formatting rules as the first slot.
                rank2Reward.setText("" + item.income);
                if (rankType == TYPE_WITHDRAW || rankType == TYPE_TASK) {
                    rank2CompleteNum.setText("" + (int)item.score);
                } else {
                    BigDecimal valueBig = new BigDecimal(item.score);
                    rank2CompleteNum.setText(valueBig.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
                }
                rank2Name.setText("" + item.nickName);
                ((RequestBuilder) Glide.with(getApplicationContext()).load(item.avatar)
                        .placeholder(R.drawable.default_head_img))
                        .apply(RequestOptions.bitmapTransform(new com.bumptech.glide.load.resource.bitmap.CircleCrop()))
                        .into(rank2HeadImg);
            } else if (i == 2) { // 第三名
                // Same formatting rules as the first slot.
                rank3Reward.setText("" + item.income);
                if (rankType == TYPE_WITHDRAW || rankType == TYPE_TASK) {
                    rank3CompleteNum.setText("" + (int)item.score);
                } else {
                    BigDecimal valueBig = new BigDecimal(item.score);
                    rank3CompleteNum.setText(valueBig.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
                }
                rank3Name.setText("" + item.nickName);
                ((RequestBuilder) Glide.with(getApplicationContext()).load(item.avatar)
                        .placeholder(R.drawable.default_head_img))
                        .apply(RequestOptions.bitmapTransform(new com.bumptech.glide.load.resource.bitmap.CircleCrop()))
                        .into(rank3HeadImg);
            }
        }

        // The mode is reset on every load, so the list rows format for the tab that was active
        // when the data arrived.
        adapter.setMode(rankType);
        // By this point result.entries holds only ranks beyond the podium. It is empty when the
        // result had three or fewer entries.
        adapter.setItems(result.entries);
        adapter.notifyDataSetChanged();

        // With no self entry the row is hidden; otherwise it is shown with the user's score,
        // reward and rank.
        final RankResult.RankSelf self = result.self;
        if (self == null) {
            selfContainer.setVisibility(View.GONE);
        } else {
            selfContainer.setVisibility(View.VISIBLE);
            // Score uses the same rule as the podium: truncated to an int for withdraw and task,
            // two decimals half-up for the others.
            if (rankType == TYPE_WITHDRAW) {
                valueText.setText("" + (int)self.score);
            } else if (rankType == TYPE_TASK) {
                valueText.setText("" + (int)self.score);
            } else {
                BigDecimal valueBig = new BigDecimal(self.score);
                valueText.setText(valueBig.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
            }
            // Reward is always rounded to two decimals half-up: 3.005 shows as 3.00 because of its
            // binary value, and 4.1 shows as 4.10.
            BigDecimal rewardBig = new BigDecimal(self.income);
            rewardText.setText(rewardBig.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
            // A rank of 0 shows as 999+; any other value is shown as given.
            rankText.setText(self.rank == 0 ? "999+" : ("" + self.rank));
            // Same name fallback as hideSelfContainer. Here, though, the avatar is loaded from the
            // session head image directly, without ImageUrlBuilder.
            if (!StringUtils.isEmpty(UserSession.getInstance(this).getNickName())) {
                nameText.setText(UserSession.getInstance(this).getNickName());
            } else if (!StringUtils.isEmpty(UserSession.getInstance(this).getUserName())) {
                nameText.setText(UserSession.getInstance(this).getUserName());
            } else {
                nameText.setText(UserSession.getInstance(this).getUserId());
            }
            ((RequestBuilder) Glide.with(getApplicationContext()).load(UserSession.getInstance(this).getHeadImg())
                    .placeholder(R.drawable.default_head_img))
                    .apply(RequestOptions.bitmapTransform(new com.bumptech.glide.load.resource.bitmap.CircleCrop()))
                    .into(headImg);
        }
        // Sets the self label again after the data is filled; the text matches updateLabels except
        // for a trailing space on the reward tab.
        if (rankType == TYPE_TASK) {
            selfLabel.setText("完成任务");
        } else if (rankType == TYPE_SPEND) {
            selfLabel.setText("消耗金额");
        } else if (rankType == TYPE_WITHDRAW) {
            selfLabel.setText("提现徒弟");
        } else if (rankType == TYPE_REWARD) {
            selfLabel.setText("获得佣金 ");
        } else {
            selfLabel.setText("消耗金额");
        }
    }

    /**
     * Order matters here. The layout and base view come first, then every findViewById, then the
     * listeners, the adapter and the presenter, and only then the first tab call, which uses all
     * of them. The week toggle state is set last from period.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank);
        initBaseView();
        Intent intent = getIntent();
        // A missing extra means the screen opens on TYPE_REWARD.
        rankType = intent.getIntExtra(RANK_TYPE_EXTRA, TYPE_REWARD);
        unit1 = (TextView) findViewById(R.id.unit_1);
        unit2 = (TextView) findViewById(R.id.unit_2);
        unit3 = (TextView) findViewById(R.id.unit_3);
        unit4 = (TextView) findViewById(R.id.unit_4);
        preWeekBtn = (TextView) findViewById(R.id.pre_week_btn);
        thisWeekBtn = (TextView) findViewById(R.id.this_week_btn);
        titleInfo = (TextView) findViewById(R.id.title_info);
        titleTip = (ImageView) findViewById(R.id.title_tip);
        // The title tip opens a TipDialog with a fixed rules text describing each board.
        titleTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TipDialog dialog = new TipDialog(RankActivity.this);
                dialog.showWithContent("排行榜规则", "推广榜：推广榜以每周提现徒弟（用户余额首次提现）的徒弟数量进行排名，排名上榜的用户可获得额外的现金奖励，每周一凌晨1点发奖\n\n接单榜：接单榜每周通过审核的任务总金额进行排名，排名上榜的用户可获得额外的现金奖励，每周一凌晨1点发奖\n\n游戏榜：游戏榜以每周玩游戏赚取的金额进行排名，排名上榜的用户可获得额外的现金奖励，每周一晨1点发奖");
            }
        });
        listView = (ListView) findViewById(R.id.list_view);
        selfLabel = (TextView) findViewById(R.id.self_label);
        rank1Label = (TextView) findViewById(R.id.rank_1_label);
        rank2Label = (TextView) findViewById(R.id.rank_2_label);
        rank3Label = (TextView) findViewById(R.id.rank_3_label);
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
        rankText = (TextView) findViewById(R.id.rank);
        rewardText = (TextView) findViewById(R.id.reward);
        valueText = (TextView) findViewById(R.id.value);
        nameText = (TextView) findViewById(R.id.name);
        headImg = (CircleImageView) findViewById(R.id.head_img);
        errView = (RelativeLayout) findViewById(R.id.err_view);
        selfContainer = (LinearLayout) findViewById(R.id.self_container);
        acceptRankBtn = (RelativeLayout) findViewById(R.id.accept_rank_btn);
        shareRankBtn = (RelativeLayout) findViewById(R.id.share_rank_btn);
        publishRankBtn = (RelativeLayout) findViewById(R.id.publish_rank_btn);
        gameRankBtn = (RelativeLayout) findViewById(R.id.game_rank_btn);
        acceptBtnText = (TextView) findViewById(R.id.accept_btn_text);
        shareBtnText = (TextView) findViewById(R.id.share_btn_text);
        publishBtnText = (TextView) findViewById(R.id.publish_btn_text);
        gameBtnText = (TextView) findViewById(R.id.game_btn_text);
        acceptBtnLine = findViewById(R.id.accept_btn_line);
        shareBtnLine = findViewById(R.id.share_btn_line);
        publishBtnLine = findViewById(R.id.publish_btn_line);
        gameBtnLine = findViewById(R.id.game_btn_line);

        // Each tab button calls its show method, which reloads data for the current period.
        acceptRankBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAcceptTab();
            }
        });

        shareRankBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareTab();
            }
        });

        publishRankBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPublishTab();
            }
        });

        gameRankBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGameTab();
            }
        });

        // The adapter gets the starting mode before any data arrives; onRankLoaded sets it again
        // on each successful load.
        adapter = new RankAdapter(this);
        adapter.setMode(rankType);
        listView.setAdapter(adapter);

        // Sets the labels before the first request, so the podium is never shown without labels.
        updateLabels();

        loader = new RankPresenter(this);

        // Opens the tab that matches the requested type; an unknown value falls back to the task
        // tab.
        if (rankType == TYPE_TASK) {
            showAcceptTab();
        } else if (rankType == TYPE_SPEND) {
            showPublishTab();
        } else if (rankType == TYPE_WITHDRAW) {
            showShareTab();
        } else if (rankType == TYPE_REWARD) {
            showGameTab();
        } else {
            showAcceptTab();
        }


        // Switches to the previous week. period is set before the tab method runs so that its load
        // call uses 0. The button swaps with the current-week button and the title changes. The
        // dispatch repeats the onCreate mapping, so the selected tab stays the same.
        preWeekBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                period = 0;
                thisWeekBtn.setVisibility(View.VISIBLE);
                RankActivity.this.titleInfo.setText("上周最佳排行榜");
                preWeekBtn.setVisibility(View.GONE);

                if (RankActivity.this.rankType == TYPE_TASK) {
                    showAcceptTab();
                } else if (RankActivity.this.rankType == TYPE_SPEND) {
                    showPublishTab();
                } else if (RankActivity.this.rankType == TYPE_WITHDRAW) {
                    showShareTab();
                } else if (RankActivity.this.rankType == TYPE_REWARD) {
                    showGameTab();
                } else {
                    showAcceptTab();
                }
            }
        });

        // Mirror of the previous-week handler: period becomes 1 and the same tab is reloaded.
        thisWeekBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                period = 1;
                RankActivity.this.titleInfo.setText("本周最佳排行榜");
                thisWeekBtn.setVisibility(View.GONE);
                preWeekBtn.setVisibility(View.VISIBLE);

                if (RankActivity.this.rankType == TYPE_TASK) {
                    showAcceptTab();
                } else if (RankActivity.this.rankType == TYPE_SPEND) {
                    showPublishTab();
                } else if (RankActivity.this.rankType == TYPE_WITHDRAW) {
                    showShareTab();
                } else if (RankActivity.this.rankType == TYPE_REWARD) {
                    showGameTab();
                } else {
                    showAcceptTab();
                }
            }
        });

        // Brings the title and the pair of week buttons into line with period, so that only the
        // button for the other week is visible.
        if (period == 1) {
            titleInfo.setText("本周最佳排行榜");
            thisWeekBtn.setVisibility(View.GONE);
            preWeekBtn.setVisibility(View.VISIBLE);
        } else {
            titleInfo.setText("上周最佳排行榜");
            thisWeekBtn.setVisibility(View.VISIBLE);
            preWeekBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Presenter callback that empties the list only; the podium and the self row keep what they
     * show.
     */
    @Override
    public void clearRank() {
        adapter.setItems(new ArrayList<RankResult.RankEntry>());
        adapter.notifyDataSetChanged();
    }

    /**
     * Passes the presenter's message straight to a toast.
     */
    @Override
    public void showError(String message) {
        showToast(message);
    }
}
