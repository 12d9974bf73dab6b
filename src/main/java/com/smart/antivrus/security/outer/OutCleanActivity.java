/*
 * Shows a confirm dialog after another app is installed or removed, and on confirmation kills
 * background processes and hands off to a finish screen. onCreate reads packageName, isInstall and
 * appName from the launching intent. showDialog then creates the Dialog, and setupDialogContent
 * fills it with a message that highlights the app name in blue. Cancel, Back and any dismissal
 * finish the activity. Clean picks a kill path by SDK level, then starts StartupActivity with
 * from/to extras naming this class and OutCleanFinishActivity. The dialog and dialogView fields
 * are shared by setup, click handling and onDestroy.
 */
package com.smart.antivrus.security.outer;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug.MemoryInfo;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.format.Formatter;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidAppProcess;
import com.smart.antivrus.security.R;
import com.smart.antivrus.security.common.BaseActivity;
import com.smart.antivrus.security.common.InstalledAppFinder;
import com.smart.antivrus.security.common.bean.FileScanInfo;
import com.smart.antivrus.security.main.App;
import com.smart.antivrus.security.main.StartupActivity;

import java.util.ArrayList;
import java.util.List;

public class OutCleanActivity  extends BaseActivity implements OnClickListener{

    /**
     * Inflated in setupDialogContent and set to null on each exit path.
     */
    private View dialogView = null;
    /**
     * Created in showDialog. The cancel path sets it to null, and onDestroy dismisses it if it is
     * still showing.
     */
    private Dialog dialog;

    private String packageName = null;
    /**
     * Only the exact string "1" means install. Null or any other value gives the uninstall
     * wording.
     */
    private String  installFlag = null;
    private String appName = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView; Android throws if it is called
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
        setContentView(R.layout.activity_outclean);
        Intent intent = getIntent();
        packageName = intent.getStringExtra("packageName");
        installFlag = intent.getStringExtra("isInstall");
        appName = intent.getStringExtra("appName");
        showDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public  void showDialog(){
        dialog = new Dialog(this, R.style.dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setupDialogContent();
    }

    /**
     * Rounds to the nearest pixel. For example, 290 dp at density 2.0 gives 580.5, cast to 580,
     * and at density 1.5 gives 435.5, cast to 435.
     */
    public int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        return (int)(dp * density + .5f);
    }

