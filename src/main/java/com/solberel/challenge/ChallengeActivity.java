/*
 * Shows the daily challenges in two sections, game challenges and task challenges, and lets the
 * user accept one, jump to where it is done, or claim its reward. onCreate finds the views,
 * applies the channel check that decides whether the game section exists, and asks
 * ChallengePresenter for the list. The presenter then calls the ChallengeView methods here on the
 * main thread. Each successful accept or award triggers a fresh loadChallenges, and
 * showChallengeResult rebuilds both sections from scratch each time. onDestroy hands over to
 * presenter.onAction, after which no presenter call may follow.
 */
package com.solberel.challenge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solberel.R;
import com.solberel.application.CapyApplication;
import com.solberel.challenge.ChallengeListResponse.ChallengeItem;
import com.solberel.common.BaseActivity;
import com.solberel.game.menu.GameMenuActivity;
import com.solberel.home.HomeActivity;

import java.util.Arrays;
import java.util.List;

/**
 * 挑战任务
 */
public class ChallengeActivity extends BaseActivity implements ChallengeView {

    /**
     * Created in onCreate and released through onAction in onDestroy.
     */
    private ChallengePresenter presenter = null;
    private LinearLayout taskContainer = null;
    private LinearLayout gameContainer = null;
    private LinearLayout lobbyButton = null;
    private LinearLayout gameButton = null;
    private TextView gameTitle = null;

    /**
     * Opens the screen with a plain intent; no extras are passed, so every item comes from the
     * list request.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, ChallengeActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 领取奖励接口返回
     */
    @Override
    public void showChallengeInfo(AwardResponse result) {
        // A null result or a non-zero code counts as a failed claim; on success the whole list is
        // reloaded so the row shows the status the server now reports.
        if (null == result || result.code != 0) {
            showToast("领取失败，请重试");
        } else {
            showToast("奖励领取成功");
            presenter.loadChallenges();
        }
    }

