package com.smart.antivrus.security.lock.permission;

/**
 * Overlay check and settings page for vendor E's ROM: the generic ones, since RomTypeDetector
 * tells no device of that vendor apart.
 */
public class BrandEOverlayChecker extends GenericOverlayChecker {
}
