/*
 * Turns scan outcomes into cached records and posted results. Each handler removes the task for
 * the request's package from the shared map, posts a ScanInfo through the delivery, and, when the
 * request carries a file, builds an entry with createScanCacheEntry and saves it. Saving puts the
 * entry in ScanCache and also appends it to a list the caller owns. handleCloudResponse parses the
 * cloud JSON first and decides freshness with isCacheExpired and remainingCacheTime. It writes the
 * remaining time onto the task, and only when the result is still live does it post, cache and
 * remove the task.
 */
package com.ralsadex.security.virusengine.scan;

import android.content.Context;
import android.text.TextUtils;

import com.ralsadex.security.engine.ScanRequest;
import com.ralsadex.security.virusengine.cache.CacheEntries.CacheEntry;
import com.ralsadex.security.virusengine.cache.ScanCache;
import com.ralsadex.security.virusengine.entry.ScanInfo;
import com.ralsadex.security.virusengine.entry.ScanTask;
import com.ralsadex.security.virusengine.func_interface.ScanMessage;
import com.ralsadex.security.virusengine.func_interface.ScanResultDelivery;
import com.ralsadex.security.virusengine.modle.ResponseCloudCacheModle;
import com.ralsadex.security.virusengine.modle.ResponseMcAfeeModle;
import com.ralsadex.security.virusengine.modle.ResponseResultModle;
import com.ralsadex.security.virusengine.utils.JsonUtils;
import com.ralsadex.security.virusengine.utils.LogUtils;
import com.ralsadex.security.virusengine.utils.StringResUtils;
import com.ralsadex.security.virusengine.utils.VirusNameUtils;

import java.util.List;
import java.util.Map;

/**
 * 构建CacheEntry的工厂类
 */
public class CacheEntryHelper {

    /**
     * Builds an entry with no verdict. q is -1 for cloud and 2 otherwise, l is fixed at -10001,
     * and s holds task.cacheTime as a decimal string.
     */
    public static CacheEntry createCacheEntry(Context context, ScanMessage scanMessage,ScanTask task, String type, boolean isFromCloud){
        // Copies version, update time, package name (into both a and b) and APK path from the
        // task; the context and type parameters are not read.
        CacheEntry cacheEntry = new CacheEntry();
        cacheEntry.d = task.versionCode;
        cacheEntry.p = task.lastUpdateTime;
        cacheEntry.b = task.packageName;
        cacheEntry.a = task.packageName;
        cacheEntry.c = task.apkPath;
        // Every entry built during one scan shares the start time that startScan stamped on
        // scanMessage.
        cacheEntry.f = String.valueOf(scanMessage.getThisScanTime());
        cacheEntry.i = 1;
        cacheEntry.e = 0;
        cacheEntry.q = isFromCloud?-1:2;
        cacheEntry.r = 0;
        cacheEntry.s = String.valueOf(task.cacheTime);
        cacheEntry.l = -10001;
        return cacheEntry;
    }

    public static CacheEntry createScanCacheEntry(ScanMessage scanMessage,ScanTask task,String name,String desc,String type,int threatType,String sha256,String typeStr,int engineId){
        CacheEntry cacheEntry = new CacheEntry();
        cacheEntry.d = task.versionCode;
        cacheEntry.p = task.lastUpdateTime;
        cacheEntry.b = task.packageName;
        cacheEntry.a = task.packageName;
        cacheEntry.c = task.apkPath;
        cacheEntry.f = String.valueOf(scanMessage.getThisScanTime());
        cacheEntry.i = 2;
        // e is 0 for a null or empty name and 1 for any other name.
        if(TextUtils.isEmpty(name)){
            cacheEntry.e = 0;
        }else{
            cacheEntry.e = 1;
        }
        cacheEntry.g = name;
        cacheEntry.h = desc;
        cacheEntry.k = type;
        cacheEntry.l = threatType;
        cacheEntry.m = sha256;
        cacheEntry.n = typeStr;
        // q takes engineId, which the handlers pass as 0 for clean results and 1 for infected or
        // suspicious ones.
        cacheEntry.q = engineId;
        cacheEntry.r = 2;
        cacheEntry.s = String.valueOf(task.cacheTime);
        LogUtils.d("=== CacheEntry %s",cacheEntry);
        return cacheEntry;
    }

