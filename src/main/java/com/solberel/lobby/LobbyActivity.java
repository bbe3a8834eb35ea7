/*
 * Hosts the task lobby screen: start opens it from any activity, and onCreate inflates
 * activity_lobby and puts a new LobbyFragment in its content container.
 */
package com.solberel.lobby;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.solberel.R;
import com.solberel.common.BaseFragmentActivity;

/**
 * 大厅任务
 */
public class LobbyActivity extends BaseFragmentActivity {
	/**
	 * 打开
	 */
	public static void start(Activity activity) {
		Intent intent = new Intent(activity, LobbyActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lobby);

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Runs on every onCreate, recreation included, so any fragment already in content is
		// replaced by a new one.
		ft.replace(R.id.content, LobbyFragment.newInstance());
		ft.commit();
	}
}
