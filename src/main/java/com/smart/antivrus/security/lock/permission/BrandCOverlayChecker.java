package com.smart.antivrus.security.lock.permission;

/**
 * Overlay check and settings page for vendor C's ROM: the generic ones, since RomTypeDetector
 * tells no device of that vendor apart.
 */
public class BrandCOverlayChecker extends GenericOverlayChecker {
}
