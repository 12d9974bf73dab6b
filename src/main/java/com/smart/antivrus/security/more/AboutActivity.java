/*
 * Shows the about screen: onCreate inflates the layout, fills the version text from
 * DeviceUtils.getVersionName, and makes the title bar close the screen through onClick.
 */
package com.smart.antivrus.security.more;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.smart.antivrus.security.R;
import com.smart.antivrus.security.common.BaseActivity;
import com.smart.antivrus.security.common.util.DeviceUtils;

/**
 * 关于页面
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout titleLayout;
    private TextView versionNameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        titleLayout = (LinearLayout)findViewById(R.id.ll_title);
        // The activity is its own click listener, and tapping the title bar finishes it, so the
        // title acts as a back button.
        titleLayout.setOnClickListener(this);
        versionNameView = (TextView)findViewById(R.id.tv_version_name);
        versionNameView.setText(DeviceUtils.getVersionName());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_title:
                finish();
                break;
        }
    }
}
