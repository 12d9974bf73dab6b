/*
 * Returns a new modifiable list holding one fixed backup path, built afresh on each call.
 */
package com.smart.antivrus.security.junk.cache;

import java.util.ArrayList;
import java.util.List;

public final class BackupPaths {
    public static List<String> getPaths() {
        List<String> paths = new ArrayList<>();
        paths.add("/cougarbackup");
        return paths;
    }
}
