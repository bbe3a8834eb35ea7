/*
 * Shows two rule sections, earning and penalty, that act as tabs. Tapping either header shows its
 * section and underline and hides the other pair. Other activities open the screen through launch;
 * it makes no requests and holds no data.
 */
package com.solberel.level.introduction;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.solberel.R;
import com.solberel.common.BaseActivity;

public class LevelIntroduceActivity extends BaseActivity {
    private LinearLayout earnRuleBtn = null;
    private LinearLayout punishRuleBtn = null;

    private LinearLayout earnRuleLayout = null;
    private LinearLayout punishRuleLayout = null;

    private View earnRuleBtnLine = null;
    private View punishRuleBtnLine = null;

    /**
     * Starts the screen from the given activity with an intent carrying no extras, since the
     * screen reads no input.
     */
    public static void launch(Activity act) {
        Intent intent = new Intent(act, LevelIntroduceActivity.class);
        act.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level_introduce);
        initTitleBar();

        // The lookups must follow setContentView, because findViewById only searches the layout
        // already set. The tab shown at first is whichever section the layout file leaves visible.
        earnRuleBtn = (LinearLayout) findViewById(R.id.earn_rule_btn);
        punishRuleBtn = (LinearLayout) findViewById(R.id.punish_rule_btn);

        earnRuleLayout = (LinearLayout) findViewById(R.id.earn_rule_layout);
        punishRuleLayout = (LinearLayout) findViewById(R.id.punish_rule_layout);

        earnRuleBtnLine = findViewById(R.id.earn_rule_btn_line);
        punishRuleBtnLine = findViewById(R.id.punish_rule_btn_line);

        // Each listener sets all four views explicitly, so the screen ends up in the same state
        // however many times, and in whatever order, the headers are tapped.
        earnRuleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                earnRuleBtnLine.setVisibility(View.VISIBLE);
                punishRuleBtnLine.setVisibility(View.GONE);

                earnRuleLayout.setVisibility(View.VISIBLE);
                punishRuleLayout.setVisibility(View.GONE);
            }
        });

        punishRuleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
