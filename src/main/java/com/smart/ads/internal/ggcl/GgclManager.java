package com.smart.ads.internal.ggcl;

import com.smart.ads.external.defaults.DefaultGgclProvider;
import com.smart.ads.external.defaults.DefaultTagProvider;
import com.smart.ads.internal.db.GgclBean;
import com.smart.ads.internal.db.OrmDBHelper;
import com.smart.ads.internal.factory.base.AdEntity;
import com.smart.antivrus.security.common.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;

public class GgclManager {

	public static ArrayList<GgclBean> loadGgclList(int i) {
		ArrayList<GgclBean> list;
		try {
			list = OrmDBHelper.getHelper().getGgclDao().getGgclListByPriority(i);
			if (list == null || list.size() <= 0)
				list = DefaultGgclProvider.getGgclList(i);
		} catch (Exception e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}

	public static ArrayList<AdEntity> loadAdList(int i) {
		ArrayList<AdEntity> list = null;
		ArrayList<GgclBean> list1 = loadGgclList(i);
		if (list1 == null)
			return null;
		list = new ArrayList<AdEntity>();
		for (Iterator<GgclBean> iterator = list1.iterator(); iterator.hasNext();) {
			GgclBean ggclbean = iterator.next();
			list.add(buildAdEntity(ggclbean));
		}

		return list;
	}

	private static AdEntity buildAdEntity(GgclBean ggclbean) {
		AdEntity adEntity = new AdEntity();
		adEntity.setPartner(ggclbean.partner);
		adEntity.setStyle(ggclbean.style);
		String tag = OrmDBHelper.getHelper().getGgclDao().getTag(ggclbean.position, ggclbean.style, ggclbean.partner);
		if (StringUtil.isEmpty(tag))
			tag = DefaultTagProvider.getDefaultTag(ggclbean);
		adEntity.setTag(tag);
		return adEntity;
	}
}
