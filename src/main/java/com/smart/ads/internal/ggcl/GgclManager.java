package com.smart.ads.internal.ggcl;

import com.smart.ads.external.config.AdPlacementConfig;
import com.smart.ads.external.config.AdUnitIds;
import com.smart.ads.internal.db.GgclBean;
import com.smart.ads.internal.db.OrmDBHelper;
import com.smart.ads.internal.factory.base.AdKey;
import com.smart.antivrus.security.common.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;

public class GgclManager {

	public static ArrayList<GgclBean> loadGgclList(int i) {
		ArrayList<GgclBean> list;
		try {
			list = OrmDBHelper.getHelper().getGgclDao().getGgclListByPriority(i);
			if (list == null || list.size() <= 0)
				list = AdPlacementConfig.getPlacementBeans(i);
		} catch (Exception e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}

	public static ArrayList<AdKey> loadAdList(int i) {
		ArrayList<AdKey> list = null;
		ArrayList<GgclBean> list1 = loadGgclList(i);
		if (list1 == null)
			return null;
		list = new ArrayList<AdKey>();
		for (Iterator<GgclBean> iterator = list1.iterator(); iterator.hasNext();) {
			GgclBean ggclbean = iterator.next();
			list.add(buildAdEntity(ggclbean));
		}

		return list;
	}

	private static AdKey buildAdEntity(GgclBean ggclbean) {
		AdKey adEntity = new AdKey();
		adEntity.setNetworkType(ggclbean.partner);
		adEntity.setAdFormat(ggclbean.style);
		String tag = OrmDBHelper.getHelper().getGgclDao().getTag(ggclbean.position, ggclbean.style, ggclbean.partner);
		if (StringUtil.isEmpty(tag))
			tag = AdUnitIds.getAdUnitId(ggclbean);
		adEntity.setAdUnitId(tag);
		return adEntity;
	}
}
