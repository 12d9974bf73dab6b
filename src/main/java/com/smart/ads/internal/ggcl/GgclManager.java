/*
 * Builds the ordered ad keys for a placement position: rows from the local table for that position
 * are used when present, else the built-in placement list, and each row becomes an AdKey whose
 * unit id comes from the table or from AdUnitIds.
 */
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

	public static ArrayList<GgclBean> loadGgclList(int position) {
		ArrayList<GgclBean> list;
		try {
			list = OrmDBHelper.getHelper().getGgclDao().getGgclListByPriority(position);
			// An empty table result counts as missing; any exception gives null, which loadAdList
			// passes on.
			if (list == null || list.size() <= 0)
				list = AdPlacementConfig.getPlacementBeans(position);
		} catch (Exception e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}

	public static ArrayList<AdKey> loadAdList(int position) {
		ArrayList<AdKey> keys = null;
		ArrayList<GgclBean> beans = loadGgclList(position);
		if (beans == null)
			return null;
		keys = new ArrayList<AdKey>();
		for (Iterator<GgclBean> iterator = beans.iterator(); iterator.hasNext();) {
			GgclBean bean = iterator.next();
			keys.add(buildAdKey(bean));
		}

		return keys;
	}

	private static AdKey buildAdKey(GgclBean bean) {
		AdKey key = new AdKey();
		key.setNetworkType(bean.partner);
		key.setAdFormat(bean.style);
		String tag = OrmDBHelper.getHelper().getGgclDao().getTag(bean.position, bean.style, bean.partner);
		// A blank stored tag falls back to the built-in unit id for the bean.
		if (StringUtil.isEmpty(tag))
			tag = AdUnitIds.getAdUnitId(bean);
		key.setAdUnitId(tag);
		return key;
	}
}
