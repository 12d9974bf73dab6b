/*
 * Mutable record for one installed app, filled field by field by the app manager screen while it
 * scans packages and read by the list adapter to draw a row.
 */
package com.smart.antivrus.security.smanager;

import android.graphics.drawable.Drawable;

/**
 * 应用信息
 */
public class AppInfo {
    private Drawable icon; // 图标
    private String name; // 应用程序名
    private String packageName;// 应用程序的包
    private String versionName;// 版本号
    /**
     * Total of the cache, code and data bytes reported by the package-stats callback; it stays 0
     * until that callback runs.
     */
    private long cacheSize;// 应用程序的缓存大小
    private int uid; // uid
    /**
     * Epoch milliseconds of the first install, shown by the adapter as a yyyy-MM-dd date.
     */
    private long installTime; // 安装时间
    /**
     * False when the package carries the system flag, true otherwise.
     */
    private boolean userApp; // 是否用户应用
    /**
     * Set to false when the app has the external-storage flag and true when it lacks it.
     */
    private boolean movable; // 是否可以移动到SD卡

    public long getInstallTime() {
        return installTime;
    }

    public void setInstallTime(long installTime) {
        this.installTime = installTime;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public long getCacheSize() {
        return cacheSize;
    }

    public void setCacheSize(long cacheSize) {
        this.cacheSize = cacheSize;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isMovable() {
        return movable;
    }

    public void setMovable(boolean movable) {
        this.movable = movable;
    }

    public void setUserApp(boolean userApp) {
        this.userApp = userApp;
    }

    public AppInfo() {
        super();
    }
}
