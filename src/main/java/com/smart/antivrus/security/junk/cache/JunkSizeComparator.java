/*
 * Orders FileScanInfo entries by bytesTotal, largest first; both arguments are cast, so any other
 * element type throws ClassCastException.
 */
package com.smart.antivrus.security.junk.cache;

import com.smart.antivrus.security.common.bean.FileScanInfo;

import java.util.Comparator;

final class JunkSizeComparator implements Comparator {
    JunkSizeComparator() {
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareBySize((FileScanInfo) o1, (FileScanInfo) o2);
    }

    // larger items sort first
    public final int compareBySize(FileScanInfo lhs, FileScanInfo rhs) {
        if (lhs.bytesTotal > rhs.bytesTotal) {
            return -1;
        }
        if (lhs.bytesTotal < rhs.bytesTotal) {
            return 1;
        }
        // Equal sizes give 0, so a stable sort such as Collections.sort keeps their existing
        // order.
        return 0;
    }
}
