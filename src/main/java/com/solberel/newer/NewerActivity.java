/*
 * Screen for new-user missions. onCreate wires the video, group and tip buttons and shows the
 * claim deadline one week after the account's creation time. It also starts a scrolling banner of
 * generated withdrawal notices and creates the NewerPresenter. Each onResume asks the presenter
 * for the mission list, which arrives in onMissionListLoaded and is rebuilt as one inflated row
 * per mission. A row's buttons depend on the mission status: the to-do button navigates by mission
 * type, and the claim button calls presenter.claimAward. Its result reaches onAwardReceived, which
 * reloads the list on success.
 */
package com.solberel.newer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solberel.R;
import com.solberel.common.BaseActivity;
import com.solberel.common.TipDialog;
import com.solberel.common.user.UserStore;
import com.solberel.game.menu.GameMenuActivity;
import com.solberel.home.HomeActivity;
import com.solberel.personalinfo.PersonalInfoActivity;
import com.solberel.question.QuestionActivity;
import com.solberel.share.ShareDialogActivity;
import com.solberel.video.VideoDialogActivity;
import com.sunfusheng.marqueeview.MarqueeView;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class NewerActivity extends BaseActivity implements NewerView {
    /**
     * Created at the end of onCreate, before the first onResume calls loadAwardList; the row click
     * handlers also use it.
     */
    private NewerPresenter presenter = null;

    private LinearLayout noticeContainer = null;
    private MarqueeView banner = null;
    private LinearLayout missionContainer = null;
    private ImageView titleTip = null;
    private TextView joinQqGroup = null;
    private TextView timeLimitText = null;

    /**
     * Starts the screen with no extras; everything it shows comes from UserStore, local data and
     * the presenter.
     */
    public static void start(Activity context) {
        Intent intent = new Intent(context, NewerActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newer);
        initTitleBar();

        findViewById(R.id.video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoDialogActivity.start(NewerActivity.this);
            }
        });
        noticeContainer = (LinearLayout) findViewById(R.id.notice_container);
        banner = (MarqueeView) findViewById(R.id.banner);
        timeLimitText = (TextView) findViewById(R.id.time_limit_text);
        joinQqGroup = (TextView) findViewById(R.id.join_qq_group);

        joinQqGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openQqGroup(NewerActivity.this);
            }
        });
        missionContainer = (LinearLayout) findViewById(R.id.mission_container);
        titleTip = (ImageView) findViewById(R.id.title_tip);
        titleTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new TipDialog(NewerActivity.this).showWithContent("提示",
                    "注册一周之内的新人有资格参加并领取任务，完成后请手动领取奖励。如注册一周内领取任务，但第八天才审核通过，则不算作完成任务的计数，请注意。");
            }
        });

        SimpleDateFormat sf = new SimpleDateFormat("yyyy年M月d日 HH:mm", Locale.SIMPLIFIED_CHINESE);
        // 7 * 24 * 3600 * 1000 is 604,800,000 ms, one week, which still fits in an int before
        // being added to createTime. The text shows the moment exactly one week after account
        // creation.
        timeLimitText.setText(sf.format(UserStore.getInstance(this).createTime + 7 * 24 * 3600 * 1000) + " 前可领取");

        // The notices are built locally and do not depend on the presenter, so the banner fills
        // before any network reply.
        loadNotices();

        presenter = new NewerPresenter(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is fetched again each time the screen returns to the front, including after a
        // to-do button has opened another activity.
        presenter.loadAwardList();
    }

    /**
     * Builds 20 banner lines, each pairing a nickname picked at random from the fixed list with a
     * random amount, and hands them to the MarqueeView. Names can repeat because each pick is
     * independent.
     */
    private void loadNotices() {
        List<String> nicknameList = new ArrayList<String>(Arrays.asList("干柴哥", "真的小珍妮", "ohman",
            "两端", "强子", "宝贝", "Z.", "刻晴", "博丽灵梦", "轩舞", "三哥", "fhh", "兔先生", "Kent",
            "pinecone", "TOS", "*A", "阿杰", "阿拉斯加海湾", "阿狸", "傲岸", "阿松", "阿四", "向着美好", "阿哲",
            "惠宣儿", "Araon", "Acc", "爱环", "AiChen", "Aidan", "周若溪", "Alice", "Aloo", "Amber",
            "Lena Wu", "Apple", "翱翔", "Andy", "Audrey", "白领丽人", "banana", "半生沉浮", "宝贝之家",
            "Be Bold", "贝壳", "奔跑的小蘑菇", "小夏", "别闹了", "沧海泛渔", "虫天", "春晓", "ckid",
            "匆匆", "大白", "战哥", "在路上", "YWY", "云淡风轻", "圆圆脸", "Yr", "yao迪", "岩", "Y.X.Z",
            "乐乐", "欣欣", "小散", "小六六~", "夏日小可", "wzh", "文斌", "W。", "Vincent", "香芋", "Tim",
            "以晴", "milo he", "T.L", "sunny", "苏白", "斯人", "耍范c", "Sherry", "山鸟和鱼",
            "沙漠中的水", "seven", "三十", "三千世界", "小泡芙", "S.", "ruijie", "瑞思", "Ruby", "锐",
            "Robin", "RGB", "Rennes", "人生海海", "Flora Tan", "rain", "Rae", "QQWC", "秋刀鱼", "清雅",
            "巧克力", "七七", "企鹅", "(/≧▽≦)/", "皮耶", "PAULK", "oULIN", "Daisy林", "nanxi", "娜依",
            "木头", "木木", "Mr.WJ", "沫沫", "明威", "MIG", "Micky", "米米", "梦梦", "蚂蚁", "马超",
            "Lydia", "tofu", "lu", "LL", "龙哥", "Lily", "xu mo", "莲子", "恋雨", "离山", "Later",
            "雷雷", "狼", "koko", "开心麻花", "Jun", "桔子桔子", "九亿帅哥的梦", "敬业", "Jing", "叫我考第一",
            "娇花", "加冰", "JC", "Jacy", "Isla.", "ice_阿月", "hrh", "华丽", "Hiro", "hefei"));
        List<String> notices = new ArrayList<>();
        Random rand = new Random();
        for (int i = 0; i < 20; i++) {
            // Math.random() is below 1, so the index runs from 0 to size - 1 and never passes the
            // end of the list.
            int nameIndex = (int) (Math.random() * nicknameList.size());
            // nextInt(4000) gives 0 to 3999, and adding 100 gives 100 to 4099. The fraction is
            // rounded half up (mode 4) to one decimal, so 250 and 0.46 give 350 + 0.5 = 350.5, and
            // a fraction of 0.97 adds a full 1.0.
            double price = rand.nextInt(4000) + 100 + (BigDecimal.valueOf(rand.nextDouble()))
                .setScale(1, 4).doubleValue();
            String notice = "\"" + nicknameList.get(nameIndex) + "\" 已提现 " + price + "元！";
            notices.add(notice);
        }
        banner.setNotices(notices);
        banner.startWithList(notices);
    }

    @Override
    public void onAwardReceived(final AwardResult result) {
        if (result == null) {
            showToast("领取奖励失败，请重试");
            return;
        }

        // Success reloads the list so the claimed mission's row can change from claim to done; a
        // failure leaves the rows as they are.
        if (result.code != 0) {
            showToast(result.message);
        } else {
            showToast("领取奖励成功");
            presenter.loadAwardList();
        }
    }

    @Override
    public void onMissionListLoaded(final NewerMissionListResult listResult) {
        // The container is cleared first so that repeated loads, one per onResume or successful
        // claim, do not stack duplicate rows. Each failure path below then hides the emptied
        // container.
        missionContainer.removeAllViews();
        if (listResult == null) {
            showToast("请求新手任务失败");
            missionContainer.setVisibility(View.GONE);
            return;
        } else if (listResult.code != 0) {
            showToast(listResult.message);
            missionContainer.setVisibility(View.GONE);
            return;
        }
        List<NewerMissionListResult.Mission> missions = listResult.missions;
        // An empty list is handled like a failed request instead of being shown as an empty state.
        if (missions == null || missions.size() == 0) {
            showToast("请求新手任务失败");
            missionContainer.setVisibility(View.GONE);
            return;
        }
        missionContainer.setVisibility(View.VISIBLE);

        for (int i = 0; i < missions.size(); i++) {
            final NewerMissionListResult.Mission mission = missions.get(i);
            // Skipped null entries still use up an index, so the displayed order numbers follow
            // list position.
            if (mission == null) {
                continue;
            }

            // Inflated with no parent; each row is a new view added to missionContainer at the end
            // of this iteration.
            View container = LayoutInflater.from(this).inflate(R.layout.newer_mission_item, null);

            TextView order = (TextView) container.findViewById(R.id.order);
            TextView title = (TextView) container.findViewById(R.id.title);
            TextView rewardValue = (TextView) container.findViewById(R.id.reward_value);

            TextView todoBtn = (TextView) container.findViewById(R.id.to_do_btn);
            TextView getRewardBtn = (TextView) container.findViewById(R.id.get_reward_btn);
            TextView doneBtn = (TextView) container.findViewById(R.id.done_btn);
            TextView timeOut = (TextView) container.findViewById(R.id.time_out_btn);

            LinearLayout commonTitle = (LinearLayout) container.findViewById(R.id.common_title);
            LinearLayout specialTitle1 = (LinearLayout) container.findViewById(R.id.special_title_1);
            LinearLayout specialTitle2 = (LinearLayout) container.findViewById(R.id.special_title_2);

            // Example: the third mission with 1 of 3 done and reward 2.5 shows 3, its title
            // followed by (1/3), and +2.5元.
            order.setText("" + (i + 1));
            title.setText(mission.title + "(" + mission.completedCount + "/" + mission.totalCount + ")");
            rewardValue.setText("+" + mission.reward + "元");

            // Type 11 swaps the common title row for the two special title rows; every other type
            // shows the common one.
            if (mission.type != 11) {
                commonTitle.setVisibility(View.VISIBLE);
                specialTitle1.setVisibility(View.GONE);
                specialTitle2.setVisibility(View.GONE);
            } else {
                commonTitle.setVisibility(View.GONE);
                specialTitle1.setVisibility(View.VISIBLE);
                specialTitle2.setVisibility(View.VISIBLE);
            }

            // For a known status exactly one action button shows: NOT_COMPLETE shows to-do,
            // HAVE_COMPLETE shows claim, HAVE_AWARD shows done and HAVE_EXCEED shows timed out.
            // Any other status, including null, leaves the visibility set in the layout.
            if (TextUtils.equals(mission.status, "HAVE_COMPLETE")) {
                todoBtn.setVisibility(View.GONE);
                getRewardBtn.setVisibility(View.VISIBLE);
                doneBtn.setVisibility(View.GONE);
                timeOut.setVisibility(View.GONE);
            } else if (TextUtils.equals(mission.status, "HAVE_AWARD")) {
                todoBtn.setVisibility(View.GONE);
                getRewardBtn.setVisibility(View.GONE);
                doneBtn.setVisibility(View.VISIBLE);
                timeOut.setVisibility(View.GONE);
            } else if (TextUtils.equals(mission.status, "NOT_COMPLETE")) {
                todoBtn.setVisibility(View.VISIBLE);
                getRewardBtn.setVisibility(View.GONE);
                doneBtn.setVisibility(View.GONE);
                timeOut.setVisibility(View.GONE);
            } else if (TextUtils.equals(mission.status, "HAVE_EXCEED")) {
                todoBtn.setVisibility(View.GONE);
                getRewardBtn.setVisibility(View.GONE);
                doneBtn.setVisibility(View.GONE);
                timeOut.setVisibility(View.VISIBLE);
            }
            // Listeners are set on every row whatever its status; mission is final, so each
            // listener keeps its own row's mission.
            todoBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Types 1, 2, 3, 7, 8, 11 and any unlisted type only close this screen. Types
                    // 5, 6 and 9 open another screen and then close this one. Types 4 and 10 open
                    // a screen and leave this one open, so coming back triggers onResume's reload.
                    switch (mission.type) {
                        case 1:
                        case 2:
                        case 3:
                        case 7:
                        case 8:
                        default:
                            finish();
                            break;

                        case 4:
                            ShareDialogActivity.startWithParams(
                                NewerActivity.this,
                                "share_register",
                                UserStore.getInstance(NewerActivity.this).getInviteCode());
                            break;

                        case 5:
                            PersonalInfoActivity.start(NewerActivity.this);
                            finish();
                            break;

                        case 6:
                            GameMenuActivity.start(NewerActivity.this);
                            finish();
                            break;

                        case 9:
                            HomeActivity.start(NewerActivity.this, HomeActivity.TAB_MINE);
                            finish();
                            break;

                        case 10:
                            // 处理问卷
                            QuestionActivity.start(NewerActivity.this);
                            break;

                        case 11:
                            finish();
                            break;
                    }
                }
            });

            getRewardBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The mission id is sent as the award id, and the outcome comes back through
                    // onAwardReceived.
                    presenter.claimAward(mission.id);
                }
            });

            missionContainer.addView(container);
        }
    }

    /**
     * Starts an intent carrying an mqqopensdkapi URI whose url parameter ends with UserStore's
     * getQqParam value. It returns true once startActivity succeeds and false if startActivity
     * throws.
     */
    public boolean openQqGroup(Activity context) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi"
            + "://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" + UserStore.getInstance(this).getQqParam()));
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            return false;
        }
    }
}
