package com.smart.antivrus.security.junk.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The cache group's running total as the scan's app entries arrive through addGroup.
 */
@RunWith(RobolectricTestRunner.class)
public class JunkMergeListTest {

    private static PageList entry(String key, long size) {
        PageList group = new PageList();
        group.setPayload(new JunkItem(2, null, size, "App", 0, true, key, "App", key, null));
        return group;
    }

    @Test
    public void eachKeyOfAnAppCountsOnceInTheTotal() {
        JunkMergeList cache = new JunkMergeList();
        JunkStats stats = new JunkStats();
        cache.setPayload(stats);
        PageList first = entry("/a", 10);
        cache.addGroup(first);
        assertEquals(10, stats.totalSize);

        cache.addGroup(entry("/b", 20));
        cache.addGroup(entry("/a", 10));
        assertEquals(1, cache.getItems().size());
        assertEquals(2, first.getItems().size());
        assertEquals(30, ((JunkItem) first.getPayload()).size);
        assertEquals(30, stats.totalSize);
    }
}
