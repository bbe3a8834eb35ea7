/*
 * Drives the invite screen: it inflates the layout, restyles fixed reward texts with colored and
 * enlarged spans, and wires buttons that share an invite link, copy the invite code, open related
 * screens or send a logged-out user to login. Data loading goes through the FriendPresenter built
 * at the end of onCreateView, which gets this fragment as its view; refreshUserState starts the
 * loads, and the InviteView callbacks below fill widgets from the responses. Login state is read
 * from UserStore at each action rather than cached, and a login started with REQUEST_LOGIN comes
 * back through onActivityResult, which refreshes the screen. All view fields and the presenter are
 * null until onCreateView has run, so refreshUserState and every callback need it to have finished
 * first.
 */
package com.solberel.invite;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.solberel.R;
import com.solberel.act.RecruitActivity;
import com.solberel.common.BaseFragment;
import com.solberel.common.user.UserStore;
import com.solberel.home.HomeHost;
import com.solberel.login.LoginActivity;
import com.solberel.rank.RankActivity;
import com.solberel.share.PicShareActivity;
import com.solberel.share.ShareDialogActivity;
import com.solberel.share.ShareUtil;
import com.solberel.spread.friend.FriendListActivity;
import com.solberel.spread.friend.InviteLevel;
import com.solberel.supermaster.InviteTipDialog;
import com.solberel.supermaster.SuperMasterActivity;
import com.solberel.util2.PicUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.sunfusheng.marqueeview.MarqueeView;
import com.tencent.tauth.UiError;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class SpreadFragment extends BaseFragment implements HomeHost, InviteView, ShareUtil.ShareListener {
	/**
	 * Request code passed to every LoginActivity.start call here and matched in onActivityResult;
	 * any other code reaching onActivityResult is ignored by this class.
	 */
	private static final int REQUEST_LOGIN = 11;

	private SmartRefreshLayout refreshLayout = null;
	private TextView commitInviteCodeBtn = null;
	private TextView inputInviteCodeBtn = null;
	private TextView rewardIntroBtn = null;
	private TextView myFriendsBtn = null;

	private LinearLayout rewardDescPanel = null;
	private LinearLayout myFriendPanel = null;

	private TextView inviteCode = null;
	private TextView shareRankBtn = null;
	private TextView copyBtn = null;
	private ImageView inviteBtn = null;
	private TextView inviteBtnNow = null;
	private TextView applySuperMasterBtn = null;
	private TextView becomeSuperMasterBtn = null;
	private TextView spreadRankBtn = null;
	private FriendPresenter presenter = null;
	private LinearLayout shareWxSessionBtn = null;
	private LinearLayout shareWxFriendBtn = null;
	private LinearLayout shareQqBtn = null;
	private LinearLayout shareQrcodeBtn = null;
	private LinearLayout shareMoreBtn = null;
	private TextView friendTodayLevelOne = null;
	private TextView friendTotalLevelOne = null;
	private TextView friendTodayRewardLevelOne = null;
	private TextView friendTotalRewardLevelOne = null;
	private TextView placeholderText1 = null;
	private TextView placeholderText2 = null;
	private RelativeLayout totalNumBtn = null;
	/**
	 * Last successful summary response, kept only when its code is 0; earlier values stay if a
	 * later load fails.
	 */
	private SlaveSummaryResponse rewardInfo = null;
	/**
	 * Inviter data shown by showInviteCodeDialog; set only in the valid == 0 and parentId != 0
	 * branches of onParentInfoLoaded, so it stays null until one of those has run.
	 */
	private ParentInfo inviteInfo = null;
	private MarqueeView marqueeBanner = null;
	private LinearLayout noticeContainer = null;
	private ImageView awardForeverIncomeIcon = null;
	private ImageView awardForeverTaskIcon = null;
	/**
	 * Level passed to FriendListActivity when the totals row is tapped; nothing in this class
	 * changes it from LEVEL_ONE.
	 */
	private int friendListType = InviteLevel.LEVEL_ONE;

	private LinearLayout topRewardInfo = null;

	private TextView rewardText1 = null;
	private TextView rewardText2 = null;
	private TextView rewardText3 = null;
	private TextView rewardText4 = null;
	private TextView rewardText5 = null;
	private TextView rewardText6 = null;
	private TextView rewardText7 = null;
	private TextView rewardText8 = null;
	private TextView rewardText9 = null;
	private TextView rewardText10 = null;
	private TextView loginAward1 = null;
	private TextView loginAward2 = null;
	/**
	 * 红包图标
	 */
	private ImageView packetsIconBtn = null;
	/**
	 * 打开红包按钮
	 */
	private TextView openPacketsBtn = null;

	private TextView refreshBtn = null;

	/**
	 * Gates the reload in onResume; onHiddenChanged clears it when the fragment is hidden and
	 * nothing in this class sets it back to true, so after the first hide onResume no longer
	 * reloads.
	 */
	private boolean refreshOnResume = true;

	/**
	 * Central reload used by onResume, pull-to-refresh, the refresh button and a successful login.
	 * Friend list and download links load in both states, while user info, profile and the
	 * first-friend reward load only when logged in. The reward load passes FALSE so
	 * onAwardCountLoaded pops a dialog only when the count is nonzero.
	 */
	private void refreshUserState() {
		if (UserStore.getInstance(getContext()).checkLoggedIn()) {
			inviteCode.setText(UserStore.getInstance(getActivity()).getInviteCode());
			copyBtn.setVisibility(View.VISIBLE);
			presenter.loadUserInfo();
		} else {
			inviteCode.setText("请先登录");
			// The listener is installed only while logged out but stays attached after login,
			// which is why the click handler checks login again before opening the login screen.
			inviteCode.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (UserStore.getInstance(getActivity()).checkLoggedIn()) {
						// 已经登录了，直接返回
						return;
					}
					LoginActivity.start(getActivity(), REQUEST_LOGIN);
				}
			});
			// Hidden while logged out so the placeholder text in inviteCode can't be copied as if
			// it were a code.
			copyBtn.setVisibility(View.GONE);
		}
		presenter.loadFriendList();
		presenter.loadDownloadLinks();
		if (UserStore.getInstance(getActivity()).checkLoggedIn()) {
			presenter.loadProfile();
		}
		if (UserStore.getInstance(getActivity()).checkLoggedIn()) {
			presenter.loadFirstFriendReward(Boolean.FALSE);
		}
	}

	public static SpreadFragment newInstance() {

		SpreadFragment fragment = new SpreadFragment();

		return fragment;
	}


	@Override
	public void onRefreshDone() {
		noticeContainer.setVisibility(View.GONE);
	}

	@Override
	public void onSlaveSummaryLoaded(SlaveSummaryResponse response) {
		// Stops the pull-to-refresh spinner before the error check, so a failed or null response
		// still ends the refresh.
		refreshLayout.finishRefresh();
		// Null or a nonzero code leaves all counters and rewardInfo unchanged.
		if (response == null || response.code != 0) {
			return;
		}
		rewardInfo = response;
		friendTodayLevelOne.setText("" + response.slaveOne.slaveNum);
		friendTotalLevelOne.setText("" + response.slaveOne.slaveTotal);
		// Amounts are shown with two decimals rounded half up, e.g. 0.125 becomes "0.13" and 3
		// becomes "3.00".
		BigDecimal decimal = new BigDecimal(response.slaveOne.payNum);
		friendTodayRewardLevelOne.setText("" + decimal.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
		BigDecimal decimal1 = new BigDecimal(response.slaveOne.payTotal);
		friendTotalRewardLevelOne.setText("" + decimal1.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
	}

	public void copyToClipboard(String text) {
		// Puts the text on the system clipboard as plain text under a fixed label; needs the
		// fragment to be attached because getActivity is used directly.
		ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = ClipData.newPlainText("复制内容", text);
		clipboard.setPrimaryClip(clip);
	}



	@Override
	public void onAwardCountLoaded(AwardCountResponse response, Boolean show) {
		// The show flag decides only the zero case: refreshUserState passes FALSE, so an automatic
		// load stays silent when nothing is waiting, while the packet icon and open button pass
		// TRUE, so a tap always shows the dialog, even with count 0. A nonzero count shows it
		// either way.
		if (response.count == 0) {
			if (show) {
				InviteRewardDialog dialog = new InviteRewardDialog(getActivity(), getActivity(), this, response.count);
				dialog.show();
			}
		} else {
			InviteRewardDialog dialog = new InviteRewardDialog(getActivity(), getActivity(), this, response.count);
			dialog.show();
		}
	}

	public void showInviteCodeDialog() {
		// Passes inviteInfo as is; the commit button that calls this is made visible only in the
		// branch of onParentInfoLoaded that has just stored a response with parentId != 0.
		MasterInfoDialog dialog = new MasterInfoDialog(getActivity(), this);
		dialog.showMaster(inviteInfo);
	}

	@Override
	public void onParentInfoLoaded(ParentInfo response) {
		// A null or failed response changes no button and keeps the previous inviteInfo.
		if (response == null || response.code != 0) {
			return;
		}
		// valid == 0 hides both inviter buttons and skips the parentId and registration-age
		// checks.
		if (response.valid == 0) {
			/**
			 * 未获取到邀请人信息
			 */
			inviteInfo = response;
			commitInviteCodeBtn.setVisibility(View.GONE);
			inputInviteCodeBtn.setVisibility(View.GONE);
			return;
		}

		// A nonzero parentId means an inviter exists, so the commit button shows its details and
		// the input button is hidden.
		if (response.parentId != 0) {
			/**
			 * 有邀请人
			 */
			inviteInfo = response;
			commitInviteCodeBtn.setVisibility(View.VISIBLE);
			inputInviteCodeBtn.setVisibility(View.GONE);
		} else {
			/**
			 * 读取注册的事件
			 */
			long createTime = UserStore.getInstance(getActivity()).createTime;
			long now = System.currentTimeMillis();
			long spent = now - createTime;
			/**
			 * 没有人邀请，注册时间小于24小时，显示填写邀请码的按钮
			 */
			commitInviteCodeBtn.setVisibility(View.GONE);
			// Example: an account created 23 hours ago gives 82,800,000 ≤ 86,400,000, so the input
			// button shows. Past 24 hours nothing hides it here, so it keeps whatever visibility
			// it had.
			if (spent <= 86400000L) {
				inputInviteCodeBtn.setVisibility(View.VISIBLE);
			}

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only this fragment's login request is handled, and a cancelled login does nothing at
		// all, not even a toast.
		if (requestCode == REQUEST_LOGIN && resultCode != Activity.RESULT_CANCELED) {
			if (resultCode == Activity.RESULT_OK) {
				// A missing login_result extra reads as -1 and is treated like any value other
				// than 1, that is as a failed login.
				if (data.getIntExtra("login_result", -1) == 1) {
					inviteCode.setText(UserStore.getInstance(getActivity()).getInviteCode());
					copyBtn.setVisibility(View.VISIBLE);
					refreshUserState();
					presenter.loadUserInfo();
				} else {
					showToast("登录失败");
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Every field below must be assigned before refreshUserState or any presenter callback
		// runs, since those use the views without null checks.
		View rootView = inflater.inflate(R.layout.fragment_spread, container, false);

		topRewardInfo = (LinearLayout) rootView.findViewById(R.id.top_reward_info);
		rewardText1 = (TextView) rootView.findViewById(R.id.reward1);
		rewardText2 = (TextView) rootView.findViewById(R.id.reward2);
		rewardText3 = (TextView) rootView.findViewById(R.id.reward3);
		rewardText4 = (TextView) rootView.findViewById(R.id.reward4);
		rewardText5 = (TextView) rootView.findViewById(R.id.reward5);
		rewardText6 = (TextView) rootView.findViewById(R.id.reward6);
		rewardText7 = (TextView) rootView.findViewById(R.id.reward7);
		rewardText8 = (TextView) rootView.findViewById(R.id.reward8);
		rewardText9 = (TextView) rootView.findViewById(R.id.reward9);
		rewardText10 = (TextView) rootView.findViewById(R.id.reward10);
		/**
		 * 登陆奖励
		 */
		loginAward1 = (TextView) rootView.findViewById(R.id.login_award1);
		loginAward2 = (TextView) rootView.findViewById(R.id.login_award2);
		/**
		 * 红包图标
		 */
		packetsIconBtn = (ImageView) rootView.findViewById(R.id.packets_icon_btn);
		openPacketsBtn = (TextView) rootView.findViewById(R.id.open_packets);

		refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.pull_to_refresh_layout);
		/**
		 * 设置下拉刷新的view
		 */
		refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
			@Override
			public void onRefresh(@NonNull RefreshLayout layout) {
				// While logged out no summary response ends the refresh, so it is stopped at once;
				// in this class the spinner is stopped only here and in onSlaveSummaryLoaded.
				if (!UserStore.getInstance(getActivity()).checkLoggedIn()) {
					/**
					 * 未登录时先结束刷新
					 */
					refreshLayout.finishRefresh();
				}
				refreshUserState();
			}

			@Override
			public void onLoadMore(@NonNull RefreshLayout layout) {

			}
		});
		// The span styling below relies on the exact text set in the layout: each range is counted
		// back from the end of the string, so changing or translating a text shifts which
		// characters are colored and enlarged. A text shorter than the largest offset used gives a
		// negative start and setSpan throws.
		ForegroundColorSpan f1text1span = new ForegroundColorSpan(Color.parseColor("#F44848"));
		ForegroundColorSpan maxText_span = new ForegroundColorSpan(Color.parseColor("#b1b1b1"));
		// Example for this text: with a length of 10, the last three characters at indexes 7 to 9
		// become red and 18dp.
		SpannableString f1sp = new SpannableString(rewardText1.getText());
		// One span object may be attached to several SpannableStrings, as f1text1span is here, but
		// within one string each object is used only once, because setting an already attached
		// span on the same string moves it instead of adding a second range.
		f1sp.setSpan(f1text1span, String.valueOf(rewardText1.getText()).length() - 3, String.valueOf(rewardText1.getText()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		f1sp.setSpan(new AbsoluteSizeSpan(18, true), String.valueOf(rewardText1.getText()).length() - 3, String.valueOf(rewardText1.getText()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		rewardText1.setText(f1sp);

		SpannableString f2sp = new SpannableString(rewardText2.getText());
		f2sp.setSpan(f1text1span, String.valueOf(rewardText2.getText()).length() - 2, String.valueOf(rewardText2.getText()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		f2sp.setSpan(new AbsoluteSizeSpan(18, true), String.valueOf(rewardText2.getText()).length() - 2, String.valueOf(rewardText2.getText()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		rewardText2.setText(f2sp);

		SpannableString f3sp = new SpannableString(rewardText3.getText());
		// Ranges ending before the string end mark a word in the middle, e.g. length 20 gives [9,
		// 11), two characters followed by nine unstyled ones.
		f3sp.setSpan(f1text1span, String.valueOf(rewardText3.getText()).length() - 11, String.valueOf(rewardText3.getText()).length() - 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		f3sp.setSpan(new AbsoluteSizeSpan(18, true), String.valueOf(rewardText3.getText()).length() - 11, String.valueOf(rewardText3.getText()).length() - 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		rewardText3.setText(f3sp);

		SpannableString f4sp = new SpannableString(rewardText4.getText());
		f4sp.setSpan(f1text1span, String.valueOf(rewardText4.getText()).length() - 6, String.valueOf(rewardText4.getText()).length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		f4sp.setSpan(new AbsoluteSizeSpan(18, true), String.valueOf(rewardText4.getText()).length() - 6, String.valueOf(rewardText4.getText()).length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		rewardText4.setText(f4sp);

		SpannableString f5sp = new SpannableString(rewardText5.getText());
		f5sp.setSpan(f1text1span, String.valueOf(rewardText5.getText()).length() - 13, String.valueOf(rewardText5.getText()).length() - 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		f5sp.setSpan(new AbsoluteSizeSpan(18, true), String.valueOf(rewardText5.getText()).length() - 13, String.valueOf(rewardText5.getText()).length() - 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		rewardText5.setText(f5sp);

		SpannableString f6sp = new SpannableString(rewardText6.getText());
		f6sp.setSpan(f1text1span, String.valueOf(rewardText6.getText()).length() - 11, String.valueOf(rewardText6.getText()).length() - 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		f6sp.setSpan(new AbsoluteSizeSpan(18, true), String.valueOf(rewardText6.getText()).length() - 11, String.valueOf(rewardText6.getText()).length() - 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		rewardText6.setText(f6sp);

		SpannableString f7sp = new SpannableString(rewardText7.getText());
		f7sp.setSpan(f1text1span, String.valueOf(rewardText7.getText()).length() - 2, String.valueOf(rewardText7.getText()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		f7sp.setSpan(new AbsoluteSizeSpan(18, true), String.valueOf(rewardText7.getText()).length() - 2, String.valueOf(rewardText7.getText()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// A second span object is needed because f1text1span is already attached to f7sp; reusing
		// it would move the red range instead of adding one.
		ForegroundColorSpan f7text2span =  new ForegroundColorSpan(Color.parseColor("#F44848"));
		f7sp.setSpan(f7text2span, String.valueOf(rewardText7.getText()).length() - 7, String.valueOf(rewardText7.getText()).length() - 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		f7sp.setSpan(new AbsoluteSizeSpan(18, true), String.valueOf(rewardText7.getText()).length() - 7, String.valueOf(rewardText7.getText()).length() - 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		rewardText7.setText(f7sp);


		SpannableString f8sp = new SpannableString(rewardText8.getText());
		// f7text2span is reused across strings, which is fine since it is attached to f8sp only
		// once.
		f8sp.setSpan(f7text2span, String.valueOf(rewardText8.getText()).length() - 3, String.valueOf(rewardText8.getText()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		f8sp.setSpan(new AbsoluteSizeSpan(18, true), String.valueOf(rewardText8.getText()).length() - 3, String.valueOf(rewardText8.getText()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ForegroundColorSpan f8text3span =  new ForegroundColorSpan(Color.parseColor("#F44848"));
		f8sp.setSpan(f8text3span, String.valueOf(rewardText8.getText()).length() - 9, String.valueOf(rewardText8.getText()).length() - 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		f8sp.setSpan(new AbsoluteSizeSpan(18, true), String.valueOf(rewardText8.getText()).length() - 9, String.valueOf(rewardText8.getText()).length() - 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		rewardText8.setText(f8sp);

		SpannableString f9sp = new SpannableString(rewardText9.getText());
		f9sp.setSpan(f8text3span, String.valueOf(rewardText9.getText()).length() - 5, String.valueOf(rewardText9.getText()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		f9sp.setSpan(new AbsoluteSizeSpan(18, true), String.valueOf(rewardText9.getText()).length() - 5, String.valueOf(rewardText9.getText()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		rewardText9.setText(f9sp);


		SpannableString f10sp = new SpannableString(rewardText10.getText());
		f10sp.setSpan(f8text3span, String.valueOf(rewardText10.getText()).length() - 3, String.valueOf(rewardText10.getText()).length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		f10sp.setSpan(new AbsoluteSizeSpan(18, true), String.valueOf(rewardText10.getText()).length() - 3, String.valueOf(rewardText10.getText()).length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ForegroundColorSpan f10span = new ForegroundColorSpan(Color.parseColor("#F44848"));
		// Three separate red ranges in one string need three distinct span objects: f8text3span,
		// f10span and f10spasn.
		f10sp.setSpan(f10span, String.valueOf(rewardText10.getText()).length() - 10, String.valueOf(rewardText10.getText()).length() - 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		f10sp.setSpan(new AbsoluteSizeSpan(18, true), String.valueOf(rewardText10.getText()).length() - 10, String.valueOf(rewardText10.getText()).length() - 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ForegroundColorSpan f10spasn = new ForegroundColorSpan(Color.parseColor("#F44848"));
		f10sp.setSpan(f10spasn, String.valueOf(rewardText10.getText()).length() - 16, String.valueOf(rewardText10.getText()).length() - 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		f10sp.setSpan(new AbsoluteSizeSpan(18, true), String.valueOf(rewardText10.getText()).length() - 16, String.valueOf(rewardText10.getText()).length() - 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		rewardText10.setText(f10sp);

		/**
		 * 登陆奖励
		 */
		SpannableString sp1 = new SpannableString(loginAward1.getText());
		// Gray 14dp text and red 18dp text alternate in this line: the last 5 characters are gray,
		// the 8 before them red, the 18 before those gray, so the text must be at least 31
		// characters long.
		sp1.setSpan(maxText_span, String.valueOf(loginAward1.getText()).length() - 5, String.valueOf(loginAward1.getText()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp1.setSpan(new AbsoluteSizeSpan(14, true), String.valueOf(loginAward1.getText()).length() - 5, String.valueOf(loginAward1.getText()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp1.setSpan(f10spasn, String.valueOf(loginAward1.getText()).length() - 13, String.valueOf(loginAward1.getText()).length() - 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp1.setSpan(new AbsoluteSizeSpan(18, true), String.valueOf(loginAward1.getText()).length() - 13, String.valueOf(loginAward1.getText()).length() - 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ForegroundColorSpan maxText1_span = new ForegroundColorSpan(Color.parseColor("#b1b1b1"));
		sp1.setSpan(maxText1_span, String.valueOf(loginAward1.getText()).length() - 31, String.valueOf(loginAward1.getText()).length() - 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp1.setSpan(new AbsoluteSizeSpan(14, true), String.valueOf(loginAward1.getText()).length() - 31, String.valueOf(loginAward1.getText()).length() - 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		loginAward1.setText(sp1);

		SpannableString sp2 = new SpannableString(loginAward2.getText());
		// Same alternation for the second login text: gray [L-6, L-5), red [L-11, L-6), gray
		// [L-18, L-11), with the last five characters left as in the layout.
		sp2.setSpan(maxText1_span, String.valueOf(loginAward2.getText()).length() - 6, String.valueOf(loginAward2.getText()).length() - 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp2.setSpan(new AbsoluteSizeSpan(14, true), String.valueOf(loginAward2.getText()).length() - 6, String.valueOf(loginAward2.getText()).length() - 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp2.setSpan(f10spasn, String.valueOf(loginAward2.getText()).length() - 11, String.valueOf(loginAward2.getText()).length() - 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp2.setSpan(new AbsoluteSizeSpan(18, true),String.valueOf(loginAward2.getText()).length() - 11, String.valueOf(loginAward2.getText()).length() - 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp2.setSpan(new ForegroundColorSpan(Color.parseColor("#b1b1b1")), String.valueOf(loginAward2.getText()).length() - 18, String.valueOf(loginAward2.getText()).length() - 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp2.setSpan(new AbsoluteSizeSpan(14, true), String.valueOf(loginAward2.getText()).length() - 18, String.valueOf(loginAward2.getText()).length() - 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		loginAward2.setText(sp2);

		shareWxSessionBtn = (LinearLayout) rootView.findViewById(R.id.share_btn_wx_session);
		shareWxFriendBtn = (LinearLayout) rootView.findViewById(R.id.share_btn_wx_friend);
		shareQqBtn = (LinearLayout) rootView.findViewById(R.id.share_btn_qq);
		shareQrcodeBtn = (LinearLayout) rootView.findViewById(R.id.share_btn_qrcode);
		shareMoreBtn = (LinearLayout) rootView.findViewById(R.id.share_btn_more);
		refreshBtn = (TextView) rootView.findViewById(R.id.refresh_btn);
		// The refresh button reloads only when logged in; while logged out it opens login instead,
		// and the reload then comes from onActivityResult.
		refreshBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (UserStore.getInstance(getContext()).checkLoggedIn()) {
					refreshUserState();
				} else {
					LoginActivity.start(getActivity(), REQUEST_LOGIN);
				}
			}
		});
		// Opens the friend list with friendListType and has no login check, unlike most other
		// buttons here.
		totalNumBtn = (RelativeLayout) rootView.findViewById(R.id.total_num_btn);
		totalNumBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				FriendListActivity.start(getActivity(), friendListType);
			}
		});
		// Explicit taps pass TRUE so onAwardCountLoaded shows the reward dialog even when the
		// count is 0.
		packetsIconBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (UserStore.getInstance(getContext()).checkLoggedIn()) {
					presenter.loadFirstFriendReward(Boolean.TRUE);
				} else {
					LoginActivity.start(getActivity(), REQUEST_LOGIN);
				}
			}
		});

		openPacketsBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (UserStore.getInstance(getContext()).checkLoggedIn()) {
					presenter.loadFirstFriendReward(Boolean.TRUE);
				} else {
					LoginActivity.start(getActivity(), REQUEST_LOGIN);
				}
			}
		});
		marqueeBanner = (MarqueeView) rootView.findViewById(R.id.banner);
		noticeContainer = (LinearLayout) rootView.findViewById(R.id.notice_container);
		awardForeverIncomeIcon = (ImageView) rootView.findViewById(R.id.award_forever_income);
		awardForeverTaskIcon = (ImageView) rootView.findViewById(R.id.award_forever_task);
		friendTodayLevelOne = (TextView) rootView.findViewById(R.id.friend_today_level_one);
		friendTotalLevelOne = (TextView) rootView.findViewById(R.id.friend_total_level_one);
		friendTodayRewardLevelOne = (TextView) rootView.findViewById(R.id.friend_today_reward_level_one);
		friendTotalRewardLevelOne = (TextView) rootView.findViewById(R.id.friend_total_reward_level_one);

		shareWxSessionBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (UserStore.getInstance(getContext()).checkLoggedIn()) {
					// The logo is scaled to fit 128 and its transparency flattened onto white for
					// the share thumbnail; if either step throws, the thumbnail from the last
					// successful step is shared instead.
					Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
					try {
						thumb = PicUtils.scaleBitmapToFit(thumb, 128);
						thumb = PicUtils.flattenAlphaOnWhite(thumb);
					} catch (Exception e) {
						// ignore
					}
					// The value appended to the link is the user's invite code, e.g. share URL S
					// and code AB12 give S?inviteCode=AB12.
					String nickname = UserStore.getInstance(getActivity()).getInviteCode();
					ShareUtil.shareWxSession(getActivity(), "YOUR_WX_APP_ID",
							UserStore.getInstance(getActivity()).getShareUrl() + "?inviteCode=" + nickname,
							UserStore.getInstance(getActivity()).getNickName() + "喊你一起赚钱啦",
							"我正在趣帮互助做任务赚钱，邀请你也来参加，提现秒到账，靠谱！",
							thumb);
				} else {
					LoginActivity.start(getActivity(), REQUEST_LOGIN);
				}
			}
		});
		shareWxFriendBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (UserStore.getInstance(getContext()).checkLoggedIn()) {
					Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
					try {
						thumb = PicUtils.scaleBitmapToFit(thumb, 128);
						thumb = PicUtils.flattenAlphaOnWhite(thumb);
					} catch (Exception e) {
						// ignore
					}
					String nickname = UserStore.getInstance(getActivity()).getInviteCode();
					ShareUtil.shareWxTimeline(getActivity(), "YOUR_WX_APP_ID",
							UserStore.getInstance(getActivity()).getShareUrl() + "?inviteCode=" + nickname,
							UserStore.getInstance(getActivity()).getNickName() + "喊你一起赚钱啦",
							"我正在趣帮互助做任务赚钱，邀请你也来参加，提现秒到账，靠谱！",
							thumb);
				} else {
					LoginActivity.start(getActivity(), REQUEST_LOGIN);
				}
			}
		});
		shareQqBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (UserStore.getInstance(getContext()).checkLoggedIn()) {
					Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
					try {
						thumb = PicUtils.scaleBitmapToFit(thumb, 128);
						thumb = PicUtils.flattenAlphaOnWhite(thumb);
					} catch (Exception e) {
						// ignore
					}
					// Of all the share actions only this one passes a ShareUtil.ShareListener, and
					// it is this fragment, whose listener methods at the end of the class are
					// empty.
					ShareUtil.shareToQq(getActivity(), "YOUR_QQ_APP_ID",
							UserStore.getInstance(getActivity()).getShareUrl() + "?inviteCode=" + UserStore.getInstance(getActivity()).getInviteCode(), UserStore.getInstance(getActivity()).getNickName() + "喊你一起赚钱啦",
							"我正在趣帮互助做任务赚钱，邀请你也来参加，提现秒到账，靠谱！",
							thumb, SpreadFragment.this);
				} else {
					LoginActivity.start(getActivity(), REQUEST_LOGIN);
				}
			}
		});
		shareQrcodeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (UserStore.getInstance(getContext()).checkLoggedIn()) {
					// Passes the same invite link used by the other share buttons, built from the
					// share URL and invite code.
					PicShareActivity.start(getActivity(), UserStore.getInstance(getActivity()).getShareUrl() + "?inviteCode=" + UserStore.getInstance(getActivity()).getInviteCode());
				} else {
					LoginActivity.start(getActivity(), REQUEST_LOGIN);
				}
			}
		});
		shareMoreBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (UserStore.getInstance(getContext()).checkLoggedIn()) {
					// The more button, the invite image and the invite-now text all open the same
					// share dialog with the same parameters.
					ShareDialogActivity.startWithParams(getActivity(), "share_register", UserStore.getInstance(getActivity()).getInviteCode());
				} else {
					LoginActivity.start(getActivity(), REQUEST_LOGIN);
				}
			}
		});
		inviteBtn = (ImageView) rootView.findViewById(R.id.invite_btn);
		inviteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (UserStore.getInstance(getContext()).checkLoggedIn()) {
					ShareDialogActivity.startWithParams(getActivity(), "share_register", UserStore.getInstance(getActivity()).getInviteCode());
				} else {
					LoginActivity.start(getActivity(), REQUEST_LOGIN);
				}
			}
		});
		inviteBtnNow = (TextView) rootView.findViewById(R.id.invite_btn_now);
		inviteBtnNow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (UserStore.getInstance(getContext()).checkLoggedIn()) {
					ShareDialogActivity.startWithParams(getActivity(), "share_register", UserStore.getInstance(getActivity()).getInviteCode());
				} else {
					LoginActivity.start(getActivity(), REQUEST_LOGIN);
				}
			}
		});
		commitInviteCodeBtn = (TextView) rootView.findViewById(R.id.commit_invite_code_btn);
		inputInviteCodeBtn = (TextView) rootView.findViewById(R.id.input_invite_code_btn);
		// Showing the inviter relies on inviteInfo set by onParentInfoLoaded.
		commitInviteCodeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showInviteCodeDialog();
			}
		});
		inputInviteCodeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				InviteCodeInputDialog dialog = new InviteCodeInputDialog(getActivity(), SpreadFragment.this);
				dialog.setOnDismissListener(
						new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(final DialogInterface dialog) {
								// The profile reloads on every dismissal, whether a code was
								// submitted or the dialog was just closed, so the inviter buttons
								// reflect any change.
								presenter.loadProfile();
							}
						}
				);
				dialog.show();
			}
		});
		applySuperMasterBtn = (TextView) rootView.findViewById(R.id.apply_super_master_btn);
		becomeSuperMasterBtn = (TextView) rootView.findViewById(R.id.become_super_master_btn);
		spreadRankBtn = (TextView) rootView.findViewById(R.id.spread_rank_btn);
		applySuperMasterBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (UserStore.getInstance(getActivity()).checkLoggedIn()) {
					SuperMasterActivity.start(getActivity());
				} else {
					LoginActivity.start(getActivity(), REQUEST_LOGIN);
				}
			}
		});
		becomeSuperMasterBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (UserStore.getInstance(getActivity()).checkLoggedIn()) {
					SuperMasterActivity.start(getActivity());
				} else {
					LoginActivity.start(getActivity(), REQUEST_LOGIN);
				}
			}
		});
		spreadRankBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (UserStore.getInstance(getActivity()).checkLoggedIn()) {
					RankActivity.start(getActivity(), RankActivity.TYPE_WITHDRAW);
				} else {
					LoginActivity.start(getActivity(), REQUEST_LOGIN);
				}
			}
		});
		rewardIntroBtn = (TextView) rootView.findViewById(R.id.reward_intro_btn);
		myFriendsBtn = (TextView) rootView.findViewById(R.id.my_friends_btn);
		// Switching to the reward tab needs no login; it shows the description panel and top
		// reward info and swaps text colors and backgrounds with the friends tab.
		rewardIntroBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				rewardDescPanel.setVisibility(View.VISIBLE);
				myFriendPanel.setVisibility(View.GONE);

				rewardIntroBtn.setTextColor(Color.parseColor("#ffffff"));
				myFriendsBtn.setTextColor(Color.parseColor("#FF8A8A"));
				rewardIntroBtn.setBackgroundResource(R.drawable.recommend_center_radio_item_bg);
				myFriendsBtn.setBackgroundColor(getResources().getColor(android.R.color.transparent));
				topRewardInfo.setVisibility(View.VISIBLE);
			}
		});
		myFriendsBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The friends tab opens only when logged in; otherwise the login screen starts and
				// the current tab stays as it was.
				if (UserStore.getInstance(getActivity()).checkLoggedIn()) {
					rewardDescPanel.setVisibility(View.GONE);
					myFriendPanel.setVisibility(View.VISIBLE);

					rewardIntroBtn.setTextColor(Color.parseColor("#FF8A8A"));
					myFriendsBtn.setTextColor(Color.parseColor("#ffffff"));
					rewardIntroBtn.setBackgroundColor(getResources().getColor(android.R.color.transparent));
					myFriendsBtn.setBackgroundResource(R.drawable.recommend_center_radio_item_bg);
					topRewardInfo.setVisibility(View.GONE);
					return;
				}
				LoginActivity.start(getActivity(), REQUEST_LOGIN);
			}
		});
		shareRankBtn = (TextView) rootView.findViewById(R.id.share_rank_btn);
		shareRankBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				RankActivity.start(getActivity(), RankActivity.TYPE_WITHDRAW);
			}
		});
		copyBtn = (TextView) rootView.findViewById(R.id.copy_btn);
		// Copies whatever inviteCode shows; the button is visible only after a logged-in refresh
		// has put the invite code there.
		copyBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String code = inviteCode.getText().toString();
				copyToClipboard(code);
				showToast("复制成功");
			}
		});
		// These three are assigned after the listeners that read them, which works because
		// listeners read the fields only on click, after onCreateView has returned.
		rewardDescPanel = (LinearLayout) rootView.findViewById(R.id.reward_desc_panel);
		myFriendPanel = (LinearLayout) rootView.findViewById(R.id.my_friend_panel);
		inviteCode = (TextView) rootView.findViewById(R.id.invite_code);
		// Created last, after every view it may update has been found; it receives this fragment
		// as its view.
		presenter = new FriendPresenter(this, getActivity());

		// The tip dialog is decided by InviteTipDialog.shouldShowTip each time the view is
		// created; confirming opens RecruitActivity and cancelling does nothing.
		if (InviteTipDialog.shouldShowTip(getActivity())) {
			InviteTipDialog dialog = new InviteTipDialog(getActivity());
			dialog.showWithListener(new InviteTipDialog.InviteTipListener() {
				@Override
				public void onConfirm() {
					RecruitActivity.start(getActivity());
				}

				@Override
				public void onCancel() {
					// do nothing
				}
			});
		}
		return rootView;
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		// Calls the presenter after the superclass teardown; presenter is set in onCreateView,
		// which must have run for this call to succeed.
		presenter.onAction();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Only hiding changes the flag; showing the fragment again leaves it false.
		if (hidden) {
			refreshOnResume = false;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on each resume until the fragment has been hidden once.
		if (refreshOnResume) {
			refreshUserState();
		}
	}

	@Override
	public void onRecommendLoaded(RecommendListResponse response) {
		// The notice container is shown even if no message survives the filter below;
		// onRefreshDone is what hides it again.
		noticeContainer.setVisibility(View.VISIBLE);
		List<String> infos = new ArrayList<>();
		// Messages with null or empty msgInfo are skipped, so the marquee gets only texts it can
		// display.
		for (int i = 0; i < response.messages.size(); i++) {
			if (!TextUtils.isEmpty(response.messages.get(i).msgInfo)) {
				infos.add(response.messages.get(i).msgInfo);
			}
		}
		// The same filtered list is handed over twice, first as the notices and then to start
		// scrolling.
		marqueeBanner.setNotices(infos);
		marqueeBanner.startWithList(infos);
	}

	@Override
	public BaseFragment getHostWrapper() {
		return this;
	}

	@Override
	public void onComplete(Object o) {

	}

	@Override
	public void onCancel() {

	}

	@Override
	public void onError(UiError error) {

	}

	@Override
	public void onWarning(int i) {

	}
}
