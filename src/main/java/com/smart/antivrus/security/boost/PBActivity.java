package com.smart.antivrus.security.boost;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.smart.antivrus.security.R;
import com.smart.antivrus.security.boost.bean.BoostManager;
import com.smart.antivrus.security.boost.bean.ProcessInfo;
import com.smart.antivrus.security.common.BaseActivity;
import com.smart.antivrus.security.common.CleanFinishActivity;
import com.smart.antivrus.security.common.QuickFinishActivity;
import com.smart.antivrus.security.junk.ass.ActionEvent;
import com.smart.antivrus.security.junk.ass.CommandReceiver;
import com.smart.antivrus.security.junk.ass.MyAcceService;
import com.smart.antivrus.security.junk.ass.PermissionReceiver;
import com.smart.antivrus.security.main.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone boost: lists the running apps BoostManager finds, with their memory, and stops them
 * on the boost button. With the accessibility service on (it answers the echo ping) each app's
 * details page is opened in turn while the service may click "Force stop"; otherwise, after
 * offering the accessibility settings, each app is stopped with killBackgroundProcesses. Then the
 * finish page opens with from=PBActivity.
 */
public class PBActivity extends BaseActivity implements View.OnClickListener {
    private static final int REQUEST_ACCESSIBILITY = 1;
    /**
     * The service answers a ping after 1000 ms; no answer by then means it is not running.
     */
    private static final long ECHO_TIMEOUT = 3000L;
    /**
     * Answers about the page just left may still come in; they are let pass before the next one.
     */
    private static final long PAGE_DELAY = 500L;

    private String fromSource;
    private List<ProcessInfo> apps = new ArrayList<ProcessInfo>();
    private long totalMemory;
    private TextView sizeText;
    private TextView countText;
    private View boostButton;
    private AppAdapter adapter;
    private CommandReceiver commandReceiver;
    private Handler handler = new Handler();
    private boolean serviceAnswered;
    private boolean awaitingEcho;
    private boolean permissionSent;
    private boolean waitingForPage;
    private int pageIndex;

    private Runnable echoTimeout = new Runnable() {
        @Override
        public void run() {
            awaitingEcho = false;
            killAll();
        }
    };

