/*
 * Base activity for the finish pages shown after a scan, clean or boost: subclasses supply the
 * title, the page ad slot and their own data, and this class builds a list with a result header,
 * an ad container and cards that jump to the other tools. onCreate reads the "from" extra once,
 * fills resultItems and then builds the views, so the adapter starts with a complete list; both
 * the header text and which cards appear depend on that extra. Ads go through AdCacheService by
 * slot number: the page slot is shown in onResume and released in onDestroy, slot 11 may show on
 * entry and slot 16 after leaving by back. The back key, the title bar and the return button all
 * lead to MainActivity.
 */
package com.smart.antivrus.security.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.smart.ads.external.state.AdStateStore;
import com.smart.ads.external.state.AdStatistics;
import com.smart.ads.internal.bean.LocationInfoBean;
import com.smart.ads.internal.cache.AdManager;
import com.smart.ads.internal.service.AdCacheService;
import com.smart.antivrus.security.R;
import com.smart.antivrus.security.boost.PBActivity;
import com.smart.antivrus.security.junk.JCActivity;
import com.smart.antivrus.security.junk.ass.DensityUtils;
import com.smart.antivrus.security.lock.UnLockCleanActivity;
import com.smart.antivrus.security.lock.permission.OverlayPermission;
import com.smart.antivrus.security.main.AdStrategyHelper;
import com.smart.antivrus.security.main.MainActivity;
import com.smart.antivrus.security.outer.OutCleanActivity;
import com.smart.antivrus.security.security.SecurityInfo;
import com.smart.antivrus.security.security.act.SecurityScanActivity;
import com.smart.antivrus.security.security.system.RunningProcesses;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * 清理完成类界面的基类
 */
public abstract class CleanFinishActivity extends BaseActivity implements View.OnClickListener {

    protected ListView resultList;
    /**
     * Filled once by buildResultItems during onCreate and read directly by the adapter, so the
     * list is complete before setAdapter runs.
     */
    protected List<SecurityInfo> resultItems = new ArrayList<SecurityInfo>();
    private BaseAdapter resultAdapter;
    /**
     * Empty frame added as the last list header; onResume passes it to AdCacheService.showAd so
     * the page ad appears below the result summary.
     */
    private ViewGroup headerContainer;

    /**
     * Holds the "from" extra as text; a missing extra becomes the string "null" through the
     * concatenation in onCreate, so the equals calls on it never meet null.
     */
    private String fromActivity = "";
    /**
     * Simple class names compared with fromActivity to skip the card for the page the user came
     * from, and stored as each card's note.
     */
    public static final String junkActivityName = JCActivity.class.getSimpleName();
    public static final String boostActivityName = PBActivity.class.getSimpleName();
    public static final String scanActivityName = SecurityScanActivity.class.getSimpleName();
    /**
     * Set to this activity in onCreate so the card click listeners can start activities from
     * inside anonymous classes.
     */
    private Context context;

    /**
     * 初始化数据
     */
    public abstract void initData();

    /**
     * 返回当前这个清理完成页面的标题
     */
    public abstract int getTitleRes();

