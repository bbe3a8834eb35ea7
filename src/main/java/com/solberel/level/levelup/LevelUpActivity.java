/*
 * Drives the level-up screen, which has a scrolling banner of randomly built prize notices, a
 * deadline line, a block of numbered starter missions with claim buttons, and a task list chosen
 * by the user's stored level. LevelUpPresenter does the network work and reports back through the
 * LevelUpView methods. onCreate loads the task list once; onResume reloads the missions each time
 * the screen becomes visible, and a successful claim reloads them again. Task rows open details
 * only for logged-in users, and the shield dialog removes rows from the adapter without any
 * request.
 */
package com.solberel.level.levelup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solberel.R;
import com.solberel.common.ApiResponse;
import com.solberel.common.BaseActivity;
import com.solberel.common.BaseView;
import com.solberel.common.user.UserStore;
import com.solberel.detail.MissionDetailActivity;
import com.solberel.detail.ShieldDialog;
import com.solberel.level.MissionListResult;
import com.solberel.login.LoginActivity;
import com.solberel.task.TaskAdapter;
import com.solberel.task.TaskItem;
import com.solberel.task.TaskListResponse;
import com.solberel.task.TaskListUtils;
import com.solberel.video.VideoDialogActivity;
import com.sunfusheng.marqueeview.MarqueeView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class LevelUpActivity extends BaseActivity implements LevelUpView, BaseView, TaskAdapter.TaskActionListener, ShieldDialog.ShieldListener {
    private LevelUpPresenter presenter = null;

    private MarqueeView banner = null;
    private LinearLayout missionContainer = null;
    private TextView timeLimitText = null;

    private ListView missionListView = null;
    private TextView recommendTitle = null;
    private TaskAdapter missionAdapter = null;

    /**
     * Read once in onCreate from UserStore and used only to pick the recommended-level title.
     */
    private Integer userLevel = null;

    /**
     * Builds twenty notices, each pairing a name and a reward picked independently and uniformly
     * from the two arrays, so repeats can occur. banner must already be bound, which onCreate does
     * before calling this.
     */
    private void showRandomNotices() {
        //名字
        String[] name = {"干柴哥", "真的小珍妮", "ohman", "两端", "强子", "宝贝", "Z.", "刻晴", "博丽灵梦", "轩舞", "三哥", "fhh", "兔先生", "Kent", "dingke", "TOS", "*A", "阿杰", "阿拉斯加海湾", "阿狸", "傲岸", "阿松", "阿四", "向着美好", "阿哲", "惠宣儿", "Araon", "Acc", "爱环", "AiChen", "Aidan", "张三", "Alice", "Aloo", "Amber", "Jane Doe", "Apple", "翱翔", "Andy", "Audrey", "白领丽人", "banana", "半生沉浮", "宝贝之家", "Be Bold", "贝壳", "奔跑的小蘑菇", "小夏", "别闹了", "沧海泛渔", "虫天", "春晓", "ckid", "匆匆", "大白", "战哥", "在路上", "YWY", "云淡风轻", "圆圆脸", "Yr", "yao迪", "岩", "Y.X.Z", "乐乐", "欣欣", "小散", "小六六~", "夏日小可", "wzh", "文斌", "W。", "Vincent", "香芋", "Tim", "以晴", "john roe", "T.L", "sunny", "苏白", "斯人", "耍范c", "Sherry", "山鸟和鱼", "沙漠中的水", "seven", "三十", "三千世界", "小泡芙", "S.", "ruijie", "瑞思", "Ruby", "锐", "Robin", "RGB", "Rennes", "人生海海", "Mary Major", "rain", "Rae", "QQWC", "秋刀鱼", "清雅", "巧克力", "七七", "企鹅", "(/≧▽≦)/", "皮耶", "PAULK", "oULIN", "Lisa李四", "nanxi", "娜依", "木头", "木木", "Mr.WJ", "沫沫", "明威", "MIG", "Micky", "米米", "梦梦", "蚂蚁", "马超", "Lydia", "luhua", "lu", "LL", "龙哥", "Lily", "wang wu", "莲子", "恋雨", "离山", "Later", "雷雷", "狼", "koko", "开心麻花", "Jun", "桔子桔子", "九亿帅哥的梦", "敬业", "Jing", "叫我考第一", "娇花", "加冰", "JC", "Jacy", "Isla.", "ice_阿月", "hrh", "华丽", "Hiro", "hefei"};
        List<String> nameList = new ArrayList<>(Arrays.asList(name));
        List<String> notificationNotes = new ArrayList<>();

        //领取到的礼品
        Random rand = new Random();
        String[] randomReward = {"0.1元", "0.2元", "0.3元", "0.5元", "1元", "3元", "5元", "10元", "白金会员"};
        List<String> rewardList = new ArrayList<>(Arrays.asList(randomReward));
        for (int i = 0; i < 20; i++) {
            // Math.random() returns a value in [0, 1), so multiplying by the size and truncating
            // gives an index from 0 to size - 1. For example, with nine rewards, 0.95 gives 8.55,
            // which truncates to index 8.
            int chooseName = (int) (Math.random() * nameList.size());
            int chooseReward = (int) (Math.random() * rewardList.size());
            notificationNotes.add("\"" + nameList.get(chooseName) + "\" 抽到奖励 " + rewardList.get(chooseReward) + "！");
        }

        banner.setNotices(notificationNotes);
        banner.startWithList(notificationNotes);
    }

    public static void launch(Activity context) {
        Intent intent = new Intent(context, LevelUpActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void showTip(String message) {
        showToast(message);
    }

    @Override
    public void onAwardResult(ApiResponse result) {
        // A null result gets a fixed failure toast. A non-zero code shows the server message and
        // stops. Code 0 shows the message and reloads the missions, so the rows are redrawn from
        // the server's new statuses.
        if (result == null) {
            showToast("领取奖励失败，请重试");
            return;
        }
        if (result.code != 0) {
            showToast(result.message);
            return;
        }

        showToast(result.message);
        // 领取成功后刷新新手任务
        presenter.loadMissions();
    }

    /**
     * Measures every row and sets the ListView's height to their total, so all rows show at full
     * height instead of the list scrolling inside a smaller box.
     */
    public void fixListViewHeight(ListView missionListView) {
        ListAdapter adapter = missionListView.getAdapter();

        if (adapter == null) {
            return;
        }

        // Rows are measured no wider than the display. The height spec value 0 is UNSPECIFIED, so
        // each row takes its natural height.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(getWindowManager().getDefaultDisplay().getWidth(), View.MeasureSpec.AT_MOST);
        int totalHeight = 0;
        View view = null;
        for (int i = 0; i < adapter.getCount(); i++) {
            view = adapter.getView(i, null, missionListView);
            view.measure(desiredWidth, 0);
            totalHeight += view.getMeasuredHeight();
        }

        // Dividers sit only between rows, hence count - 1, and the list's own top and bottom
        // padding is added. For example, three 100px rows with 2px dividers and 10px padding on
        // each side give 300 + 4 + 20 = 324.
        totalHeight += (missionListView.getDividerHeight() * (adapter.getCount() - 1)) + (missionListView.getPaddingTop() + missionListView.getPaddingBottom());

        ViewGroup.LayoutParams params = missionListView.getLayoutParams();
        params.height = totalHeight;
        missionListView.setLayoutParams(params);
    }

    @Override
    public void showMissions(MissionListResult result) {
        // Old rows are cleared first because this runs on every resume and after each claim;
        // without the clear, rows would pile up.
        missionContainer.removeAllViews();
        // A null result, a non-zero code and an empty mission list each hide the whole mission
        // block after a toast.
        if (result == null) {
            showToast("请求新手任务失败");
            missionContainer.setVisibility(View.GONE);
            return;
        } else {
            if (result.code != 0) {
                showToast(result.message);
                missionContainer.setVisibility(View.GONE);
                return;
            }
        }

        List<MissionListResult.Mission> missions = result.missions;
        if (missions == null || missions.size() == 0) {
            showToast("请求新手任务失败");
            missionContainer.setVisibility(View.GONE);
            return;
        }

        missionContainer.setVisibility(View.VISIBLE);

        // Order numbers come from the list index, so a null entry is skipped but still uses up its
        // number. For example, if the second mission is null, the rows read 1 and 3.
        for (int i = 0; i < missions.size(); i++) {
            MissionListResult.Mission mission = missions.get(i);

            if (mission == null) {
                continue;
            }
            View view = LayoutInflater.from(this).inflate(R.layout.level_mission_item, null);

            TextView order = (TextView) view.findViewById(R.id.order);
            TextView title = (TextView) view.findViewById(R.id.title);
            TextView uncompleteBtn = (TextView) view.findViewById(R.id.uncomplete_btn);
            TextView getRewardBtn = (TextView) view.findViewById(R.id.get_reward_btn);
            TextView doneBtn = (TextView) view.findViewById(R.id.done_btn);
            TextView timeOutBtn = (TextView) view.findViewById(R.id.time_out_btn);

            order.setText(i + 1 + "");
            title.setText(mission.headline);

            // For the four known statuses exactly one state button is visible. Any other status
            // leaves the visibility that the row layout itself sets.
            if (TextUtils.equals(mission.status, "HAVE_COMPLETE")) { //完成未领取
                uncompleteBtn.setVisibility(View.GONE);
                getRewardBtn.setVisibility(View.VISIBLE);
                doneBtn.setVisibility(View.GONE);
                timeOutBtn.setVisibility(View.GONE);
            } else if (TextUtils.equals(mission.status, "HAVE_AWARD")) { //完成已领取
                uncompleteBtn.setVisibility(View.GONE);
                getRewardBtn.setVisibility(View.GONE);
                doneBtn.setVisibility(View.VISIBLE);
                timeOutBtn.setVisibility(View.GONE);
            } else if (TextUtils.equals(mission.status, "NOT_COMPLETE")) { //未完成
                uncompleteBtn.setVisibility(View.VISIBLE);
                getRewardBtn.setVisibility(View.GONE);
                doneBtn.setVisibility(View.GONE);
                timeOutBtn.setVisibility(View.GONE);
            } else if (TextUtils.equals(mission.status, "HAVE_EXCEED")) { //已过期
                uncompleteBtn.setVisibility(View.GONE);
                getRewardBtn.setVisibility(View.GONE);
                doneBtn.setVisibility(View.GONE);
                timeOutBtn.setVisibility(View.VISIBLE);
            }

            uncompleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

            //领取奖励
            getRewardBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener captures this row's mission, so each claim button sends its own
                    // id. The outcome comes back through onAwardResult.
                    presenter.claimReward(mission.id);
                }
            });

            missionContainer.addView(view);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level_up);
        initTitleBar();

        userLevel = UserStore.getInstance(this).getLevel();

        findViewById(R.id.video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoDialogActivity.launch(LevelUpActivity.this);
            }
        });

        // The presenter is created here because onResume, which runs after onCreate, uses it to
        // load the missions.
        presenter = new LevelUpPresenter(this);
        timeLimitText = findViewById(R.id.time_limit_text);

        recommendTitle = findViewById(R.id.recommand_mission_list_text);

        banner = (MarqueeView) findViewById(R.id.banner);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年M月d日 HH:mm", Locale.SIMPLIFIED_CHINESE);
        // SimpleDateFormat.format treats a Number as epoch milliseconds. Adding 864000 * 1000L =
        // 864,000,000 ms therefore shows a deadline ten days after createTime.
        String date = sdf.format(UserStore.getInstance(this).createTime + (864000 * 1000L));
        timeLimitText.setText("" + date + " 前可抽奖");

        missionContainer = findViewById(R.id.level_mission_container);

        missionAdapter = new TaskAdapter(LevelUpActivity.this, this);

        missionListView = findViewById(R.id.list_view);
        missionListView.setAdapter(missionAdapter);

        //根据当前等级显示接单可升级至的等级
        if (userLevel < 3) {
            // Levels below 3 all target level 3, and levels 3, 4 and 5 each target the next level.
            recommendTitle.setText("冲3级");
        } else if (userLevel == 3) {
            recommendTitle.setText("冲4级");
        } else if (userLevel == 4) {
            recommendTitle.setText("冲5级");
        } else if (userLevel == 5) {
            recommendTitle.setText("冲6级");
        } else if (userLevel >= 6 && userLevel < 12) {
            recommendTitle.setText("冲" + (userLevel + 1) + "级");
        } else {
            recommendTitle.setText("冲级");
        }

        missionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes straight into the adapter's items, since no header view is
                // added to this list here.
                TaskItem itemInfo = missionAdapter.getItems().get(position);
                // 检查是否已登录
                if (UserStore.getInstance(LevelUpActivity.this).checkLoggedIn()) {
                    MissionDetailActivity.launch(LevelUpActivity.this, itemInfo.taskId);
                } else {
                    // Users who are not logged in are sent to the login screen instead of the task
                    // detail.
                    LoginActivity.start(LevelUpActivity.this, 11);
                }
            }
        });


        // The task list loads only once, here, unlike the missions, so it is not refreshed when
        // the user returns to the screen.
        presenter.loadBonusList(UserStore.getInstance(this).getLevel());

        // Called last so that banner has already been bound by findViewById above.
        showRandomNotices();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // onResume also runs right after onCreate, so the missions load on first display as well
        // as on every return.
        super.onResume();
        // 每次页面可见时，都请求新手任务
        presenter.loadMissions();
    }


    /**
     * 任务列表数据处理
     */
    @Override
    public void showBonusList(TaskListResponse response) {
        // A null response, missing items and an empty list all become an empty list, so no old
        // items stay on screen.
        if (response == null || response.items == null || response.items.size() == 0) {
            missionAdapter.setItems(new ArrayList<TaskItem>());
        } else {
            missionAdapter.setItems(response.items);
        }

        missionAdapter.notifyDataSetChanged();
        missionListView.smoothScrollToPosition(0);

        // The height fix runs after the new items are set, because it measures the adapter's
        // current rows; run earlier, it would size the list for the old data.
        fixListViewHeight(missionListView);
    }


    @Override
    public void onShieldClicked(TaskItem itemInfo) {
        // Shielding requires login; guests get a toast and no dialog.
        if (!UserStore.getInstance(LevelUpActivity.this).checkLoggedIn()) {
            showToast("请先登录");
            return;
        }

        ShieldDialog shieldDialog = new ShieldDialog(LevelUpActivity.this,
                LevelUpActivity.this, LevelUpActivity.this,
                itemInfo.taskUserId + "",
                itemInfo.taskName,
                this);
        shieldDialog.show();
    }

    @Override
    public void onShieldSelected(String type, String taskUserId, String taskName) {
        // Type "1" removes rows by task name and "2" removes them by task user id; any other type
        // removes nothing but still refreshes the list. Integer.parseInt throws
        // NumberFormatException if taskUserId is not a decimal integer.
        if ("1".equals(type)) {
            missionAdapter.removeByTaskName(taskName);
        } else if ("2".equals(type)) {
            missionAdapter.removeByTaskUserId(Integer.parseInt(taskUserId));
        }
        missionAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAvatarClicked(TaskItem itemInfo) {
        // Hands the avatar tap to TaskListUtils, passing this activity and the tapped item.
        TaskListUtils.bindListener(this, itemInfo);
    }
}
