/*
 * Bridges one cloud query back into ScanSession. A successful result is cast to a List and parsed
 * against the shared cache entries and task map. A failure ignores the reason and message and
 * sends the prepared local-engine list through the normal parse path instead.
 */
package com.ralsadex.security.virusengine.scan;

import com.ralsadex.security.virusengine.core.CloudCallback;
import com.ralsadex.security.virusengine.entry.ScanRequestInfo;
import com.ralsadex.security.virusengine.utils.LogUtils;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 云查询回调
 */
class CloudQueryCallback implements CloudCallback {

    final ScanSession session;
    final ScanRequestInfo request;
    final List cacheEntries;
    final ConcurrentHashMap taskMap;
    final List fallbackList;

    CloudQueryCallback(ScanSession session, ScanRequestInfo info, List cacheEntries, ConcurrentHashMap taskMap, List needQueryByLocalEngineList) {
        this.session = session;
        this.request = info;
        this.cacheEntries = cacheEntries;
        this.taskMap = taskMap;
        this.fallbackList = needQueryByLocalEngineList;
    }

    @Override
    public void onSuccess(Object result) {
        List infoList = (List) result;
        session.parseNeedQueryByVSMToScanSource(request, infoList,cacheEntries,taskMap);
    }

    @Override
    public void onFail(int reason,String msg) {
        LogUtils.w("request fail");
        session.parseListToScanSource(request, fallbackList,cacheEntries,taskMap);
    }
}