    /**
     * 当前页面对应的广告位
     */
    public abstract int getPageType();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_cleanfinish);
        fromActivity = "" + getIntent().getStringExtra("from");
        // Order matters: subclass data first, then the cards, then the views, so the adapter
        // created in initViews already sees every card.
        initData();
        buildResultItems();
        initViews();
        // Runs after fromActivity is set, since isFromCleanFlow reads it to decide on the entry
        // ad.
        loadInterstitialAd();
        // Reports entering a finish page to MobclickAgent with the country from LocationInfoBean
        // and the position name of this page's slot.
        LocationInfoBean bean = new LocationInfoBean(getApplication());
        HashMap<String,String> map = new HashMap<String, String>();
        map.put("country", bean.getCountry());
        map.put("position",AdStatistics.getPositionName(getPageType()));
        MobclickAgent.onEvent(this,"enter_finish_activity_event",map);
    }

    /**
     * 预先请求广告
     */
    public static void preloadAds(int adName) {
        // Preloads the caller's page slot together with slot 11, which loadInterstitialAd shows,
        // and slot 16, which preloadBackAd shows.
        AdCacheService.preloadAd(adName);
        // 同时预加载完成页和返回时的广告
        AdCacheService.preloadAd(11);
        AdCacheService.preloadAd(16);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the page slot that onResume showed.
        AdCacheService.releaseAd(getPageType());
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
        //从这里拿到标题
        txtTitle.setText(getTitleRes());

        LinearLayout titleBar = (LinearLayout) findViewById(R.id.ll_title_finish);
        findViewById(R.id.tv_return).setOnClickListener(this);
        titleBar.setOnClickListener(this);
        preloadAds(getPageType());
        //清理结果列表
        resultList = (ListView) findViewById(R.id.result_list);
        // ListView lists headers in the order added, so the result summary comes first and the ad
        // container added at the end of this method sits below it.
        resultList.addHeaderView(createHeaderView());
        resultList.addFooterView(createFooterView());
        resultAdapter = createAdapter();
        resultList.setAdapter(resultAdapter);

        headerContainer = new FrameLayout(this);
        resultList.addHeaderView(headerContainer);
    }

    /**
     * 按条件展示完成页广告
     */
    private void loadInterstitialAd(){
        // Slot 11 shows when launch ads are enabled; otherwise it shows only when the page was not
        // reached from a clean flow. Example: launch ads off and from equal to the
        // UnLockCleanActivity name gives no ad.
        if(AdStrategyHelper.isLaunchAdEnabled(getApplicationContext())){
            AdCacheService.showAdWithListener(11, getApplicationContext(), new AdManager.ShowCallback() {
                @Override
                public void onShow() {
                    // After a show the slot is released and requested again so the next finish
                    // page has an ad ready.
                    AdCacheService.releaseAd(11);
                    // 重新预加载
                    AdCacheService.preloadAd(11);
                }
            });
        }else if(!isFromCleanFlow()){
            AdCacheService.showAdWithListener(11, getApplicationContext(), new AdManager.ShowCallback() {
                @Override
                public void onShow() {
                    AdCacheService.releaseAd(11);
                    // 重新预加载
                    AdCacheService.preloadAd(11);
                }
            });
        }
    }

    /**
     * 是否是从清理流程中触发的
     */
    private boolean isFromCleanFlow(){
        // Comparison ignores case, unlike createHeaderView, which uses equals on the raw extra; an
        // isJustCleaned extra set to true also counts as a clean flow.
        return OutCleanActivity.class.getSimpleName().equalsIgnoreCase(fromActivity)
                || QuickCleanActivity.class.getSimpleName().equalsIgnoreCase(fromActivity)
                || UnLockCleanActivity.class.getSimpleName().equalsIgnoreCase(fromActivity)
                || getIntent().getBooleanExtra("isJustCleaned", false);
    }

    /**
     * 结果列表尾部
     */
    protected View createFooterView() {
        View footer = new View(this);
        // -1 is MATCH_PARENT width; the height converts 70 dp to pixels for the screen density,
        // leaving space below the last card.
        footer.setLayoutParams(new AbsListView.LayoutParams(-1, DensityUtils.dp2px(this, 70)));
        return footer;
    }

    /**
     * 结果列表头部
     */
    protected View createHeaderView() {
        View content = LayoutInflater.from(this).inflate(R.layout.header_clean_finish, null);
        TextView sizeView = (TextView) content.findViewById(R.id.size);
        TextView cleanCompleteTip = (TextView) content.findViewById(R.id.clean_compelete_tip);
        LinearLayout cleanSizeLayout = (LinearLayout)content.findViewById(R.id.ll_clean_size);
        // Three header modes: a from value naming one of the three quick-clean pages shows the
        // result label at 18 sp and hides the tip; otherwise isJustCleaned hides the size row and
        // shows the just-cleaned tip; anything else shows the size extra at 36 sp.
        if (getIntent() != null) {
            if(QuickCleanActivity.class.getSimpleName().equals(getIntent().getStringExtra("from")) || UnLockCleanActivity.class.getSimpleName().equals(getIntent().getStringExtra("from")) || OutCleanActivity.class.getSimpleName().equals(getIntent().getStringExtra("from"))){
                sizeView.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
                sizeView.setText(R.string.result_label);
                cleanCompleteTip.setVisibility(View.GONE);
            } else if (getIntent().getBooleanExtra("isJustCleaned",false)) {
                cleanSizeLayout.setVisibility(View.GONE);
                cleanCompleteTip.setText(R.string.justcleaned_tip);
            } else {
                cleanSizeLayout.setVisibility(View.VISIBLE);
                sizeView.setTextSize(TypedValue.COMPLEX_UNIT_SP,36);
                sizeView.setText(getIntent().getStringExtra("size"));
            }
        }
        return content;
    }

    private void buildResultItems() {
        AlphaAnimation alp = new AlphaAnimation(0.0f, 1.0f);
        alp.setDuration(1000);
        alp.setFillAfter(true);

        //不是从病毒扫描进入时，添加病毒扫描入口
        if (!fromActivity.equals(scanActivityName)) {
            SecurityInfo securityInfo = new SecurityInfo();
            securityInfo.setSubtitle(getResString(R.string.scan_finish_item_click_text_scan));
            securityInfo.setTitle(getResString(R.string.scan_result_action_security_sacn));
            securityInfo.setName(getResString(R.string.scan_finish_item_name_scan));
            // setCount carries a drawable resource id here, which bind passes to setImageSafe as
            // the card icon.
            securityInfo.setCount(R.drawable.virus_scan);
            securityInfo.setNote(scanActivityName);
            securityInfo.setClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Each card opens its page with flag_from_inner_button set, in a new task,
                    // then finishes this page so back from the target does not return here.
                    Intent intent = new Intent(context, SecurityScanActivity.class);
                    intent.putExtra("flag_from_inner_button", true);
                    startActivityWithFlags(context, intent);
                    finish();
                }
            });
            resultItems.add(securityInfo);
        }

        //不是从垃圾清理进入时，添加垃圾清理入口
        if (!fromActivity.equals(junkActivityName)) {
            SecurityInfo securityInfo = new SecurityInfo();
            securityInfo.setSubtitle(getResString(R.string.lock_clean));
            // The number comes from Random.nextInt(100), so it lies in 0..99 and changes on each
            // build; "10" is appended as text after the formatted title, not added to the number.
            // Example: 42 yields the formatted text for 42 followed by the characters 10.
            int randomSize = (new Random()).nextInt(100);
            securityInfo.setTitle(String.format(getResString(R.string.scan_result_action_junk), randomSize) + "10");
            securityInfo.setName(getString(R.string.junk_clean));
            securityInfo.setCount(R.drawable.rubbish_clean_button);
            securityInfo.setNote(junkActivityName);
            // Disabled cards hide the description line and draw the name in the second color in
            // bind.
            securityInfo.setEnabled(false);

            securityInfo.setClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, JCActivity.class);
                    intent.putExtra("flag_from_inner_button", true);
                    startActivityWithFlags(context, intent);
                    finish();
                }
            });
            resultItems.add(securityInfo);
        }

        //不是从加速进入时，添加加速入口
        if (!fromActivity.equals(boostActivityName)) {    //进程加速
            SecurityInfo securityInfo = new SecurityInfo();
            securityInfo.setSubtitle(getResString(R.string.scan_finish_item_click_text_boost));
            securityInfo.setCount(R.drawable.memory_speed_button);
            // The boost title shows how many running processes RunningProcesses returns; a null
            // list counts as 0.
            List list = RunningProcesses.getRunningProcesses(getApplicationContext());
            int size = 0;
            if (list != null) {
                size = list.size();
            }
            securityInfo.setTitle(String.format(
                    getResString(R.string.scan_result_action_boost), size));
            securityInfo.setName(getResString(R.string.scan_finish_item_name_boost));
            securityInfo.setNote(boostActivityName);
            securityInfo.setEnabled(false);
            securityInfo.setClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PBActivity.class);
                    intent.putExtra("flag_from_inner_button", true);
                    startActivityWithFlags(context, intent);
                    finish();
                }
            });
            resultItems.add(securityInfo);
        }
    }

    protected String getResString(int resId) {
        return getResources().getString(resId);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the page slot is shown into headerContainer each time the page
        // returns to the foreground; the container exists by then because initViews runs in
        // onCreate.
        AdCacheService.showAd(getPageType(), headerContainer);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP removes activities above an existing MainActivity instead of stacking a new
        // one over this page; the from extra marks the launch as coming from a finish page.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("from", "finish_activity_tag");
        startActivity(intent);
        finish();
        // Called after finish, so the back-ad decision comes once the user has left this page.
        preloadBackAd();
    }

    protected BaseAdapter createAdapter() {
        return new BaseAdapter() {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                // Rows are recycled through the view tag; a convertView without a ResultViewHolder
                // tag is replaced by a newly inflated row.
                ResultViewHolder holder = null;
                if (convertView != null && convertView.getTag() instanceof ResultViewHolder) {
                    holder = (ResultViewHolder) convertView.getTag();
                } else {
                    holder = new ResultViewHolder();
                    convertView = holder.createView(parent.getContext(), parent);
                    convertView.setTag(holder);
                }
                // ListView wraps this adapter when headers or footers exist, so position here
                // already excludes them and indexes resultItems directly.
                Object item = getItem(position);
                holder.bind(item);
                return convertView;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public Object getItem(int position) {
                return resultItems.get(position);
            }

            @Override
            public int getCount() {
                return resultItems.size();
            }
        };
    }

    /**
     * 显示cardView样式item的视图
     */
    private class ResultViewHolder {
        /**
         * The holder keeps references to the card's child views so bind does not search the layout
         * on every row.
         */
        private View rootView;
        private ImageView icon;
        private TextView junkNumView;
        private TextView junkTypeView;
        private TextView cleanView;
        private TextView junkTextView;

        public View createView(Context context, ViewGroup parent) {

            rootView = LayoutInflater.from(context).inflate(R.layout.cardview_item_scan_result, parent, false);
            icon = (ImageView) this.findChildView(rootView, R.id.iv_junk);
            junkNumView = (TextView) this.findChildView(rootView, R.id.tv_junk_num);
            junkTypeView = (TextView) this.findChildView(rootView, R.id.tv_junk_type);
            cleanView = (TextView) this.findChildView(rootView, R.id.tv_junk_clean);
            junkTextView = (TextView) this.findChildView(rootView, R.id.tv_junk_text);
            return rootView;

        }

        private View findChildView(View view, int id) {
            return view == null ? null : view.findViewById(id);
        }

        /**
         * Null or empty text leaves the view unchanged, so a recycled row keeps its previous text
         * for that field.
         */
        private void setTextSafe(TextView view, String text) {
            if (view != null && !TextUtils.isEmpty(text)) {
                view.setText(text);
            }
        }

        private void setImageSafe(ImageView view, int resId) {
            // Negative ids are skipped; 0 still reaches setImageResource.
            if (view != null && resId >= 0) {
                view.setImageResource(resId);
            }
        }

        //将SecurityInfo转化为响应的视图
        public void bind(Object object) {
            // instanceof already rejects null, so any non-SecurityInfo item leaves the row as it
            // was.
            if (object == null || !(object instanceof SecurityInfo)) {
                return;
            }
            SecurityInfo info = (SecurityInfo) object;

            setImageSafe(icon, info.getCount());
            setTextSafe(junkNumView, info.getName());
            setTextSafe(junkTypeView, info.getTitle());
            setTextSafe(cleanView, info.getSubtitle());
            // Enabled cards show the description and use the first color for the name; disabled
            // ones hide the description and use the other color.
            if (info.isEnabled()) {
                junkTextView.setVisibility(View.VISIBLE);
                setTextSafe(junkTextView, info.getDescription());
                junkNumView.setTextColor(Color.parseColor("#D0011B"));
            } else {
                junkNumView.setTextColor(Color.parseColor("#b2000000"));
                junkTextView.setVisibility(View.GONE);
            }
            // Replaces the listener a recycled row had, so each row opens the page of the card it
            // currently shows.
            rootView.setOnClickListener(info.getClickListener());
        }
    }


    /**
     * Delegates to onBackPressed so this route also goes to MainActivity and through the back-ad
     * check.
     */
    public void onBack(View v) {
        onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // Title bar and return button both take the same path as the system back key.
        switch (view.getId()) {
            case R.id.ll_title_finish:
                onBackPressed();
                break;
            case R.id.tv_return:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    public void startActivityWithFlags(Context context, Intent intent) {
        // setFlags replaces any flags already on the intent with NEW_TASK alone; NEW_TASK lets
        // startActivity work from a context that is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 请求伴随后退展示的广告
     */
    private void preloadBackAd() {
        // Two ways to show slot 16: the remote interstitial switch alone, or a clean-flow entry
        // that passes every gate below. Each gate passes when that placement's ad type is not 2 or
        // the user's state for it is on; for example a lock ad type of 2 with the user lock state
        // off shows nothing.
        if (AdStateStore.isRemoteInterstitialEnabled(getApplicationContext())) {
            AdCacheService.showAdWithListener(16, getApplicationContext(), new AdManager.ShowCallback() {
                @Override
                public void onShow() {
                    AdCacheService.releaseAd(16);
                    // 预加载返回时的广告
                    AdCacheService.preloadAd(16);
                }
            });
        } else if (isFromCleanFlow() && (AdStrategyHelper.getLockAdType(getApplicationContext()) != 2 || AdStateStore.getUserLockState(getApplicationContext()))) {
            if (AdStrategyHelper.getUnlockAdType(getApplicationContext()) != 2 || AdStateStore.getLocalUnlockState(getApplicationContext())) {
                if (AdStrategyHelper.getApkCleanAdType(getApplicationContext()) != 2 || AdStateStore.getUserApkCleanState(getApplicationContext())) {
                    if (AdStrategyHelper.getShortcutAdType(getApplicationContext()) != 2 || AdStateStore.getUserShortCutState(getApplicationContext())) {
                        if (AdStrategyHelper.getNotifyBarAdType(getApplicationContext()) != 2 || AdStateStore.getUserNotifyBarState(getApplicationContext())) {
                            // A true result suppresses the ad: with lock ads enabled and no
                            // overlay permission, nothing is shown here.
                            if (!shouldShowBackAd()) {
                                AdCacheService.showAdWithListener(16, getApplicationContext(), new AdManager.ShowCallback() {
                                    @Override
                                    public void onShow() {
                                        AdCacheService.releaseAd(16);
                                        // 预加载返回时的广告
                                        AdCacheService.preloadAd(16);
                                    }
                                });
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 返回true时不展示返回广告
     */
    private boolean shouldShowBackAd() {
        return AdStrategyHelper.isLockAdEnabled(getApplicationContext()) && !OverlayPermission.getInstance().hasPermission(getApplicationContext());
    }
}
