/*
 * Activity that fills the screen with a RewardPointView, forwards its own lifecycle calls to it,
 * and maps the view's status events to title changes, finishing and back presses.
 */
package com.android.point;

import android.app.Activity;
import android.os.Bundle;

import com.android.point.widget.RewardPointView;

/**
 * The screen that holds the point wall's page.
 */
public class PointActivity extends Activity {
    private RewardPointView pointView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pointView = new RewardPointView(this);
        setContentView(pointView);
        pointView.setStatusListener(new BasePointView.StatusListener() {
            @Override
            public void onMessage(String message) {
            }

            @Override
            public void hideRefresh() {
            }

            @Override
            public void onEvent(String title) {
                setTitle(title);
            }

            @Override
            public void onFinish() {
                finish();
            }

            @Override
            public void onBack() {
                onBackPressed();
            }
        });
        // Called after the listener is set, so events raised while loading reach this activity.
        pointView.loginAndLoad();
    }

    @Override
    protected void onResume() {
        super.onResume();
        pointView.onResume();
    }

    @Override
    protected void onPause() {
        pointView.onPause();
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // The activity's own back handling, which finishes it, runs only when goBackIfPossible
        // returns true.
        if (pointView.goBackIfPossible()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        pointView.close();
        super.onDestroy();
    }
}
