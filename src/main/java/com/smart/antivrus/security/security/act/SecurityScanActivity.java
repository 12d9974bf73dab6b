/*
 * Runs the scanning screen and opens the result screen once two independent jobs are both done. A
 * 10 s progress animation walks the installed packages and shows each label, while a virus-engine
 * quick scan starts 3 s later. Each job sets its own flag (animationDone, scanFinished) and calls
 * finishIfReady, so whichever ends last opens SecurityScanResultActivity. Meanwhile a chain of
 * blinking animators reloads the browser bookmark count every few seconds, and the engine's
 * per-item callback raises the live risk count. onDestroy cancels every pending post, animator and
 * the scan, so leaving early opens no result screen.
 */
package com.smart.antivrus.security.security.act;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.smart.antivrus.security.R;
import com.smart.antivrus.security.common.BaseActivity;
import com.smart.antivrus.security.main.MainActivity;
import com.smart.antivrus.security.security.system.PackageQuery;
import com.ralsadex.security.virusengine.VirusEngine;
import com.ralsadex.security.virusengine.entry.ScanInfo;
import com.ralsadex.security.virusengine.func_interface.IInitializationCallback;
import com.ralsadex.security.virusengine.func_interface.IScanListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Scanning screen; all work starts in onCreate and stops in onDestroy.
 */
public class SecurityScanActivity extends BaseActivity {
    /**
     * The "from" extra this screen was opened with, passed on to the result screen as "fromTag".
     */
    private String fromSource;

    private Handler handler;
    private ImageView scanIconView;
    private TextView appNameView;
    private ValueAnimator progressAnimator;
    private ProgressBar progressBar;

    /**
     * Set by the progress animation's end or cancel; together with scanFinished it gates
     * finishIfReady.
     */
    private boolean animationDone = false;
    private boolean scanFinished;

    /**
     * Built in onScanFinish from every reported entry except this app's own package, then sent to
     * the result screen, which does the risk filtering.
     */
    private ArrayList<ScanInfo> virusList;
    /**
     * Null until loadBookmarks finds a non-empty URL; only its size leaves this screen, as
     * "input_privacy_count".
     */
    private List<String> privacyList;

    private ImageView virusIconOne;
    private ImageView virusIconTwo;
    private ImageView virusIconThree;
    /**
     * Live count shown while scanning; the result screen recounts from the list it receives.
     */
    private int riskCount = 0;
    /**
     * Points at whichever blink animator is currently running, so onDestroy can stop the chain.
     */
    private ObjectAnimator iconAnimator;
    /**
     * Every started pulse set, kept because they repeat forever and must be cancelled in
     * onDestroy.
     */
    private List<AnimatorSet> pulseAnimators = new ArrayList<>();

    private ImageView privacyIconView;
    private TextView riskNumView;
    private TextView privacyNumView;

