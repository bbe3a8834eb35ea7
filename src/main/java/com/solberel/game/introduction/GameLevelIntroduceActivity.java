/*
 * Shows two rule panels, each with its own tab button, and switches between them on tap. Each
 * tab's listener makes its own underline and panel visible and hides the other pair. After any
 * tap, exactly one panel and one underline are shown.
 */
package com.solberel.game.introduction;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.solberel.R;
import com.solberel.common.BaseActivity;

public class GameLevelIntroduceActivity extends BaseActivity {

    private LinearLayout earnRuleBtn = null;
    private LinearLayout punishRuleBtn = null;
    private LinearLayout earnRuleLayout = null;
    private LinearLayout punishRuleLayout = null;
    private View earnRuleBtnLine = null;
    private View punishRuleBtnLine = null;

    /**
     * Launches this screen with no extras, since nothing is read from the intent.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, GameLevelIntroduceActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initBaseViews and the findViewById calls below, because
        // they look up views inside it.
        setContentView(R.layout.activity_game_level_introduce);
        initBaseViews();
        earnRuleBtn = (LinearLayout) findViewById(R.id.earn_rule_btn);
        punishRuleBtn = (LinearLayout) findViewById(R.id.punish_rule_btn);
        earnRuleLayout = (LinearLayout) findViewById(R.id.earn_rule_layout);
        punishRuleLayout = (LinearLayout) findViewById(R.id.punish_rule_layout);
        earnRuleBtnLine = findViewById(R.id.earn_rule_btn_line);
        punishRuleBtnLine = findViewById(R.id.punish_rule_btn_line);
        // onCreate sets no visibility itself, so until a tab is tapped the layout alone decides
        // which panel and underline are showing.
        earnRuleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                earnRuleBtnLine.setVisibility(View.VISIBLE);
                punishRuleBtnLine.setVisibility(View.GONE);
                earnRuleLayout.setVisibility(View.VISIBLE);
                punishRuleLayout.setVisibility(View.GONE);
            }
        });

        // This listener mirrors the one above, with the roles swapped. The two must stay
        // symmetric, or both panels could end up visible or hidden at once.
        punishRuleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                earnRuleBtnLine.setVisibility(View.GONE);
                punishRuleBtnLine.setVisibility(View.VISIBLE);
                earnRuleLayout.setVisibility(View.GONE);
                punishRuleLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
