/*
 * onCreate builds the page in a fixed order: layout, title bar, title view, then the AgentWeb load
 * and the JsBridge registered under JsBridge.NAME. The pause, resume and destroy callbacks reach
 * the web view before the activity's own. Back steps through page history first.
 */
package com.solberel.web;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.just.agentweb.AgentWeb;
import com.solberel.R;
import com.solberel.common.BaseActivity;
import com.solberel.web.handler.JsBridge;

/**
 * 网页容器：在 web_container 中打开 getUrl() 的页面；子类可换布局和地址。
 * H5 指令由 web.handler 中的处理器执行，它们通过 agentWeb 和 setTitleText 操作本页面。
 */
public class WebActivity extends BaseActivity {
    protected AgentWeb agentWeb = null;

    private TextView titleText = null;

    protected int getLayoutId() {
        return R.layout.activity_web;
    }

    /**
     * Null when the starting intent carries no url extra.
     */
    public String getUrl() {
        return getIntent().getStringExtra("url");
    }

    public void setTitleText(String title) {
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initTitleBar();
        // Until this runs, or if the layout has no title_text, setTitleText changes nothing.
        titleText = findViewById(R.id.title_text);

        agentWeb = AgentWeb.with(this)
                .setAgentWebParent((ViewGroup) findViewById(R.id.web_container),
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .createAgentWeb()
                .ready()
                .go(getUrl());
        agentWeb.getJsInterfaceHolder().addJavaObject(JsBridge.NAME, new JsBridge(this, agentWeb));
    }

    @Override
    protected void onPause() {
        agentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        agentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        agentWeb.getWebLifeCycle().onDestroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // back() is true when the page went back a step itself; only otherwise does the activity
        // close.
        if (!agentWeb.back()) {
            super.onBackPressed();
        }
    }
}
