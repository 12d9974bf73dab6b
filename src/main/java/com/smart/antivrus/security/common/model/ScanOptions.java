/*
 * Bundles paths, packages, names and flags for a scan. The constructor stores the caller's
 * collections themselves, not copies, so later changes by the caller show through, and the empty
 * defaults are discarded.
 */
package com.smart.antivrus.security.common.model;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ScanOptions {
	private List names = new ArrayList();
	private List paths = new ArrayList();
	private Set packages = new HashSet();

	public ScanOptions(List paths, Set packages, List names, int flags) {
        this.paths = paths;
        this.packages = packages ;
        this.names = names ;
        this.flags = flags ;
    }
	/**
	 * Field initializers run before the constructor body, so this 0 is always overwritten by the
	 * flags argument despite being declared below.
	 */
	private int flags = 0;

	public static int TYPE_A = 1 << 0;
	public static int TYPE_B = 1 << 1;
}
