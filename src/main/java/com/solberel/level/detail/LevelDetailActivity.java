/*
 * Shows the stored user's level card: avatar, nickname, experience and a row of twelve level tabs,
 * with details for whichever tab is selected. The level, experience and nickname are read from
 * UserStore when the activity object is built. onCreate marks the user's own tab and then asks the
 * presenter for the level table. onLevelList receives that table, renders the user's level and
 * wires each tab button to showLevel. showLevel swaps the tab underline, header texts,
 * reached-or-locked layout and progress bar, then scrolls the tab row. The hide helpers reset
 * twelve sibling views so that only one of each group shows.
 */
package com.solberel.level.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.solberel.R;
import com.solberel.common.BaseActivity;
import com.solberel.common.user.UserStore;
import com.solberel.level.LevelInfoResult;
import com.solberel.level.introduction.LevelIntroduceActivity;
import com.solberel.level.levelup.LevelUpActivity;
import com.solberel.views.CircleImageView;

public class LevelDetailActivity extends BaseActivity implements LevelDetailView {
    private TextView levelImage = null;
    private LevelDetailPresenter presenter = null;
    /**
     * The row of level tabs that scrollToLevel moves.
     */
    private HorizontalScrollView horizontalScroll = null;
    private TextView nickName = null;
    private CircleImageView headImage = null;
    private TextView experienceText = null;
    private ProgressBar progressBar = null;
    private TextView levelStartText = null;
    private TextView levelEndText = null;
    private TextView levelIntroduceBtn = null;
    private TextView levelUpBtn = null;

    /**
     * Read once while the activity is constructed, before onCreate, so later changes in UserStore
     * are not seen until the screen is recreated. myLevel decides which tab is marked as the
     * user's own and which levels count as reached.
     */
    private int myLevel = UserStore.getInstance(this).getLevel();
    private double myExperience = UserStore.getInstance(this).getExperience();
    private String myNickname = UserStore.getInstance(this).getNickName();

    /**
     * 隐藏所有级别布局
     */
    private void hideAllLevelLayouts() {
        ((LinearLayout) findViewById(R.id.all_had)).setVisibility(View.GONE);
        // Callers hide the whole group before showing exactly one layout, so two level layouts
        // never show at once.
        findViewById(R.id.lv1_layout).setVisibility(View.GONE);
        findViewById(R.id.lv2_layout).setVisibility(View.GONE);
        findViewById(R.id.lv3_layout).setVisibility(View.GONE);
        findViewById(R.id.lv4_layout).setVisibility(View.GONE);
        findViewById(R.id.lv5_layout).setVisibility(View.GONE);
        findViewById(R.id.lv6_layout).setVisibility(View.GONE);
        findViewById(R.id.lv7_layout).setVisibility(View.GONE);
        findViewById(R.id.lv8_layout).setVisibility(View.GONE);
        findViewById(R.id.lv9_layout).setVisibility(View.GONE);
        findViewById(R.id.lv10_layout).setVisibility(View.GONE);
        findViewById(R.id.lv11_layout).setVisibility(View.GONE);
        findViewById(R.id.lv12_layout).setVisibility(View.GONE);
    }

    /**
     * 隐藏所有级别按钮下面的线
     */
    private void hideAllButtonLines() {
        // After this, showLevel and onCreate each re-show a single underline, so only one tab is
        // underlined.
        findViewById(R.id.lv1_btn_line).setVisibility(View.GONE);
        findViewById(R.id.lv2_btn_line).setVisibility(View.GONE);
        findViewById(R.id.lv3_btn_line).setVisibility(View.GONE);
        findViewById(R.id.lv4_btn_line).setVisibility(View.GONE);
        findViewById(R.id.lv5_btn_line).setVisibility(View.GONE);
        findViewById(R.id.lv6_btn_line).setVisibility(View.GONE);
        findViewById(R.id.lv7_btn_line).setVisibility(View.GONE);
        findViewById(R.id.lv8_btn_line).setVisibility(View.GONE);
        findViewById(R.id.lv9_btn_line).setVisibility(View.GONE);
        findViewById(R.id.lv10_btn_line).setVisibility(View.GONE);
        findViewById(R.id.lv11_btn_line).setVisibility(View.GONE);
        findViewById(R.id.lv12_btn_line).setVisibility(View.GONE);
    }

