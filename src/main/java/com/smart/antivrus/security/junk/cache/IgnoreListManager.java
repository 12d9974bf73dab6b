package com.smart.antivrus.security.junk.cache;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.smart.antivrus.security.boost.bean.BoostManager;
import com.smart.antivrus.security.common.model.Counter;
import com.smart.antivrus.security.common.model.ItemInfo;
import com.smart.antivrus.security.common.model.Label;
import com.smart.antivrus.security.common.model.ProtectedPackages;
import com.smart.antivrus.security.common.model.Record;
import com.smart.antivrus.security.common.model.ScanOptions;
import com.smart.antivrus.security.common.util.DatabaseManager;
import com.smart.antivrus.security.common.util.PackageListUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class IgnoreListManager {
    private SQLiteDatabase ignoreDb = null;
    private SQLiteDatabase cougarDb = null;

    private Set<String> builtinPackages = new HashSet<String>();
    private Set<String> defaultIgnoreList = new HashSet<String>();
    private Set<String> systemPackages = new HashSet<String>();
    private Set<String> ignoredPackages = new HashSet<String>();
    private Set<String> unignoredPackages = new HashSet<String>();

    private Cursor cursor = null;

    private static Context appContext = null;
    private static IgnoreListManager instance = null;
    private AssetDatabaseManager dbHelper;

    public IgnoreListManager() {
        dbHelper = new AssetDatabaseManager(appContext);
        ignoreDb = dbHelper.openDatabase("ignorecougardefdb");
        cougarDb = DatabaseManager.getInstance(appContext).openDatabase("cougarigoredb");
        systemPackages = PackageListUtil.getSystemPackages();
        String excludedPackage = BoostManager.getExcludedPackage(appContext);
        if (excludedPackage != null) {
            systemPackages.add(excludedPackage);
        }
        builtinPackages = ProtectedPackages.getWhitelist();
        defaultIgnoreList = PackageListUtil.getDefaultIgnoreList(appContext);
        this.ignoredPackages = this.getIgnoredPackageSet();
        this.unignoredPackages = this.getUnignoredPackageSet();
    }

    public static synchronized IgnoreListManager getInstance(Context ctx) {
        if (instance == null) {
            appContext = ctx;
            instance = new IgnoreListManager();
        }
        return instance;
    }

    private synchronized void ignorePackage(String pkgname) {
        if (cougarDb != null && pkgname != null)
            try {
                cougarDb.execSQL("insert or replace into userigorelist(pkgname,state) values(?,1);commit;", new Object[]{pkgname});
                this.ignoredPackages.add(pkgname);
                this.unignoredPackages.remove(pkgname);
            } catch (Exception x) {
            }
    }

    private synchronized void addPatchWhitelist(String fullPath) {
        try {
            if (cougarDb != null) {
                cougarDb.execSQL("delete from  junkwhitelist where patch=? and type=1;", new Object[]{fullPath});
                cougarDb.execSQL("insert into junkwhitelist(patch,type) values(?,1);commit;", new Object[]{fullPath});
            }
        } catch (Exception x) {
        }
    }

    private synchronized void addPackageRule(String fullPath, String packageName, String label) {
        try {
            if (cougarDb != null) {
                cougarDb.execSQL("delete from  junkwhitelist where patch=? and package=? and type=2;", new Object[]{fullPath, packageName});
                cougarDb.execSQL("insert into junkwhitelist(patch,package,descript,type) values(?,?,?,2);commit;", new Object[]{fullPath, packageName, label});
            }
        } catch (Exception x) {
        }
    }

    private synchronized void addDescriptionRule(String fullPath, String pkgname, String descript) {
        try {
            if (cougarDb != null) {
                cougarDb.execSQL("delete from  junkwhitelist where patch=? and package=? and type=3;", new Object[]{fullPath, pkgname});
                cougarDb.execSQL("insert into junkwhitelist(patch,package,descript,type) values(?,?,?,3);commit;", new Object[]{fullPath, pkgname, descript});
            }
        } catch (Exception x) {
        }
    }

    public void registerBus() {
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    private synchronized void unignorePackage(String pkgname) {
        if (cougarDb != null && pkgname != null)
            try {
                cougarDb.execSQL("insert or replace into userigorelist(pkgname,state) values(?,2);commit;", new Object[]{pkgname});
                this.ignoredPackages.remove(pkgname);
                this.unignoredPackages.add(pkgname);
            } catch (Exception x) {
            }
    }

    public final synchronized List<String> getEffectiveIgnoreList() {
        List<String> packageList = new ArrayList<String>();
        try {
            packageList.addAll(this.ignoredPackages);
            packageList.addAll(this.builtinPackages);
            packageList.addAll(this.defaultIgnoreList);
            packageList.removeAll(this.unignoredPackages);
        } catch (Exception x) {
        }
        return packageList;
    }

    public final synchronized List<String> getIgnoredPackages() {
        List<String> packageList = new ArrayList<String>();
        try {
            if (cougarDb != null) {
                Cursor c = cougarDb.rawQuery("select pkgname from userigorelist where state=? order by id desc", new String[]{"1"});
                while (c.moveToNext()) {
                    packageList.add(c.getString(0));
                }
                c.close();
            }
        } catch (Exception x) {
        }
        return packageList;
    }

    public final synchronized Set<String> getIgnoredPackageSet() {
        Set<String> packageList = new HashSet<String>();
        try {
            if (cougarDb != null) {
                Cursor c = cougarDb.rawQuery("select pkgname from userigorelist where state=? order by id desc", new String[]{"1"});
                while (c.moveToNext()) {
                    packageList.add(c.getString(0));
                }
                c.close();
            }
        } catch (Exception x) {
        }
        return packageList;
    }

    public final synchronized List<String> getWhitelistPatches() {
        List<String> patchList = new ArrayList<String>();
        try {
            if (cougarDb != null) {
                cursor = cougarDb.query("junkwhitelist", new String[]{"patch"}, "type=?", new String[]{"1"}, null, null, null, null);
                while (cursor.moveToNext()) {
                    patchList.add(cursor.getString(cursor.getColumnIndex("patch")));
                }
                cursor.close();
            }
        } catch (Exception x) {
        }
        return patchList;
    }

    public final synchronized List<String> getPackageRules() {
        List<String> rules = new ArrayList<String>();
        try {
            if (cougarDb != null) {
                cursor = cougarDb.rawQuery("select  package,patch,descript from  junkwhitelist where type in(2,3)  order by package", null);
                while (cursor.moveToNext()) {
                    rules.add(cursor.getString(cursor.getColumnIndex("patch")));
                }
                cursor.close();
            }
        } catch (Exception x) {
        }
        return rules;
    }

    public final synchronized List<String> getUnignoredPackages() {
        List<String> packageList = new ArrayList<String>();
        try {
            if (cougarDb != null) {
                Cursor c = cougarDb.rawQuery("select pkgname from userigorelist where state=? order by id desc", new String[]{"2"});
                while (c.moveToNext()) {
                    packageList.add(c.getString(0));
                }
                c.close();
            }
        } catch (Exception x) {
        }
        return packageList;
    }

    public final synchronized Set<String> getUnignoredPackageSet() {
        Set<String> packageList = new HashSet<String>();
        try {
            if (cougarDb != null) {
                Cursor c = cougarDb.rawQuery("select pkgname from userigorelist where state=? order by id desc", new String[]{"2"});
                while (c.moveToNext()) {
                    packageList.add(c.getString(0));
                }
                c.close();
            }
        } catch (Exception x) {
        }
        return packageList;
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventAsync(Record r) {
        try {
            this.unignorePackage(r.getLabel());
        } catch (Exception x) {

        }

    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventAsync(Counter c) {
        if (Counter.getCounter() == Counter.TYPE_A) {
            EventBus.getDefault().post(new ScanOptions(this.getEffectiveIgnoreList(), this.defaultIgnoreList, this.getUnignoredPackages(), ScanOptions.TYPE_A));
        }
        if (Counter.getCounter() == Counter.TYPE_B) {
            EventBus.getDefault().post(new ScanOptions(this.getEffectiveIgnoreList(), this.defaultIgnoreList, this.getIgnoredPackages(), ScanOptions.TYPE_B));
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventAsync(ItemInfo item) {
        if (ItemInfo.KIND_A == item.getSize() && ignoreDb != null) {
            this.addPatchWhitelist(item.getName());
        }
        if (ItemInfo.KIND_B == item.getSize()) {
            this.addPackageRule(item.getName(), item.getPath(), item.getLabel());
        }
        if (ItemInfo.KIND_C == item.getSize()) {
            this.addDescriptionRule(item.getName(), item.getPath(), item.getLabel());
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventAsync(Label l) {
        try {
            this.ignorePackage(l.getText());
        } catch (Exception x) {

        }

    }

    public void unregisterBus() {
        instance = null;
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

}
