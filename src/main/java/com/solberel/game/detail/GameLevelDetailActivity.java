/*
 * Shows the game level table. onCreate fills the header from the stored level, wires the rules
 * button and asks a GameDetailPresenter to load the levels. The presenter hands the levels back
 * through showDetail, which rebuilds one inflated row per level and marks the row matching the
 * stored level. onDestroy calls the presenter's onAction before the activity is torn down.
 */
package com.solberel.game.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solberel.R;
import com.solberel.common.BaseActivity;
import com.solberel.common.user.UserStore;
import com.solberel.game.introduction.GameLevelIntroduceActivity;
import com.solberel.model.LevelList;

import java.math.BigDecimal;

/**
 * The game level table: one row per level with its experience range and income markup, the
 * user's own level marked. The rules button opens the game level introduction.
 */
public class GameLevelDetailActivity extends BaseActivity implements GameDetailView {

    /**
     * Created at the end of onCreate, after levelContainer is found, because showDetail writes
     * into that container.
     */
    private GameDetailPresenter presenter = null;
    private TextView levelText = null;
    private LinearLayout levelContainer = null;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, GameLevelDetailActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_level_detail);
        initBaseViews();
        levelText = (TextView) findViewById(R.id.level_text);
        levelContainer = (LinearLayout) findViewById(R.id.level_container);
        // A stored level of -1 is skipped, so the header keeps the text the layout gives it.
        if (UserStore.getInstance(this).getGameLevel() != -1) {
            levelText.setText("LV" + UserStore.getInstance(this).getGameLevel() + " " + UserStore.getInstance(this).getGameLevelName());
        }
        findViewById(R.id.level_introduce_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameLevelIntroduceActivity.start(GameLevelDetailActivity.this);
            }
        });
        // The activity is passed twice, once as the Context and once as the GameDetailView that
        // receives showDetail.
        presenter = new GameDetailPresenter(this, this);
        presenter.loadDetail();
    }

    @Override
    public void showDetail(LevelList levelList) {
        // Cleared first so that a second showDetail call replaces the rows instead of appending a
        // duplicate set.
        levelContainer.removeAllViews();
        // Read once for the loop; a row gets the mark only when its level number equals this
        // value.
        int myLevel = UserStore.getInstance(this).getGameLevel();
        for (LevelList.Level level : levelList.levels) {
            // Inflated with attachToRoot false so the container's layout params apply, and the row
            // is added explicitly by addView below.
            View item = LayoutInflater.from(this).inflate(R.layout.game_level_item, levelContainer, false);
            ((TextView) item.findViewById(R.id.level_text)).setText("LV" + level.level + " " + level.levelName);
            ((TextView) item.findViewById(R.id.level_range)).setText(level.expStart + " - " + level.expEnd);
            // The same markup as the menu shows: a charge of 1.15 reads as 15.0%.
            ((TextView) item.findViewById(R.id.income_markup)).setText(new BigDecimal(String.valueOf(level.gameCharge * 100)).subtract(new BigDecimal(100)).setScale(1, BigDecimal.ROUND_HALF_DOWN) + "%");
            // GONE rather than INVISIBLE, so unmarked rows take no space for the mark.
            item.findViewById(R.id.my_level_mark).setVisibility(level.level == myLevel ? View.VISIBLE : View.GONE);
            levelContainer.addView(item);
        }
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy so the presenter stops work while the activity still exists.
        presenter.onAction();
        super.onDestroy();
    }
}