    /**
     * 隐藏所有我的级别布局
     */
    private void hideAllMyLayouts() {
        // Called only from onCreate. These layouts mark the user's own level and do not change
        // when another tab is viewed.
        findViewById(R.id.lv1_my_layout).setVisibility(View.GONE);
        findViewById(R.id.lv2_my_layout).setVisibility(View.GONE);
        findViewById(R.id.lv3_my_layout).setVisibility(View.GONE);
        findViewById(R.id.lv4_my_layout).setVisibility(View.GONE);
        findViewById(R.id.lv5_my_layout).setVisibility(View.GONE);
        findViewById(R.id.lv6_my_layout).setVisibility(View.GONE);
        findViewById(R.id.lv7_my_layout).setVisibility(View.GONE);
        findViewById(R.id.lv8_my_layout).setVisibility(View.GONE);
        findViewById(R.id.lv9_my_layout).setVisibility(View.GONE);
        findViewById(R.id.lv10_my_layout).setVisibility(View.GONE);
        findViewById(R.id.lv11_my_layout).setVisibility(View.GONE);
        findViewById(R.id.lv12_my_layout).setVisibility(View.GONE);
    }

    /**
     * 显示等级
     *
     * @param levelInfo 等级
     */
    private void showLevel(final LevelInfoResult.LevelInfo levelInfo) {
        // The branches differ only in the level number in their texts and view ids. A level
        // outside 1..12 matches none of them, so only the scroll and progress steps run.
        if (levelInfo.level == 1) {//第1级
            levelImage.setText("LV1");
            // The nickname gets the viewed level's name appended after a middle dot, as
            // "<nickname>·<levelName>".
            nickName.setText(myNickname + "·" + levelInfo.levelName);
            levelStartText.setText("LV" + levelInfo.level + " " + levelInfo.expStart);
            // The end label names the next level with this level's upper bound; for example, level
            // 3 with expEnd 500 reads "LV4 500".
            levelEndText.setText("LV" + (levelInfo.level + 1) + " " + levelInfo.expEnd);

            hideAllButtonLines();
            // Clear all twelve underlines first, then re-show only the viewed tab's.
            findViewById(R.id.lv1_btn_line).setVisibility(View.VISIBLE);

            hideAllLevelLayouts();
            // all_had shows for any level the user has already reached, such as viewing level 3 or
            // 5 with myLevel 5. A higher level shows its own per-level layout instead.
            if (this.myLevel >= levelInfo.level) {
                ((LinearLayout) findViewById(R.id.all_had)).setVisibility(View.VISIBLE);
            } else {
                ((LinearLayout) findViewById(R.id.lv1_layout)).setVisibility(View.VISIBLE);
            }
        } else if (levelInfo.level == 2) {//第2级
            levelImage.setText("LV2");
            nickName.setText(myNickname + "·" + levelInfo.levelName);
            levelStartText.setText("LV" + levelInfo.level + " " + levelInfo.expStart);
            levelEndText.setText("LV" + (levelInfo.level + 1) + " " + levelInfo.expEnd);

            hideAllButtonLines();
            findViewById(R.id.lv2_btn_line).setVisibility(View.VISIBLE);

            hideAllLevelLayouts();
            if (this.myLevel >= levelInfo.level) {
                ((LinearLayout) findViewById(R.id.all_had)).setVisibility(View.VISIBLE);
            } else {
                ((LinearLayout) findViewById(R.id.lv2_layout)).setVisibility(View.VISIBLE);
            }
        } else if (levelInfo.level == 3) {//第3级
            levelImage.setText("LV3");
            nickName.setText(myNickname + "·" + levelInfo.levelName);
            levelStartText.setText("LV" + levelInfo.level + " " + levelInfo.expStart);
            levelEndText.setText("LV" + (levelInfo.level + 1) + " " + levelInfo.expEnd);

            hideAllButtonLines();
            findViewById(R.id.lv3_btn_line).setVisibility(View.VISIBLE);

            hideAllLevelLayouts();
            if (this.myLevel >= levelInfo.level) {
                ((LinearLayout) findViewById(R.id.all_had)).setVisibility(View.VISIBLE);
            } else {
                ((LinearLayout) findViewById(R.id.lv3_layout)).setVisibility(View.VISIBLE);
            }
        } else if (levelInfo.level == 4) {//第4级
            levelImage.setText("LV4");
            nickName.setText(myNickname + "·" + levelInfo.levelName);
            levelStartText.setText("LV" + levelInfo.level + " " + levelInfo.expStart);
            levelEndText.setText("LV" + (levelInfo.level + 1) + " " + levelInfo.expEnd);

            hideAllButtonLines();
            findViewById(R.id.lv4_btn_line).setVisibility(View.VISIBLE);

            hideAllLevelLayouts();
            if (this.myLevel >= levelInfo.level) {
                ((LinearLayout) findViewById(R.id.all_had)).setVisibility(View.VISIBLE);
            } else {
                ((LinearLayout) findViewById(R.id.lv4_layout)).setVisibility(View.VISIBLE);
            }
        } else if (levelInfo.level == 5) {//第5级
            levelImage.setText("LV5");
            nickName.setText(myNickname + "·" + levelInfo.levelName);
            levelStartText.setText("LV" + levelInfo.level + " " + levelInfo.expStart);
            levelEndText.setText("LV" + (levelInfo.level + 1) + " " + levelInfo.expEnd);

            hideAllButtonLines();
            findViewById(R.id.lv5_btn_line).setVisibility(View.VISIBLE);

            hideAllLevelLayouts();
            if (this.myLevel >= levelInfo.level) {
                ((LinearLayout) findViewById(R.id.all_had)).setVisibility(View.VISIBLE);
            } else {
                ((LinearLayout) findViewById(R.id.lv5_layout)).setVisibility(View.VISIBLE);
            }
        } else if (levelInfo.level == 6) {//第6级
            levelImage.setText("LV6");
            nickName.setText(myNickname + "·" + levelInfo.levelName);
            levelStartText.setText("LV" + levelInfo.level + " " + levelInfo.expStart);
            levelEndText.setText("LV" + (levelInfo.level + 1) + " " + levelInfo.expEnd);

            hideAllButtonLines();
            findViewById(R.id.lv6_btn_line).setVisibility(View.VISIBLE);

            hideAllLevelLayouts();
            if (this.myLevel >= levelInfo.level) {
                ((LinearLayout) findViewById(R.id.all_had)).setVisibility(View.VISIBLE);
            } else {
                ((LinearLayout) findViewById(R.id.lv6_layout)).setVisibility(View.VISIBLE);
            }
        } else if (levelInfo.level == 7) {//第7级
            levelImage.setText("LV7");
            nickName.setText(myNickname + "·" + levelInfo.levelName);
            levelStartText.setText("LV" + levelInfo.level + " " + levelInfo.expStart);
            levelEndText.setText("LV" + (levelInfo.level + 1) + " " + levelInfo.expEnd);

            hideAllButtonLines();
            findViewById(R.id.lv7_btn_line).setVisibility(View.VISIBLE);

            hideAllLevelLayouts();
            if (this.myLevel >= levelInfo.level) {
                ((LinearLayout) findViewById(R.id.all_had)).setVisibility(View.VISIBLE);
            } else {
                ((LinearLayout) findViewById(R.id.lv7_layout)).setVisibility(View.VISIBLE);
            }
        } else if (levelInfo.level == 8) {//第8级
            levelImage.setText("LV8");
            nickName.setText(myNickname + "·" + levelInfo.levelName);
            levelStartText.setText("LV" + levelInfo.level + " " + levelInfo.expStart);
            levelEndText.setText("LV" + (levelInfo.level + 1) + " " + levelInfo.expEnd);

            hideAllButtonLines();
            findViewById(R.id.lv8_btn_line).setVisibility(View.VISIBLE);

            hideAllLevelLayouts();
            if (this.myLevel >= levelInfo.level) {
                ((LinearLayout) findViewById(R.id.all_had)).setVisibility(View.VISIBLE);
            } else {
                ((LinearLayout) findViewById(R.id.lv8_layout)).setVisibility(View.VISIBLE);
            }
        } else if (levelInfo.level == 9) {//第9级
            levelImage.setText("LV9");
            nickName.setText(myNickname + "·" + levelInfo.levelName);
            levelStartText.setText("LV" + levelInfo.level + " " + levelInfo.expStart);
            levelEndText.setText("LV" + (levelInfo.level + 1) + " " + levelInfo.expEnd);

            hideAllButtonLines();
            findViewById(R.id.lv9_btn_line).setVisibility(View.VISIBLE);

            hideAllLevelLayouts();
            if (this.myLevel >= levelInfo.level) {
                ((LinearLayout) findViewById(R.id.all_had)).setVisibility(View.VISIBLE);
            } else {
                ((LinearLayout) findViewById(R.id.lv9_layout)).setVisibility(View.VISIBLE);
            }
        } else if (levelInfo.level == 10) {//第10级
            levelImage.setText("LV10");
            nickName.setText(myNickname + "·" + levelInfo.levelName);
            levelStartText.setText("LV" + levelInfo.level + " " + levelInfo.expStart);
            levelEndText.setText("LV" + (levelInfo.level + 1) + " " + levelInfo.expEnd);

            hideAllButtonLines();
            findViewById(R.id.lv10_btn_line).setVisibility(View.VISIBLE);

            hideAllLevelLayouts();
            if (this.myLevel >= levelInfo.level) {
                ((LinearLayout) findViewById(R.id.all_had)).setVisibility(View.VISIBLE);
            } else {
                ((LinearLayout) findViewById(R.id.lv10_layout)).setVisibility(View.VISIBLE);
            }
        } else if (levelInfo.level == 11) {//第11级
            levelImage.setText("LV11");
            nickName.setText(myNickname + "·" + levelInfo.levelName);
            levelStartText.setText("LV" + levelInfo.level + " " + levelInfo.expStart);
            levelEndText.setText("LV" + (levelInfo.level + 1) + " " + levelInfo.expEnd);

            hideAllButtonLines();
            findViewById(R.id.lv11_btn_line).setVisibility(View.VISIBLE);

            hideAllLevelLayouts();
            if (this.myLevel >= levelInfo.level) {
                ((LinearLayout) findViewById(R.id.all_had)).setVisibility(View.VISIBLE);
            } else {
                ((LinearLayout) findViewById(R.id.lv11_layout)).setVisibility(View.VISIBLE);
            }
        } else if (levelInfo.level == 12) {//第12级
            levelImage.setText("LV12");
            nickName.setText(myNickname + "·" + levelInfo.levelName);
            levelStartText.setText("LV" + levelInfo.level + " " + levelInfo.expStart);
            // Level 12 has no next level, so the end label is cleared rather than showing a bound.
            levelEndText.setText("");

            hideAllButtonLines();
            findViewById(R.id.lv12_btn_line).setVisibility(View.VISIBLE);

            hideAllLevelLayouts();
            if (this.myLevel >= levelInfo.level) {
                ((LinearLayout) findViewById(R.id.all_had)).setVisibility(View.VISIBLE);
            } else {
                ((LinearLayout) findViewById(R.id.lv12_layout)).setVisibility(View.VISIBLE);
            }
        }

        // Runs on every call, even for a level that matched no branch. After the scroll, the
        // progress bar gets the rounded-up share of the viewed level's range that the user's
        // experience covers. Experience 150 in 100..200 gives 50; 101 in 100..300 gives ceil(0.5)
        // = 1. Viewing a level other than the user's own can give a value below 0 or above 100,
        // which ProgressBar clamps to its min and max.
        scrollToLevel(levelInfo.level);

        //当前信誉分在该等级区间内的百分比
        this.progressBar.setProgress((int) Math.ceil(((myExperience - levelInfo.expStart) / (levelInfo.expEnd - levelInfo.expStart)) * 100));
    }

