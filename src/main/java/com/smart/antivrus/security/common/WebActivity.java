/*
 * Shows one of two fixed web documents in a WebView, chosen by the url_type intent extra, with a
 * back arrow that closes the screen and the settings button hidden. Any other or missing url_type
 * leaves the WebView blank and the title unset.
 */
package com.smart.antivrus.security.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.smart.antivrus.security.R;
import com.smart.antivrus.security.common.util.StringUtil;

/**
 * 网页显示Activity 用于显示APP使用协议，服务条款等网页资讯
 */

public class WebActivity extends BaseActivity {

    private ImageView backView;
    private WebView webView;
    private TextView titleView;
    private ImageButton settingButton;

    private String urlType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        Intent intent = getIntent();
        if (intent != null) {
            // A missing intent or extra leaves urlType null, and loadPolicy then loads nothing.
            urlType = intent.getStringExtra("url_type");
        }
        initViews();
        loadPolicy();
    }

    private void initViews() {
        backView = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        webView = (WebView) findViewById(R.id.wb_privacy);
        settingButton = (ImageButton) findViewById(R.id.ib_setting);
        // The settings button from the layout is hidden on this screen.
        settingButton.setVisibility(View.GONE);

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void loadPolicy() {
        // Each branch sets the title from a string resource that matches the page it loads; only
        // the exact values private_policy and user_exp select a page.
        if (!StringUtil.isEmpty(urlType) && urlType.equals("private_policy")) {
            // 获取隐私政策URL
            webView.loadUrl("https://docs.example/privacy-policy.html");
            titleView.setText(R.string.Privacy_Policy);
        } else if (!StringUtil.isEmpty(urlType) && urlType.equals("user_exp")) {
            // 获取用户体验URL
            webView.loadUrl("https://docs.example/user-experience-program.html");
            titleView.setText(R.string.User_Experience_Program);
        }
    }
}