    /**
     * 请求挑战任务列表接口返回
     */
    @Override
    public void showChallengeResult(ChallengeListResponse result) {
        // Both containers are emptied first, because this method runs again after every accept and
        // award and would otherwise append a second copy of each row.
        taskContainer.removeAllViews();
        gameContainer.removeAllViews();

        // On failure both sections are hidden, so no stale rows from an earlier load stay visible.
        if (null == result || result.code != 0) {
            showToast("请求挑战任务失败");
            taskContainer.setVisibility(View.GONE);
            gameContainer.setVisibility(View.GONE);
        } else {
            List<ChallengeItem> gameList = result.gameList;
            // An absent or empty game list hides only the game section; the task section below is
            // still filled.
            if (null == gameList || gameList.size() == 0) {
                gameContainer.setVisibility(View.GONE);
            } else {
                // Game rows are built only when CHANNEL_LIST_2 contains this channel name, the
                // same check onCreate uses for the game button and title.
                if (Arrays.asList(CapyApplication.CHANNEL_LIST_2).contains("qubanghuzhu")) {
                    gameContainer.setVisibility(View.VISIBLE);
                    for (int i = 0; i < gameList.size(); i++) {
                        // The final copy lets the click listeners below capture this row's item
                        // and id.
                        final ChallengeItem item = gameList.get(i);
                        // A null entry is skipped but still uses up its index, so with a null at
                        // index 1 the next row is numbered 3.
                        if (null != item) {
                            View itemView = LayoutInflater.from(this).inflate(R.layout.challenge_item_layout, null);
                            TextView order = itemView.findViewById(R.id.order);
                            TextView title = itemView.findViewById(R.id.title);
                            TextView doneNum = itemView.findViewById(R.id.done_num);
                            TextView totalNum = itemView.findViewById(R.id.total_num);
                            TextView acceptBtn = itemView.findViewById(R.id.accept_btn);
                            TextView toDoBtn = itemView.findViewById(R.id.to_do_btn);
                            TextView getRewardBtn = itemView.findViewById(R.id.get_reward_btn);
                            TextView doneBtn = itemView.findViewById(R.id.done_btn);

                            // Numbering starts at 1: index 0 shows "1".
                            order.setText("" + (i + 1));
                            title.setText(item.headline);
                            doneNum.setText(item.completeNum + "");
                            // Together with doneNum this reads as progress, e.g. completeNum 2 and
                            // taskNum 5 show "2" and "/5".
                            totalNum.setText("/" + item.taskNum);

                            // Each state shows one button: 0 accept, 1 go do it, 2 claim the
                            // reward, 3 done, and states 2 and 3 also need completeNum at least
                            // taskNum. Any other combination, such as status 2 with 3 of 5 done,
                            // matches no branch and leaves the buttons as the layout inflated
                            // them.
                            if (item.status == 0) {
                                acceptBtn.setVisibility(View.VISIBLE);
                                toDoBtn.setVisibility(View.GONE);
                                getRewardBtn.setVisibility(View.GONE);
                                doneBtn.setVisibility(View.GONE);
                            } else if (item.status == 1) {
                                acceptBtn.setVisibility(View.GONE);
                                toDoBtn.setVisibility(View.VISIBLE);
                                getRewardBtn.setVisibility(View.GONE);
                                doneBtn.setVisibility(View.GONE);
                            } else if (item.status == 2 && item.completeNum >= item.taskNum) {
                                acceptBtn.setVisibility(View.GONE);
                                toDoBtn.setVisibility(View.GONE);
                                getRewardBtn.setVisibility(View.VISIBLE);
                                doneBtn.setVisibility(View.GONE);
                            } else if (item.status == 3 && item.completeNum >= item.taskNum) {
                                acceptBtn.setVisibility(View.GONE);
                                toDoBtn.setVisibility(View.GONE);
                                getRewardBtn.setVisibility(View.GONE);
                                doneBtn.setVisibility(View.VISIBLE);
                            }

                            // Listeners go on all three action buttons whatever the state; hidden
                            // views get no taps, so the state branches above decide which action
                            // can be reached.
                            acceptBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The accept reply arrives in showChallengeOrder, which
                                    // reloads the list on success.
                                    presenter.acceptChallenge(item.id);
                                }
                            });

                            // For a game challenge the to-do action opens the game menu and
                            // finishes this activity, so it no longer stays on the back stack.
                            toDoBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    GameMenuActivity.start(ChallengeActivity.this);
                                    finish();
                                }
                            });

