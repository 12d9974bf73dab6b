package com.smart.antivrus.security.junk.ass;

import android.accessibilityservice.AccessibilityService;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;

import com.smart.antivrus.security.boost.PBActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyAcceService extends AccessibilityService {
    public static boolean serviceEnabled;
    private static final String TAG = MyAcceService.class.getSimpleName();

    //强制停止
    private String[] forceStopIds = {
            "com.android.settings:id/force_stop_button",
            "android:id/button1"

    };
    private String[] forceStopTexts = {
            "Force stop", //english
            "End",
            "FORCE STOP",//english
            "结束运行",//chinese
            "强行停止",//chinese
            "强制停止",//chinese
            "فرض الإيقاف", // arabic
            "Beenden erzwingen", // german
            "Forzar detención", // spanish
            "Forcer l'arrêt", // french
            "Termina", // italian
            "強制停止", // japanese
            "Forçar parada", //portuguese
            "Durmaya zorla", // turkish
    };
    //确定弹出框
    private String[] okIds = {
            "android:id/button1",
    };
    private String[] okTexts = {
            "OK",
            "是",//chinese
            "ok",
            "确定",//chinese
            "موافق", // arabic
            "Aceptar", // spanish
            "Oke", // indonesian
            "Tamam", // turkish
            "yes",//english
            "ОК",//russan
            "Да",//russan
            "Во ред",//Macedonian
            "ΘĶ",
            "\u200fنعم",//arabic
            "Ja",//German
            "Sí",//Spanish
            "Oui",//French
            "Ya",
            "Si",//Italian
            "はい",//Japenese
            "Sim",//Portuguese
            "Evet",//Turkish
            "예", //korean
            "យល់ព្រម",//khmer
            "လုပ်မည်",//burmese
            "ใช่",//Thai
            "ඔව්",//sinhala
            "ಹೌದು",//Kannada
            "Bəli",//Azerbaijani
            "Da",//Serbian
            "Ano",//Czech
            "Bai",
            "Já",//Icelandic
            "Ndiyo",//Swahili
            "\u200fبەڵێ",//Kurdish
            "Jā",//Latvian
            "Taip",//Lithuanian
            "Igen",//Hungarian
            "Ha",
            "Tak",
            "Áno",//Slovak
            "Kyllä",//Finish
            "Có",//Vietnamese
            "Ναι",//Greek
            "Иә",
            "Так",//Belarusian
            "დიახ",//Georgian
            "Այո",//Armenian
            "\u200fبله",//Persian/Iran/Urdu
            "አዎ",//Amharic (Ethiopia)
            "ठीक छ",//Nepali
            "होय",//Marathi (India)
            "हो",//Hindi
            "हाँ",//Bhojpuri
            "হ্যাঁ",//Bangla (Bangladesh)
            "ਹਾਂ",//Punjabi
            "હા",//Gujarati
            "ஆம்",//Tamil
            "Oldu",//Turkish
            "Onartu",//Basque
            "კარგი",//Georgian
            "ALLOW",
            "结束运行",
            "强行停止",
            "فرض الإيقاف",
            "Beenden erzwingen",
            "Forzar detención",
            "Forcer l'arrêt",
            "Termina",
            "強制停止",
            "Forçar parada",
            "Durmaya zorla",
            "FORCE STOP",
            "强制停止",
            "允許",
            "允许",
            "許可",
            "ZULASSEN",
            "PERMITIR",
            "AUTORISER",
            "CONSENTI",
            "PA3PEШИТЬ",
            "İZİN VER",
            "سماح",
            "確定",
    };


    private long lastEventTime;
    private PermissionReceiver permissionReceiver;

    @Override
    public void onInterrupt() {

    }

    @Override
    public void onCreate() {
        super.onCreate();
        log("MyAccessibilityService -- onCreate");
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        //获取是否已打开辅助服务权限广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("security.s.intent.action.no.permission");
        filter.addAction("security.s.intent.action.PERMISSION");
        filter.addAction("security.s.intent.action.ECHO");

        permissionReceiver = new PermissionReceiver();
        registerReceiver(permissionReceiver, filter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainthread(ActionEvent event) {
        switch (event.action) {
            case "security.s.intent.action.ECHO":
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PermissionReceiver.sendEcho(getApplicationContext());
                    }
                }, 1000);
                break;
        }
    }

    @Override
    public void onAccessibilityEvent(final AccessibilityEvent event) {
        lastEventTime = System.currentTimeMillis();
        if (!serviceEnabled) {
            Log.e(TAG, "has no permission-->" + getApplication().getPackageName() + ", time:" + lastEventTime);

        } else {
            if (event.getPackageName().equals("com.android.settings") || event.getPackageName().equals("com.smart.antivrus.security")) {
                log("PackageName:\t" + event.getPackageName());
                log("BeforeText :\t" + event.getBeforeText());

                log("ClassName  :\t" + event.getClassName());

                if (event.getClassName() != null) {
                    AccessibilityNodeInfo rootNode = event.getSource();

                    String className = event.getClassName().toString();
                    //handle force stop
                    if (className.endsWith("InstalledAppDetailsTop")
                            || "com.android.settings.applications.InstalledAppDetailsTop".equals(className)) {

                        if (clickById(rootNode, forceStopIds)) {
                        } else if (clickByText(rootNode, forceStopTexts)) {

                        } else {
                            log("点击 ForceStop 失败");
                            sendBroadcast(new Intent("security.r.intent.action.CloseDetailAct"));
                        }
                    }
                    //handle ok
                    if (className.endsWith("AlertDialog")) {
                        if (clickById(rootNode, okIds)) {

                        } else if (clickByText(rootNode, okTexts)) {

                        } else {
                            log("点击 ok 失败");
                            sendBroadcast(new Intent("security.r.intent.action.CloseDetailAct"));
                        }
                    }

                }

            } else {
                Log.e(TAG, "take off anyway :" + event.getPackageName());
                sendBroadcast(new Intent("security.r.intent.action.TakeoffAnyWay"));
            }
        }
    }

    private boolean clickByText(AccessibilityNodeInfo rootNode, String[] texts) {
        for (String text : texts) {
            List<AccessibilityNodeInfo> nodes = rootNode.findAccessibilityNodeInfosByText(text);
            if (nodes != null && nodes.size() > 0) {
                log("\tfindByTxt:\t" + text);
                for (AccessibilityNodeInfo n : nodes) {
                    if (n != null && n.getClassName().equals(Button.class.getName())) {
                        return n.isEnabled() && n.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                    }
                }
            }
        }
        return false;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private boolean clickById(AccessibilityNodeInfo rootNode, String[] ids) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                return false;
            }
            for (String id : ids) {
                List<AccessibilityNodeInfo> nodes = rootNode
                        .findAccessibilityNodeInfosByViewId(id);
                if (nodes != null && nodes.size() > 0) {
                    log("\tfindById:\t" + id);
                    for (AccessibilityNodeInfo n : nodes) {
                        if (n != null && n.getClassName().equals(Button.class.getName())) {
                            return n.isEnabled() && n.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                        }
                    }
                }
            }

        return false;
    }

    private void log(CharSequence txt) {
        if (txt != null) {
            Log.e(TAG + "||", txt.toString());
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);

        unregisterReceiver(permissionReceiver);
    }

    public static void start(PBActivity activity) {
        activity.startService(new Intent(activity, MyAcceService.class));
    }
}