    private VirusEngine virusEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_securty_scan2);
        fromSource = getIntent().getStringExtra("from");
        handler = new Handler();
        initViews();
        startRotateAnimation();
        // The scan begins 3 s in, while the progress animation runs 10 s, so with a scan that ends
        // before 10 s the result screen opens when the animation ends.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startVirusScan();
            }
        }, 3000L);
        startProgressAnimation();
    }

    private void initViews() {
        scanIconView = (ImageView) findViewById(R.id.iv_securty_ani_pic);
        appNameView = (TextView) findViewById(R.id.tv_app_name);
        riskNumView = (TextView) findViewById(R.id.risk_num);
        privacyNumView = (TextView) findViewById(R.id.privacy_num);
        ImageView riskIconView = (ImageView) findViewById(R.id.scan_virus);
        privacyIconView = (ImageView) findViewById(R.id.scan_private);
        progressBar = (ProgressBar) findViewById(R.id.pb_scan);
        virusIconOne = (ImageView) findViewById(R.id.iv_securty_scan_virus);
        virusIconTwo = (ImageView) findViewById(R.id.iv_securty_scan_virus1);
        virusIconThree = (ImageView) findViewById(R.id.iv_securty_scan_virus2);
        // Starts the self-renewing blink chain; its later links load the bookmarks.
        iconAnimator = createAlphaAnimator(riskIconView);
        iconAnimator.start();
    }

    /**
     * Called from both the scan and the animation callbacks; only the second arrival, with both
     * flags true, starts the result screen. Example: scan ends at 6 s, animation at 10 s, so the 6
     * s call does nothing and the 10 s call opens results.
     */
    private void finishIfReady() {
        if (animationDone && scanFinished) {
            Intent intent = new Intent(this, SecurityScanResultActivity.class);
            // Left out when no bookmark was found; the result screen then reads its default of 0.
            if (privacyList != null) {
                intent.putExtra("input_privacy_count", privacyList.size());
            }
            // May still be null when the scan ended through onError; the result screen's filter
            // turns null into an empty list.
            intent.putParcelableArrayListExtra("input_antivirus_list", virusList);
            intent.putExtra("code", "0");
            // "from" names the result screen itself, while the original source travels separately
            // as "fromTag".
            intent.putExtra("from", SecurityScanResultActivity.FROM_SOURCE);
            intent.putExtra("fromTag", fromSource);
            if (getIntent().getBooleanExtra("flag_from_inner_button", false)) {
                intent.putExtra("flag_from_inner_button", true);
            }
            startActivity(intent);
            finish();
        }
    }

    public void startVirusScan() {
        // Both callbacks only log; the quick scan is requested right after open returns, without
        // waiting for either.
        virusEngine = VirusEngine.open(this, new IInitializationCallback() {
            @Override
            public void onInitiaSuccess() {
                Log.e("SecurityScan", "onInitialSuccess");
            }

            @Override
            public void onInitialFailed() {
                Log.e("SecurityScan", "onInitialFailed");
            }
        });
        virusEngine.startQuickScan(null, new IScanListener() {
            @Override
            public void onScanStart(int totalNum) {
                scanFinished = false;
            }

            @Override
            public void onScanProgress(int scanned) {

            }

            @Override
            public void onScanOneComplete(int fileType, ScanInfo scanInfo) {
                // Same test the result screen applies in filterVirusList, so only entries that
                // pass it raise the live count.
                if (scanInfo.fileType == 1 && scanInfo.riskLevel != -10001) {
                    // Prefix increment, so the first qualifying entry shows "1"; the text then
                    // turns opaque red.
                    riskNumView.setText(String.format(Locale.getDefault(), "%d", ++riskCount));
                    riskNumView.setTextColor(0xffe14f52);
                }
            }

            @Override
            public void onScanFinish(List<ScanInfo> scanInfoList) {
                // Set before the list is built, but finishIfReady runs only after the loop, so the
                // list is complete when it is read.
                scanFinished = true;
                virusList = new ArrayList<>();
                for (final ScanInfo s : scanInfoList) {
                    final String packageName = s.packageName;
                    // Case-insensitive match drops entries for this app's own package.
                    if (!getPackageName().equalsIgnoreCase(packageName))
                        virusList.add(s);
                }
                finishIfReady();
            }

            @Override
            public void onError(final String msg) {
                // An error still counts as finished, so the screen moves on with whatever
                // virusList holds, possibly null.
                scanFinished = true;
                finishIfReady();
            }
        });
    }

    private void startProgressAnimation() {
        final List<PackageInfo> packages = PackageQuery.getInstalledPackages(getApplicationContext());
        final PackageManager pm = getPackageManager();
        // Animates over the valid indexes 0..size-1, so each frame can look up a package directly.
        progressAnimator = ValueAnimator.ofInt(0, packages.size() - 1);
        // Fixed 10 s however many packages there are; the value just skips indexes when there are
        // many.
        progressAnimator.setDuration(10000);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                final int position = (int) valueAnimator.getAnimatedValue();
                PackageInfo packageInfo = packages.get(position);
                ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                String appLabel = applicationInfo.loadLabel(pm).toString();
                appNameView.setText(appLabel);
                // Integer percent of the list size: with 50 packages the last index 49 gives
                // 49*100/50 = 98.
                progressBar.setProgress(position * 100 / packages.size());
            }
        });
        progressAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // Reset at start so an earlier end cannot satisfy finishIfReady for this run.
                animationDone = false;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                animationDone = true;
                finishIfReady();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                // A cancel counts like an end; onDestroy removes listeners first, so its own
                // cancel does not reach here.
                animationDone = true;
                finishIfReady();
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        progressAnimator.start();
    }

    private void startRotateAnimation() {
        // The icon spins about its own centre. 1000 repeats of 1 s keep it turning for about 16.7
        // minutes.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        rotateAnimation.setDuration(1000L);
        rotateAnimation.setRepeatCount(1000);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatMode(Animation.RESTART);
        scanIconView.startAnimation(rotateAnimation);
        // Staggered delays of 0.3, 0.6 and 1 s make the three virus icons pulse out of step.
        startPulseAnimation(virusIconOne, 300L);
        startPulseAnimation(virusIconTwo, 600L);
        startPulseAnimation(virusIconThree, 1000L);
    }

    /**
     * Shows the view once the delay has passed, then loops forever. Each 1.5 s cycle grows the
     * view to 1.2x, then shrinks and fades it to 0.
     */
    private void startPulseAnimation(final View view, long delay) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Made visible only when its pulse begins, so each icon first appears at its own
                // delay.
                view.setVisibility(View.VISIBLE);
                ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, View.SCALE_X, new float[]{0.1F, 0.5F, 1.2F, 0.5F, 0.0F});
                ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, View.SCALE_Y, new float[]{0.1F, 0.5F, 1.2F, 0.5F, 0.0F});
                ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, View.ALPHA, new float[]{0.1F, 0.5F, 1.0F, 0.5F, 0.0F});
                scaleXAnimator.setRepeatMode(ValueAnimator.RESTART);
                scaleXAnimator.setRepeatCount(ValueAnimator.INFINITE);
                scaleYAnimator.setRepeatMode(ValueAnimator.RESTART);
                scaleYAnimator.setRepeatCount(ValueAnimator.INFINITE);
                alphaAnimator.setRepeatMode(ValueAnimator.RESTART);
                alphaAnimator.setRepeatCount(ValueAnimator.INFINITE);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(scaleXAnimator, scaleYAnimator, alphaAnimator);
                animatorSet.setDuration(1500L);
                animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
                animatorSet.start();
                // Added from the handler's thread when the post runs, so only pulses that actually
                // started are cancelled later.
                pulseAnimators.add(animatorSet);
            }
        }, delay);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The delayed scan and pulse starts that have not run yet are dropped with the pulses.
        handler.removeCallbacksAndMessages(null);
        for (AnimatorSet pulseAnimator : pulseAnimators) {
            pulseAnimator.cancel();
        }
        // Animations started with startAnimation are stopped through the view, not an animator
        // object.
        if (scanIconView != null) {
            scanIconView.clearAnimation();
        }
        if (progressAnimator != null) {
            // Its listeners go first, so leaving the screen opens no result screen.
            progressAnimator.removeAllListeners();
            progressAnimator.cancel();
            progressAnimator = null;
        }
        // Checked with isStarted, so an animator that is not running is left alone.
        if (iconAnimator != null && iconAnimator.isStarted()) {
            // Without its listeners the cancel starts no next blink.
            iconAnimator.removeAllListeners();
            iconAnimator.cancel();
            iconAnimator = null;
        }
        if (virusEngine != null) {
            // Stops the engine scan so its callbacks do not call finishIfReady after the screen is
            // gone.
            virusEngine.cancelQuickScan();
            virusEngine = null;
        }
    }

    /**
     * Blinks the alpha 1 → 0.2 → 1 once per second. Six passes run on the first view, because
     * repeatCount 5 means six passes in all. Each time an animator made here ends, a new one
     * starts on privacyIconView with 5 passes, and its start reloads the bookmarks. iconAnimator
     * follows the running one, so onDestroy ends the chain.
     */
    private ObjectAnimator createAlphaAnimator(View view) {
        // Keyframes at fractions 0, 0.5 and 1 give the dip to 0.2 at mid-cycle and the return to
        // full opacity.
        ObjectAnimator alphaAnimator = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofKeyframe(View.ALPHA, Keyframe.ofFloat(0.0F, 1.0F), Keyframe.ofFloat(0.5F, 0.2F), Keyframe.ofFloat(1.0F, 1.0F)
        ));
        alphaAnimator.setDuration(1000L);
        alphaAnimator.setRepeatCount(5);
        alphaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ObjectAnimator nextAnimator = createAlphaAnimator(privacyIconView);
                nextAnimator.setDuration(1000L);
                // Overrides the 5 set inside createAlphaAnimator: 4 repeats give 5 passes, so each
                // later link lasts 5 s.
                nextAnimator.setRepeatCount(4);
                nextAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // Fires at the start of each later link, so the bookmark count refreshes
                        // about every 5 s.
                        loadBookmarks();
                    }
                });
                // Replaced before start, so onDestroy always cancels the link that is running.
                iconAnimator = nextAnimator;
                nextAnimator.start();
            }
        });
        return alphaAnimator;
    }

    /**
     * Reads the "url" column of the browser bookmarks. A null cursor ends the loop at once.
     * Each load starts afresh: privacyList is created only on the first non-empty URL, so it stays
     * null when there is none.
     */
    private void loadBookmarks() {
        final String URL = "url";
        // Cleared first, so a reload that finds nothing leaves the previous count out of the
        // result extra.
        privacyList = null;
        ContentResolver contentResolver = getContentResolver();
        // Asks only for the "url" column; the cursor may be null, which the loop below handles.
        Cursor cursor = contentResolver.query(Uri.parse("content://browser/bookmarks"), new String[]{URL}, null, null, null);
        while (true) {
            if (cursor == null || !cursor.moveToNext()) {
                break;
            }
            // The column index is looked up by name on each row.
            String url = cursor.getString(cursor.getColumnIndex(URL));
            Log.d("debug", url == null ? "null" : url);
            if (!TextUtils.isEmpty(url)) {
                if (privacyList == null) {
                    privacyList = new ArrayList<>();
                }
                privacyList.add(url);
            }
        }
        // The count is written only when a cursor came back, and only if at least one URL was
        // found, so an empty result keeps the label as laid out.
        if (cursor != null && !cursor.isClosed()) {
            if (privacyList != null && privacyList.size() > 0) {
                privacyNumView.setText(String.format(Locale.getDefault(), "%d", privacyList.size()));
                privacyNumView.setTextColor(0xffe14f52);
            }
            cursor.close();
        }
    }

    @Override
    public void onBackPressed() {
        String from = getIntent().getStringExtra("from");
        // When the screen was opened from the toolbar, the lock screen or the desktop, back goes
        // to MainActivity instead of the previous screen.
        if (!"toolbar".equals(from) && !"lock".equals(from) && !"desktop".equals(from)) {
            super.onBackPressed();
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            // CLEAR_TOP brings an existing MainActivity forward and drops the screens above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("from", "onBack");
            startActivity(intent);
            finish();
        }
    }
}