                            getRewardBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The claim reply arrives in showChallengeInfo, which reloads
                                    // the list on success.
                                    presenter.awardChallenge(item.id);
                                }
                            });

                            gameContainer.addView(itemView);

                        }
                    }
                } else {
                    // Sets the same hidden state that onCreate sets for other channels, again on
                    // every reload that reaches this branch.
                    gameButton.setVisibility(View.INVISIBLE);
                    gameTitle.setVisibility(View.GONE);
                    gameContainer.setVisibility(View.GONE);
                }

            }

            // Task rows are built the same way as game rows and differ only in where the to-do
            // button leads.
            List<ChallengeItem> taskList = result.taskList;
            if (null == taskList || taskList.size() == 0) {
                taskContainer.setVisibility(View.GONE);
            } else {
                taskContainer.setVisibility(View.VISIBLE);
                for (int i = 0; i < taskList.size(); i++) {
                    final ChallengeItem item = taskList.get(i);
                    if (null != item) {
                        View itemView = LayoutInflater.from(this).inflate(R.layout.challenge_item_layout, null);
                        TextView order = itemView.findViewById(R.id.order);
                        TextView title = itemView.findViewById(R.id.title);
                        TextView doneNum = itemView.findViewById(R.id.done_num);
                        TextView totalNum = itemView.findViewById(R.id.total_num);
                        TextView acceptBtn = itemView.findViewById(R.id.accept_btn);
                        TextView toDoBtn = itemView.findViewById(R.id.to_do_btn);
                        TextView getRewardBtn = itemView.findViewById(R.id.get_reward_btn);
                        TextView doneBtn = itemView.findViewById(R.id.done_btn);

                        order.setText("" + (i + 1));
                        title.setText(item.headline);
                        doneNum.setText(item.completeNum + "");
                        totalNum.setText("/" + item.taskNum);

                        // Same state-to-button mapping as the game rows, with the same
                        // fall-through for unmatched combinations.
                        if (item.status == 0) {
                            acceptBtn.setVisibility(View.VISIBLE);
                            toDoBtn.setVisibility(View.GONE);
                            getRewardBtn.setVisibility(View.GONE);
                            doneBtn.setVisibility(View.GONE);
                        } else if (item.status == 1) {
                            acceptBtn.setVisibility(View.GONE);
                            toDoBtn.setVisibility(View.VISIBLE);
                            getRewardBtn.setVisibility(View.GONE);
                            doneBtn.setVisibility(View.GONE);
                        } else if (item.status == 2 && item.completeNum >= item.taskNum) {
                            acceptBtn.setVisibility(View.GONE);
                            toDoBtn.setVisibility(View.GONE);
                            getRewardBtn.setVisibility(View.VISIBLE);
                            doneBtn.setVisibility(View.GONE);
                        } else if (item.status == 3 && item.completeNum >= item.taskNum) {
                            acceptBtn.setVisibility(View.GONE);
                            toDoBtn.setVisibility(View.GONE);
                            getRewardBtn.setVisibility(View.GONE);
                            doneBtn.setVisibility(View.VISIBLE);
                        }

                        acceptBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                presenter.acceptChallenge(item.id);
                            }
                        });

                        toDoBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // HomeActivity.TAB_LOBBY is used here and by the lobby button
                                // in onCreate.
                                HomeActivity.startHomeWithTab(ChallengeActivity.this, HomeActivity.TAB_LOBBY);
                                // Finishing here removes this activity from the back stack, unlike
                                // the lobby button set up in onCreate, which leaves it open.
                                finish();
                            }
                        });

                        getRewardBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                presenter.awardChallenge(item.id);
                            }
                        });

                        taskContainer.addView(itemView);

                    }
                }
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before the findViewById calls below, or each lookup returns
        // null.
        setContentView(R.layout.activity_challenge);
        initTitleBar();
        lobbyButton = findViewById(R.id.lobby_btn);
        gameButton = findViewById(R.id.game_btn);
        gameTitle = findViewById(R.id.game_title);
        // Both containers are kept in fields because showChallengeResult fills and clears them on
        // every load.
        taskContainer = findViewById(R.id.task_mission_container);
        gameContainer = findViewById(R.id.game_mission_container);

        lobbyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the row buttons, this leaves the challenge screen open underneath.
                HomeActivity.startHomeWithTab(ChallengeActivity.this, HomeActivity.TAB_LOBBY);
            }
        });

        gameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameMenuActivity.start(ChallengeActivity.this);
            }
        });

        // Done once at start-up; showChallengeResult repeats the same check for the game rows, so
        // the two places must change together.
        if (Arrays.asList(CapyApplication.CHANNEL_LIST_2).contains("qubanghuzhu")) {
            gameButton.setVisibility(View.VISIBLE);
            gameTitle.setVisibility(View.VISIBLE);
            gameContainer.setVisibility(View.VISIBLE);
        } else {
            gameButton.setVisibility(View.INVISIBLE);
            gameTitle.setVisibility(View.GONE);
            gameContainer.setVisibility(View.GONE);
        }

        // The presenter is created after every view is found, and the list is requested last, so
        // the callbacks find each field set.
        presenter = new ChallengePresenter(this);
        presenter.loadChallenges();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending requests so no callback reaches this destroyed activity; the presenter
        // cannot be used afterwards.
        presenter.onAction();
    }

    /**
     * 接受挑战任务接口返回
     */
    @Override
    public void showChallengeOrder(AcceptResponse result) {
        // A failure shows the same message as a failed reward claim; on success the list is
        // reloaded to show the new status, with no toast.
        if (null == result || result.code != 0) {
            showToast("领取失败，请重试");
        } else {
            presenter.loadChallenges();
        }
    }

}