    private Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            openNextPage();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_boost);
        fromSource = getIntent().getStringExtra("from");
        CleanFinishActivity.preloadAds(6);

        findViewById(R.id.ll_title).setOnClickListener(this);
        sizeText = (TextView) findViewById(R.id.tv_boost_size);
        countText = (TextView) findViewById(R.id.tv_boost_count);
        boostButton = findViewById(R.id.btn_boost);
        boostButton.setOnClickListener(this);
        adapter = new AppAdapter();
        ((ListView) findViewById(R.id.lv_boost)).setAdapter(adapter);

        // Registered for the whole life of the screen: the answers come while the details pages
        // cover it.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        commandReceiver = new CommandReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("security.r.intent.action.CloseDetailAct");
        filter.addAction("security.r.intent.action.TakeoffAnyWay");
        filter.addAction("security.r.intent.action.ECHO");
        registerReceiver(commandReceiver, filter);
        if (isAccessibilityOn()) {
            MyAcceService.start(this);
        }
        CommandReceiver.sendEchoBroadcast(this);

        final BoostManager boostManager = BoostManager.getInstance(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<ProcessInfo> found = boostManager.loadRunningApps();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showApps(found);
                    }
                });
            }
        }).start();
    }

    private void showApps(List<ProcessInfo> found) {
        apps = found;
        totalMemory = 0;
        for (ProcessInfo info : apps) {
            totalMemory += (long) info.getMemory();
        }
        sizeText.setText(Formatter.formatFileSize(this, totalMemory));
        countText.setText(String.format(getString(R.string.scan_result_action_boost), apps.size()));
        adapter.notifyDataSetChanged();
        boostButton.setEnabled(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_title:
                goBack();
                break;
            case R.id.btn_boost:
                v.setEnabled(false);
                if (apps.isEmpty()) {
                    showFinish();
                } else if (serviceAnswered) {
                    forceStopAll();
                } else if (isAccessibilityOn()) {
                    awaitEcho();
                } else {
                    startActivityForResult(new Intent(this, AccessibilityDialog.class), REQUEST_ACCESSIBILITY);
                }
                break;
            default:
                break;
        }
    }

    /**
     * AccessibilityDialog always answers RESULT_OK, so the setting itself is read.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ACCESSIBILITY) {
            if (serviceAnswered) {
                forceStopAll();
            } else if (isAccessibilityOn()) {
                awaitEcho();
            } else {
                killAll();
            }
        }
    }

    private boolean isAccessibilityOn() {
        String enabled = Settings.Secure.getString(getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (enabled == null) {
            return false;
        }
        ComponentName service = new ComponentName(this, MyAcceService.class);
        for (String name : enabled.split(":")) {
            if (service.equals(ComponentName.unflattenFromString(name))) {
                return true;
            }
        }
        return false;
    }

    private void awaitEcho() {
        MyAcceService.start(this);
        awaitingEcho = true;
        CommandReceiver.sendEchoBroadcast(this);
        handler.postDelayed(echoTimeout, ECHO_TIMEOUT);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ActionEvent event) {
        switch (event.action) {
            case "security.r.intent.action.ECHO":
                serviceAnswered = true;
                if (awaitingEcho) {
                    awaitingEcho = false;
                    handler.removeCallbacks(echoTimeout);
                    forceStopAll();
                }
                break;
            case "security.r.intent.action.CloseDetailAct":
            case "security.r.intent.action.TakeoffAnyWay":
                // The page is done (stopped, or nothing to click) or the user left it.
                if (waitingForPage) {
                    waitingForPage = false;
                    pageIndex++;
                    handler.postDelayed(nextPage, PAGE_DELAY);
                }
                break;
            default:
                break;
        }
    }

    private void forceStopAll() {
        PermissionReceiver.sendPermission(this);
        permissionSent = true;
        pageIndex = 0;
        openNextPage();
    }

    private void openNextPage() {
        if (pageIndex < apps.size()) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + apps.get(pageIndex).getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
            waitingForPage = true;
            startActivity(intent);
        } else {
            PermissionReceiver.sendNoPermission(this);
            permissionSent = false;
            showFinish();
        }
    }

    private void killAll() {
        BoostManager boostManager = BoostManager.getInstance(this);
        for (ProcessInfo info : apps) {
            boostManager.stop(info.getPackageName());
        }
        showFinish();
    }

    private void showFinish() {
        Intent intent = new Intent(this, QuickFinishActivity.class);
        intent.putExtra("from", PBActivity.class.getSimpleName());
        intent.putExtra("size", Formatter.formatFileSize(this, totalMemory));
        if (getIntent().getBooleanExtra("flag_from_inner_button", false)) {
            intent.putExtra("flag_from_inner_button", true);
        }
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * Opened from the toolbar, the lock screen or the desktop, back goes to the main screen.
     */
    private void goBack() {
        if ("toolbar".equals(fromSource) || "lock".equals(fromSource) || "desktop".equals(fromSource)) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("from", "onBack");
            startActivity(intent);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        // The service must not go on clicking once the boost is left.
        if (permissionSent) {
            PermissionReceiver.sendNoPermission(this);
        }
        unregisterReceiver(commandReceiver);
        EventBus.getDefault().unregister(this);
    }

    private class AppAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return apps.size();
        }

        @Override
        public Object getItem(int position) {
            return apps.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(PBActivity.this).inflate(android.R.layout.simple_list_item_2, parent, false);
            }
            ProcessInfo info = apps.get(position);
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(info.getName());
            ((TextView) convertView.findViewById(android.R.id.text2)).setText(Formatter.formatFileSize(PBActivity.this, (long) info.getMemory()));
            return convertView;
        }
    }
}
