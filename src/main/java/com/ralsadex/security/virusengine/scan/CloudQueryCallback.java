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

    final ScanSession dispatcher;
    final ScanRequestInfo request;
    final List pendingList;
    final ConcurrentHashMap taskMap;
    final List fallbackList;

    CloudQueryCallback(ScanSession dispatcher, ScanRequestInfo info, List noResultList, ConcurrentHashMap taskMap, List needQueryByLocalEngineList) {
        this.dispatcher = dispatcher;
        this.request = info;
        this.pendingList = noResultList;
        this.taskMap = taskMap;
        this.fallbackList = needQueryByLocalEngineList;
    }

    /**
     * result must be a List; any other type throws ClassCastException here.
     */
    @Override
    public void onSuccess(Object result) {
        List infoList = (List) result;
        dispatcher.parseNeedQueryByVSMToScanSource(request, infoList,pendingList,taskMap);
    }

    /**
     * On failure, the fallback list goes to the session in place of a cloud result; reason and msg
     * are not passed on.
     */
    @Override
    public void onFail(int reason,String msg) {
        LogUtils.w("request fail");
        dispatcher.parseListToScanSource(request, fallbackList,pendingList,taskMap);
    }
}