    private void setupDialogContent() {
        SpannableStringBuilder builder;
        // Inflated with a null root, so the layout's root size is not applied. The dialog width is
        // set later through the window attributes instead.
        dialogView = LayoutInflater.from(this).inflate(R.layout.diolog_install, null);
        if(dialogView!= null){
            TextView contentText = (TextView) dialogView.findViewById(R.id.tv_below);
            TextView cancel = (TextView) dialogView.findViewById(R.id.tv_cancle);
            TextView clean = (TextView) dialogView.findViewById(R.id.tv_clean);
            if("1".equals(installFlag)){
                if(appName!= null){
                    String prefix = getString(R.string.install_name);
                    // The message is prefix, space, name, space, suffix. The prefix is shared by
                    // both cases, and only the suffix resource differs between install and
                    // uninstall.
                    String text = prefix+" "+appName+" "+getString(R.string.install_name1);
                    builder = new SpannableStringBuilder(text);
                    ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.BLUE);
                    // The blue span covers the leading space plus the name. With prefix "Abc" and
                    // name "Foo" it runs from 3 to 7, covering " Foo".
                    builder.setSpan(blueSpan, prefix.length(), prefix.length()+appName.length()+1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    contentText.setText(builder);
                }else{
                    String prefix = getString(R.string.install_name);
                    // Falls back to the package name when no label was passed. packageName must be
                    // non-null here, or length() throws.
                    String text = prefix+" "+packageName+" "+getString(R.string.install_name1);
                    builder = new SpannableStringBuilder(text);
                    ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.BLUE);
                    builder.setSpan(blueSpan, prefix.length(), prefix.length()+packageName.length()+1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    contentText.setText(builder);
                }
            }else{
                if(appName!= null){
                    String prefix = getString(R.string.install_name);
                    String text = prefix+" "+appName+" "+getString(R.string.uninstall_name1);
                    builder = new SpannableStringBuilder(text);
                    ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.BLUE);
                    builder.setSpan(blueSpan, prefix.length(), prefix.length()+appName.length()+1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    contentText.setText(builder);
                }else{
                    String prefix = getString(R.string.install_name);
                    String text = prefix+" "+packageName+" "+getString(R.string.uninstall_name1);
                    builder = new SpannableStringBuilder(text);
                    ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.BLUE);
                    // Uses the same span bounds as the other branches, with the operands in a
                    // different order.
                    builder.setSpan(blueSpan, prefix.length(), prefix.length()+1+packageName.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    contentText.setText(builder);
                }
            }
            cancel.setOnClickListener(this);
            clean.setOnClickListener(this);
            dialog.setContentView(dialogView);
            dialog.getWindow().setWindowAnimations(R.style.mystyle);
            // A dialog cannot be shown for a finishing activity, so show is skipped then. The
            // window settings below are still applied.
            if(!isFinishing()) {
                dialog.show();
            }
            WindowManager.LayoutParams windowParams = dialog.getWindow().getAttributes();
            // Only the width changes, to 290 dp converted by dpToPx. The height keeps the window's
            // existing value.
            windowParams.width = dpToPx(290);
            dialog.getWindow().setAttributes(windowParams);
            // Touches outside the dialog do not close it. A back press while the dialog has focus
            // cancels it, which fires the dismiss listener below.
            dialog.setCanceledOnTouchOutside(false);
            // Every dismissal, whether from the cancel button, back or onDestroy, goes through
            // dismissAndFinish and closes the activity.
            dialog.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dismissAndFinish();
                }
            });
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case  R.id.tv_cancle:
                // Dismissing here also fires the dismiss listener, which calls finish, so finish
                // is reached twice on this path.
                dialogView = null;
                if(dialog!= null && dialog.isShowing()){
                    dialog.dismiss();
                }
                dialog = null;
                finish();
                break;
            case R.id.tv_clean:
                dialogView = null;
                // API levels above 21 use killAllBackground through the AndroidProcesses library.
                // Level 21 and below use ActivityManager.getRunningAppProcesses.
                if(Build.VERSION.SDK_INT>21){
                    killAllBackground();
                }else{
                    // The formatted freed-size string that killProcesses returns is discarded
                    // here.
                    killProcesses(getRunningProcesses());
                }
                Intent intent = new Intent(OutCleanActivity.this,StartupActivity.class);
                // StartupActivity receives this class and the target screen by simple class name.
                intent.putExtra("from",OutCleanActivity.class.getSimpleName());
                intent.putExtra("to",OutCleanFinishActivity.class.getSimpleName());
                startActivity(intent);
                finish();
                break;
        }

    }
    /**
     * 按返回键，关闭页面
     */
    @Override
    public void onBackPressed() {
        // Finishes first, then lets super handle the back press.
        dismissAndFinish();
        super.onBackPressed();
    }

    private void dismissAndFinish(){
        dialogView = null;
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here fires the dismiss listener, which calls finish again on an activity
        // already being destroyed.
        if(dialog!= null && dialog.isShowing()){
            dialog.dismiss();
        }
    }

    /**
     *获取运行的进程
     * @return
     */
    public List<FileScanInfo> getRunningProcesses()
    {
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        PackageManager pm = getPackageManager();
        List<FileScanInfo> runningProcesses = new ArrayList<FileScanInfo>();
        // Each process name is looked up as a package name. Names that are not a package throw
        // NameNotFoundException and are left out of the result.
        List<RunningAppProcessInfo>  processes = am.getRunningAppProcesses();
        for (RunningAppProcessInfo appProcessInfo : processes) {
            String processName = appProcessInfo.processName;
            int pid = appProcessInfo.pid;
            MemoryInfo[] memoryInfo = am.getProcessMemoryInfo(new int[] { pid });
            // getTotalPrivateDirty is in kB, so multiplying by 1024 gives bytes; for example, 2048
            // kB becomes 2097152.
            long memory = memoryInfo[0].getTotalPrivateDirty()*1024;//获取到了程序所用内存
            ApplicationInfo ai;
            try {
                ai = pm.getApplicationInfo(processName, 0);
                String label = ai.loadLabel(pm).toString();
                FileScanInfo fileInfo = new FileScanInfo();
                fileInfo.setAppName(label);//app名字
                fileInfo.packageName = processName;
                fileInfo.setMemorySize(memory);//app运行内存大小
                runningProcesses.add(fileInfo);
            } catch (NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return runningProcesses;
    }

    /**
     * Asks the system to kill each package's background processes and sums the memory sizes
     * recorded in the list. An empty list returns the formatting of zero bytes.
     */
    public String killProcesses(List<FileScanInfo> runningProcesses){

        List<FileScanInfo> killed = new ArrayList<FileScanInfo>();
        long totalMemory = 0l;
        ActivityManager manager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        for (FileScanInfo fileinfo : runningProcesses)
        {
            manager.killBackgroundProcesses(fileinfo.getPackageName());
            killed.add(fileinfo);
            // The size is counted whether or not the kill actually freed anything. For example,
            // three entries of 1048576 bytes give 3145728 passed to formatFileSize.
            totalMemory = totalMemory+fileinfo.getMemorySize();
        }
        // Every entry was added to killed, so this leaves the caller's list empty.
        runningProcesses.removeAll(killed);
        return Formatter.formatFileSize(this, totalMemory);
    }

    /**
     * Static, and uses App.getAppContext, so it needs no activity instance.
     */
    public static void killAllBackground(){
        ActivityManager activityManager = (ActivityManager)App.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        InstalledAppFinder appFinder = new InstalledAppFinder(App.getAppContext());
        List<AndroidAppProcess> runningApps = AndroidProcesses.getRunningAppProcesses();
        if(!runningApps.isEmpty() && runningApps.size() != 0){
            for (AndroidAppProcess processInfo : runningApps) {
                // Maps a process name to its app through InstalledAppFinder. Unknown names give
                // null and are skipped.
                ApplicationInfo appInfo = appFinder.findByProcessName(processInfo.name);
                if (appInfo != null) {
                    // 跳过本应用和系统应用
                    if(!App.getAppContext().getPackageName().equals(appInfo.packageName) && (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0){
                        activityManager.killBackgroundProcesses(appInfo.packageName);
                    }
                }

            }
        }
    }
}