    public static void saveCacheEntry(ScanCache cache,ScanMessage scanMessage, List<CacheEntry> cacheEntryList, String pkg, ScanTask task, String name, String desc, String type, int threatType, String sha256, String typeStr, int engineId){
        // With a null cache nothing is stored and the entry is not added to the caller's list
        // either. pkg is the cache key; the entry's own package fields come from the task.
        if(cache!=null){
            CacheEntry cacheEntry = createScanCacheEntry(scanMessage,task, name, desc, type, threatType, sha256, typeStr, engineId);
            LogUtils.w("CacheEntry --%s",cacheEntry.toString());
            cache.put(pkg, cacheEntry);
            cacheEntryList.add(cacheEntry);
        }
    }

    /**
     * The result is always posted, but it is cached only when request.file is non-null. This
     * handler passes threatType -10001 and engineId 0, and keeps request.virusDescription
     * unlocalized.
     */
    public static void handleCleanResult(Context context,ScanCache cache,ScanMessage scanMessage,ScanResultDelivery resultDelivery, ScanTask currentTask, Map<String, ScanTask> scanTaskHashMap, List<CacheEntry> cacheEntryList, ScanRequest request){
        String pkg = request.packageName;
        // remove consumes the task, so a second result for the same package finds no task; a null
        // task makes the task.apkPath read below throw NullPointerException.
        ScanTask task = scanTaskHashMap.remove(request.packageName);
        String type = VirusNameUtils.typeFromCode(-10000);
        String typeStr = VirusNameUtils.localizedName(context,type);
        resultDelivery.postScanInfo(1,new ScanInfo(1, pkg,null,null,0,task.apkPath,type,-10001,typeStr),task);
        if(request!=null && request.file!=null){
            saveCacheEntry(cache,scanMessage,cacheEntryList,pkg,task, request.virusName, request.virusDescription,type,-10001,request.file.sha256,typeStr,0);
        }
    }

    public static void handleInfectedResult(Context context,ScanCache cache,ScanMessage scanMessage,ScanResultDelivery resultDelivery, ScanTask currentTask, Map<String, ScanTask> scanTaskHashMap, List<CacheEntry> cacheEntryList, ScanRequest request){
        String pkg = request.packageName;
        // Same flow as the clean handler, but the type comes from the virus name and the
        // description is localized before both posting and caching.
        ScanTask task = scanTaskHashMap.remove(request.packageName);
        String name = request.virusName;
        String desc = request.virusDescription;
        String type = VirusNameUtils.typeFromName(name);
        String localDesc = localize(context,desc);
        String typeStr = VirusNameUtils.localizedName(context,type);
        // Posts threat type 0 with flag 1; the cached entry gets threat type 0 and engine id 1.
        resultDelivery.postScanInfo(1,new ScanInfo(1, pkg,name,localDesc,1, task.apkPath,type,0,typeStr),task);
        if(request!=null && request.file != null){
            saveCacheEntry(cache,scanMessage,cacheEntryList,pkg,task, request.virusName, localDesc,type,0,request.file.sha256,typeStr,1);
        }
    }

    public static void handleSuspiciousResult(Context context,ScanCache cache,ScanMessage scanMessage,ScanResultDelivery resultDelivery, ScanTask currentTask, Map<String, ScanTask> scanTaskHashMap, List<CacheEntry> cacheEntryList, ScanRequest request){
        String pkg = request.packageName;
        // Identical to the infected handler except that threat type 2 is both posted and cached.
        ScanTask task = scanTaskHashMap.remove(request.packageName);
        String name = request.virusName;
        String desc = request.virusDescription;
        String localDesc = localize(context,desc);
        String type = VirusNameUtils.typeFromName(name);
        String typeStr = VirusNameUtils.localizedName(context,type);
        resultDelivery.postScanInfo(1,new ScanInfo(1, pkg,name,localDesc,1,task.apkPath,type,2,typeStr),task);
        if(request!=null && request.file != null){
            saveCacheEntry(cache,scanMessage,cacheEntryList,pkg,task, request.virusName, localDesc,type,2,request.file.sha256,typeStr,1);
        }
    }

    /**
     * Delegates to StringResUtils with the description string as the lookup input.
     */
    public static String localize(Context context, String desc){
        return StringResUtils.getString(context,desc);
    }

    public static String localizeList(Context context,List<Integer> descList){
        return StringResUtils.getString(context,descList);
    }

    /**
     * True only for exactly one task with scanType 288; a null or empty list gives false.
     */
    public static boolean isSingleCachedTask(List<ScanTask> taskList){
        return taskList!=null && taskList.size() == 1 && taskList.get(0).scanType == 288;
    }

