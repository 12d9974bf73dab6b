package com.smart.ads.internal.db;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DaoGgclTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        OrmDBHelper.forceRelease();
    }

    private static GgclBean bean(String key, int position, int partner, String tag, int priority) {
        GgclBean bean = new GgclBean(position, partner, 3);
        bean.key = key;
        bean.tag = tag;
        bean.priority = priority;
        return bean;
    }

    @Test
    public void aRowIsReplacedByItsKeyAndASlotListsItsRowsByPriority() {
        DaoGgcl dao = OrmDBHelper.getHelper(app).getGgclDao();
        dao.insert(bean("4_2_3", 4, 2, "old", 0));
        dao.insert(bean("4_14_3", 4, 14, "mopub", 1));
        dao.insert(bean("4_2_3", 4, 2, "new", 2));

        assertEquals(2, dao.getGgclListByPriority(4).size());
        assertEquals("mopub", dao.getGgclListByPriority(4).get(0).tag);
        assertEquals("new", dao.getTag(4, 3, 2));
        assertEquals(null, dao.getTag(4, 3, 1));
        assertEquals(2, dao.delTabGgcl());
    }
}