    /**
     * 滚动到指定等级
     * @param level 等级
     */
    private void scrollToLevel(final int level) {
        // Posting moves the scroll onto the view's message queue, so it runs after layout passes
        // already pending have measured the row.
        horizontalScroll.post(new Runnable() {
            @Override
            public void run() {
                // Offsets by (level - 3) steps of px152: level 5 scrolls to 2 × px152. Levels 1
                // and 2 give a negative x, which smoothScrollTo clamps to 0.
                horizontalScroll.smoothScrollTo(getResources().getDimensionPixelSize(R.dimen.px152) * (level - 3), 0);
            }
        });
    }

    /**
     * Launches this screen with no extras; all of its data comes from UserStore and the presenter.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, LevelDetailActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onLevelList(LevelInfoResult response) {
        // The entry equal to myLevel is rendered at once, and each entry's tab is bound to show
        // that entry on tap. Tabs for levels missing from the response get no listener. If a level
        // appears twice, the later entry replaces the earlier listener and, for myLevel, is
        // rendered last.
        for (final LevelInfoResult.LevelInfo levelInfo : response.levels) {
            final LevelInfoResult.LevelInfo finalLevelInfo = levelInfo;

            if(levelInfo.level == this.myLevel) {
                this.showLevel(levelInfo);
            }

            // Each listener captures its own LevelInfo, so a tap always shows the entry it was
            // bound with, not the last one the loop reached.
            if (levelInfo.level == 1) {//第1级
                LinearLayout lv1Btn = (LinearLayout) findViewById(R.id.lv1_btn);
                lv1Btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLevel(finalLevelInfo);
                    }
                });
            } else if (levelInfo.level == 2) {//第2级
                LinearLayout lv2Btn = (LinearLayout) findViewById(R.id.lv2_btn);
                lv2Btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLevel(finalLevelInfo);
                    }
                });
            } else if (levelInfo.level == 3) {//第3级
                LinearLayout lv3Btn = (LinearLayout) findViewById(R.id.lv3_btn);
                lv3Btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLevel(finalLevelInfo);
                    }
                });
            } else if (levelInfo.level == 4) {//第4级
                LinearLayout lv4Btn = (LinearLayout) findViewById(R.id.lv4_btn);
                lv4Btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLevel(finalLevelInfo);
                    }
                });
            } else if (levelInfo.level == 5) {//第5级
                LinearLayout lv5Btn = (LinearLayout) findViewById(R.id.lv5_btn);
                lv5Btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLevel(finalLevelInfo);
                    }
                });
            } else if (levelInfo.level == 6) {//第6级
                LinearLayout lv6Btn = (LinearLayout) findViewById(R.id.lv6_btn);
                lv6Btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLevel(finalLevelInfo);
                    }
                });
            } else if (levelInfo.level == 7) {//第7级
                LinearLayout lv7Btn = (LinearLayout) findViewById(R.id.lv7_btn);
                lv7Btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLevel(finalLevelInfo);
                    }
                });
            } else if (levelInfo.level == 8) {//第8级
                LinearLayout lv8Btn = (LinearLayout) findViewById(R.id.lv8_btn);
                lv8Btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLevel(finalLevelInfo);
                    }
                });
            } else if (levelInfo.level == 9) {//第9级
                LinearLayout lv9Btn = (LinearLayout) findViewById(R.id.lv9_btn);
                lv9Btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLevel(finalLevelInfo);
                    }
                });
            } else if (levelInfo.level == 10) {//第10级
                LinearLayout lv10Btn = (LinearLayout) findViewById(R.id.lv10_btn);
                lv10Btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLevel(finalLevelInfo);
                    }
                });
            } else if (levelInfo.level == 11) {//第11级
                LinearLayout lv11Btn = (LinearLayout) findViewById(R.id.lv11_btn);
                lv11Btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLevel(finalLevelInfo);
                    }
                });
            } else if (levelInfo.level == 12) {//第12级
                LinearLayout lv12Btn = (LinearLayout) findViewById(R.id.lv12_btn);
                lv12Btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLevel(finalLevelInfo);
                    }
                });
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before every findViewById below; without a content view those
        // lookups return null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level_detail);
        initBaseViews();

        this.horizontalScroll = (HorizontalScrollView) findViewById(R.id.horizontal);

        // Only constructed here. The request is sent at the end of onCreate, once every view and
        // listener exists.
        this.presenter = new LevelDetailPresenter(this, this);

        this.levelImage = (TextView) findViewById(R.id.level_img);
        this.nickName = (TextView) findViewById(R.id.nick_name);
        this.headImage = (CircleImageView) findViewById(R.id.head_img);
        this.experienceText = (TextView) findViewById(R.id.experience);
        this.progressBar = (ProgressBar) findViewById(R.id.progress);
        this.levelStartText = (TextView) findViewById(R.id.level_start_text);
        this.levelEndText = (TextView) findViewById(R.id.level_end_text);
        this.levelIntroduceBtn = (TextView) findViewById(R.id.level_introduce_btn);
        this.levelUpBtn = (TextView) findViewById(R.id.to_levelup_btn);

        // A null or empty avatar falls back to the bundled default image. Both paths are cropped
        // to a circle by Glide.
        if (TextUtils.isEmpty(UserStore.getInstance(this).avatar)) {
            Glide.with(this).load(R.drawable.default_head_img).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(headImage);
        } else {
            Glide.with(this).load(UserStore.getInstance(this).avatar).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(headImage);
        }

        this.nickName.setText(myNickname);

        // myExperience is a double, so it prints with a decimal point: 150 shows as "当前150.0信誉分".
        this.experienceText.setText("当前" + myExperience + "信誉分");

        this.levelIntroduceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LevelIntroduceActivity.launch(LevelDetailActivity.this);
            }
        });
        this.levelUpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LevelUpActivity.launch(LevelDetailActivity.this);
            }
        });

        // Marks the user's own level whichever tab is viewed later: the label text, the tab
        // underline and the per-level "my" layout. A level outside 1..12 leaves all three
        // unchanged. showLevel resets the underline again once the level list arrives.
        if (myLevel == 1) {//第1级
            ((TextView) findViewById(R.id.level_my_img)).setText("LV1");

            hideAllButtonLines();
            findViewById(R.id.lv1_btn_line).setVisibility(View.VISIBLE);

            hideAllMyLayouts();
            ((LinearLayout) findViewById(R.id.lv1_my_layout)).setVisibility(View.VISIBLE);
        } else if (myLevel == 2) {//第2级
            ((TextView) findViewById(R.id.level_my_img)).setText("LV2");

            hideAllButtonLines();
            findViewById(R.id.lv2_btn_line).setVisibility(View.VISIBLE);

            hideAllMyLayouts();
            ((LinearLayout) findViewById(R.id.lv2_my_layout)).setVisibility(View.VISIBLE);
        } else if (myLevel == 3) {//第3级
            ((TextView) findViewById(R.id.level_my_img)).setText("LV3");

            hideAllButtonLines();
            findViewById(R.id.lv3_btn_line).setVisibility(View.VISIBLE);

            hideAllMyLayouts();
            ((LinearLayout) findViewById(R.id.lv3_my_layout)).setVisibility(View.VISIBLE);
        } else if (myLevel == 4) {//第4级
            ((TextView) findViewById(R.id.level_my_img)).setText("LV4");

            hideAllButtonLines();
            findViewById(R.id.lv4_btn_line).setVisibility(View.VISIBLE);

            hideAllMyLayouts();
            ((LinearLayout) findViewById(R.id.lv4_my_layout)).setVisibility(View.VISIBLE);
        } else if (myLevel == 5) {//第5级
            ((TextView) findViewById(R.id.level_my_img)).setText("LV5");

            hideAllButtonLines();
            findViewById(R.id.lv5_btn_line).setVisibility(View.VISIBLE);

            hideAllMyLayouts();
            ((LinearLayout) findViewById(R.id.lv5_my_layout)).setVisibility(View.VISIBLE);
        } else if (myLevel == 6) {//第6级
            ((TextView) findViewById(R.id.level_my_img)).setText("LV6");

            hideAllButtonLines();
            findViewById(R.id.lv6_btn_line).setVisibility(View.VISIBLE);

            hideAllMyLayouts();
            ((LinearLayout) findViewById(R.id.lv6_my_layout)).setVisibility(View.VISIBLE);
        } else if (myLevel == 7) {//第7级
            ((TextView) findViewById(R.id.level_my_img)).setText("LV7");

            hideAllButtonLines();
            findViewById(R.id.lv7_btn_line).setVisibility(View.VISIBLE);

            hideAllMyLayouts();
            ((LinearLayout) findViewById(R.id.lv7_my_layout)).setVisibility(View.VISIBLE);
        } else if (myLevel == 8) {//第8级
            ((TextView) findViewById(R.id.level_my_img)).setText("LV8");

            hideAllButtonLines();
            findViewById(R.id.lv8_btn_line).setVisibility(View.VISIBLE);

            hideAllMyLayouts();
            ((LinearLayout) findViewById(R.id.lv8_my_layout)).setVisibility(View.VISIBLE);
        } else if (myLevel == 9) {//第9级
            ((TextView) findViewById(R.id.level_my_img)).setText("LV9");

            hideAllButtonLines();
            findViewById(R.id.lv9_btn_line).setVisibility(View.VISIBLE);

            hideAllMyLayouts();
            ((LinearLayout) findViewById(R.id.lv9_my_layout)).setVisibility(View.VISIBLE);
        } else if (myLevel == 10) {//第10级
            ((TextView) findViewById(R.id.level_my_img)).setText("LV10");

            hideAllButtonLines();
            findViewById(R.id.lv10_btn_line).setVisibility(View.VISIBLE);

            hideAllMyLayouts();
            ((LinearLayout) findViewById(R.id.lv10_my_layout)).setVisibility(View.VISIBLE);
        } else if (myLevel == 11) {//第11级
            ((TextView) findViewById(R.id.level_my_img)).setText("LV11");

            hideAllButtonLines();
            findViewById(R.id.lv11_btn_line).setVisibility(View.VISIBLE);

            hideAllMyLayouts();
            ((LinearLayout) findViewById(R.id.lv11_my_layout)).setVisibility(View.VISIBLE);
        } else if (myLevel == 12) {//第12级
            ((TextView) findViewById(R.id.level_my_img)).setText("LV12");

            hideAllButtonLines();
            findViewById(R.id.lv12_btn_line).setVisibility(View.VISIBLE);

            hideAllMyLayouts();
            ((LinearLayout) findViewById(R.id.lv12_my_layout)).setVisibility(View.VISIBLE);
        }

        // Sent last, so onLevelList finds every view already looked up. Its showLevel call then
        // replaces the plain nickname set above with "<nickname>·<levelName>".
        presenter.loadDetail();
    }

    /**
     * Adds nothing to the base class's teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