    public static boolean handleCloudResponse(Context context,ScanResultDelivery resultDelivery, ScanCache cache,ScanMessage scanMessage,ScanTask currentTask, Map<String, ScanTask> scanTaskHashMap, List<CacheEntry> cacheEntries,ScanRequest request){
        String json = request.cloudResponse;
        String pkg = request.packageName;
        // get rather than remove, so on every false return the task stays in the map for the
        // caller to handle another way.
        ScanTask task = scanTaskHashMap.get(request.packageName);

        // An empty or null response and JSON that fails to parse both return false without
        // touching task.cacheTime.
        if(TextUtils.isEmpty(json)){
            return false;
        }

        ResponseCloudCacheModle responseCloudCacheModle = JsonUtils.fromJson(json, ResponseCloudCacheModle.class);
        if(responseCloudCacheModle == null){
            return false;
        }

        // CacheTime arrives in seconds and is converted to milliseconds to match
        // System.currentTimeMillis; 3600 becomes 3,600,000.
        long cacheTime = 1000L* responseCloudCacheModle.CacheTime;

        ResponseMcAfeeModle responseMcAfeeModle = responseCloudCacheModle.McAfee;
        if(responseMcAfeeModle == null){
            // With no McAfee section, task.cacheTime gets the full cacheTime.
            task.cacheTime = cacheTime;
            //mcafee返回不合法状态
            return false;
        }
        // Converted to milliseconds the same way, so the age below is now minus this value.
        long updateDateTime = 1000L* responseMcAfeeModle.UpdateDateTime;

        long now = System.currentTimeMillis();

        // With cacheTime 3,600,000 and 600,000 ms elapsed, the entry is live and task.cacheTime
        // becomes 3,000,000.
        if(isCacheExpired(now,updateDateTime,cacheTime)){
            task.cacheTime = cacheTime;
            return false;
        }
        task.cacheTime = remainingCacheTime(now,updateDateTime,cacheTime);


        ResponseResultModle resultModle = responseMcAfeeModle.Result;
        // Categories 0 and 2 post and cache the same clean result; 1 posts the cloud's virus name
        // and localized description. Any other category posts and caches nothing, yet still
        // removes the task and returns true.
        if(resultModle.Category == 0){
            //安全
            String type = VirusNameUtils.typeFromCode(-10000);
            String typeStr = VirusNameUtils.localizedName(context,type);
            resultDelivery.postScanInfo(1,new ScanInfo(1, pkg,null,null,0, task.apkPath,type,-10001,typeStr),task);
            if(request!=null && request.file != null){
                saveCacheEntry(cache,scanMessage,cacheEntries,pkg,task, request.virusName, request.virusDescription,type,-10001,request.file.sha256,typeStr,0);
            }

        }else if(resultModle.Category == 1){
            //有毒
            String name = resultModle.VirusName;
            String desc = localize(context, resultModle.VirusDesc);
            String type  = VirusNameUtils.typeFromName(resultModle.Type);
            String typeStr = VirusNameUtils.localizedName(context,type);
            resultDelivery.postScanInfo(1,new ScanInfo(1, pkg,name,desc,1, task.apkPath,type,0,typeStr),task);
            if(request!=null && request.file != null){
                saveCacheEntry(cache,scanMessage,cacheEntries,pkg,task, request.virusName, desc,type,0,request.file.sha256,typeStr,1);
            }
        }else if(resultModle.Category == 2){
            //未知
            LogUtils.w("Fuck this condition！！！！");
            String type = VirusNameUtils.typeFromCode(-10000);
            String typeStr = VirusNameUtils.localizedName(context,type);
            resultDelivery.postScanInfo(1,new ScanInfo(1, pkg,null,null,0, task.apkPath,type,-10001,typeStr),task);
            if(request!=null && request.file != null){
                saveCacheEntry(cache,scanMessage,cacheEntries,pkg,task, request.virusName, request.virusDescription,type,-10001,request.file.sha256,typeStr,0);
            }

        }
        // The task is removed only here, after a live response was handled.
        if(scanTaskHashMap.containsKey(request.packageName)){
            scanTaskHashMap.remove(request.packageName);
        }
        return true;

    }

    /**
     * Strictly greater: an age exactly equal to cacheTime still counts as live, leaving 0 ms
     * remaining.
     */
    public static boolean isCacheExpired(long now,long updateDateTime,long cacheTime){
        return now - updateDateTime > cacheTime;
    }

    /**
     * With cacheTime 3,600,000, an update 4,000,000 ms ago would be expired; an update time in the
     * future gives a negative age and a result above cacheTime.
     */
    public static long remainingCacheTime(long now,long updateDateTime,long cacheTime){
        return cacheTime - (now-updateDateTime);
    }


}
