/*
 * Supplies a fixed set of package-name strings through one static method; nothing is cached, so
 * each call builds and returns a fresh HashSet that the caller owns and may change without
 * affecting later calls.
 */
package com.smart.antivrus.security.common.model;

import java.util.HashSet;
import java.util.Set;

public class ProtectedPackages {


	/**
	 * Membership tests on the result are exact string matches: case counts, so "com.htc.Weather"
	 * matches only with a capital W, and no prefix rule applies, so a child package is not covered
	 * just because its parent is listed.
	 */
	public static Set<String> getWhitelist() {
		// A HashSet keeps no order, so iterating the result does not follow the order of the add
		// calls below, and adding a string already present leaves the set unchanged.
		Set<String> whitelistedApps = new HashSet<String>();
		whitelistedApps.add("cn.ledongli.ldl");
		whitelistedApps.add("co.vine.android");
		whitelistedApps.add("com.adamrocker.android.input.simeji");
		whitelistedApps.add("com.alarmclock.xtreme");
		// Entries under com.android are platform packages; each matches only its exact name, so
		// com.android.providers.contacts and com.android.contacts each need their own line.
		whitelistedApps.add("com.android.bluetooth");
		whitelistedApps.add("com.android.contacts");
		whitelistedApps.add("com.android.incallui");
		whitelistedApps.add("com.android.keyguard");
		whitelistedApps.add("com.android.mms");
		whitelistedApps.add("com.android.nfc");
		whitelistedApps.add("com.android.providers.applications");
		whitelistedApps.add("com.android.providers.contacts");
		whitelistedApps.add("com.android.providers.telephony");
		whitelistedApps.add("com.android.providers.userdictionary");
		whitelistedApps.add("com.android.systemui");
		whitelistedApps.add("com.apusapps.launcher");
		whitelistedApps.add("com.baidu.input_mi");
		whitelistedApps.add("com.bel.android.dspmanager");
		whitelistedApps.add("com.bumptech.bumpga");
		whitelistedApps.add("com.campmobile.launcher");
		whitelistedApps.add("com.celltick.lockscreen");
		// Each theme package is its own entry; a lookup for com.celltick.lockscreen does not match
		// these longer names, nor the reverse.
		whitelistedApps.add("com.celltick.lockscreen.theme.teXet_blue");
		whitelistedApps.add("com.celltick.lockscreen.theme.teXet_white");
		whitelistedApps.add("com.chainton.danke.reminder");
		whitelistedApps.add("com.clocktalent");
		whitelistedApps.add("com.dianxinos.clock");
		whitelistedApps.add("com.discovercircle10");
		whitelistedApps.add("com.elinasoft.alarmclock");
		whitelistedApps.add("com.enflick.android.TextNow");
		whitelistedApps.add("com.facebook.katana");
		whitelistedApps.add("com.facebook.orca");
		whitelistedApps.add("com.gau.go.launcherex");
		whitelistedApps.add("com.gau.go.launcherex.gowidget.weatherwidget");
		whitelistedApps.add("com.gau.go.toucherpro");
		whitelistedApps.add("com.gau.go.touchhelperex");
		whitelistedApps.add("com.gau.go.weatherex.theme.gowidget.blacktransparentskin");
		whitelistedApps.add("com.getup.activity");
		whitelistedApps.add("com.glidetalk.glideapp");
		whitelistedApps.add("com.gogii.textplus");
		whitelistedApps.add("com.google.android.apps.googlevoice");
		whitelistedApps.add("com.google.android.apps.plus");
		whitelistedApps.add("com.google.android.backup");
		// com.google.android.gsf and com.google.android.gsf.login are listed separately because a
		// parent name does not match its children in a set lookup.
		whitelistedApps.add("com.google.android.gms");
		whitelistedApps.add("com.google.android.gsf");
		whitelistedApps.add("com.google.android.gsf.login");
		whitelistedApps.add("com.google.android.inputmethod.pinyin");
		whitelistedApps.add("com.google.android.location");
		whitelistedApps.add("com.google.android.syncadapters.bookmarks");
		whitelistedApps.add("com.google.android.syncadapters.contacts");
		whitelistedApps.add("com.google.android.talk");
		whitelistedApps.add("com.google.process.gapps");
		whitelistedApps.add("com.groupme.android");
		whitelistedApps.add("com.handcent.nextsms");
		whitelistedApps.add("com.handmark.tweetcaster");
		whitelistedApps.add("com.hezhilong.clock");
		whitelistedApps.add("com.htc.Weather");
		whitelistedApps.add("com.htc.contacts");
		whitelistedApps.add("com.htc.provider.settings");
		whitelistedApps.add("com.huawei.android.totemweather");
		whitelistedApps.add("com.huawei.android.totemweather ");
		whitelistedApps.add("com.ijinshan.duba");
		whitelistedApps.add("com.jb.gosms");
		whitelistedApps.add("com.jbapps.contactpro");
		whitelistedApps.add("com.kakao.talk");
		whitelistedApps.add("com.keek");
		whitelistedApps.add("com.lewa.providers.mmsfavorite");
		whitelistedApps.add("com.lge.android.atservice");
		whitelistedApps.add("com.lge.clock");
		whitelistedApps.add("com.lge.drmservice");
		whitelistedApps.add("com.lge.keepscreenon");
		whitelistedApps.add("com.lge.mlt");
		whitelistedApps.add("com.lge.music");
		whitelistedApps.add("com.lge.sizechangable.email");
		whitelistedApps.add("com.lge.sizechangable.favoritecontacts");
		whitelistedApps.add("com.lge.sizechangable.memo");
		whitelistedApps.add("com.lge.sizechangable.weather");
		whitelistedApps.add("com.lge.systemservice");
		whitelistedApps.add("com.lge.task");
		whitelistedApps.add("com.lge.voicerecorder");
		whitelistedApps.add("com.lhs.speakclock");
		whitelistedApps.add("com.linkedin.android");
		whitelistedApps.add("com.littleinc.MessageMe");
		whitelistedApps.add("com.loudtalks");
		whitelistedApps.add("com.magicjack");
		whitelistedApps.add("com.maize.digitalClock");
		whitelistedApps.add("com.malangstudio.alarmmon");
		whitelistedApps.add("com.mediafriends.chime");
		whitelistedApps.add("com.milink.service");
		whitelistedApps.add("com.miui.backup");
		whitelistedApps.add("com.miui.cloudbackup");
		whitelistedApps.add("com.miui.providers.weather");
		whitelistedApps.add("com.miui.sdk");
		whitelistedApps.add("com.miui.voip");
		whitelistedApps.add("com.miui.yellowpage");
		whitelistedApps.add("com.moji.mjweather");
		whitelistedApps.add("com.moji.mjweather ");
		whitelistedApps.add("com.mrnumber.blocker");
		whitelistedApps.add("com.myyearbook.m");
		whitelistedApps.add("com.nextdev.alarm");
		whitelistedApps.add("com.nixpa.kik.video");
		// Returns the set as a plain mutable HashSet, not wrapped, so add and remove calls on it
		// work; since each call rebuilds it, such changes are lost on the next call.
		return whitelistedApps;
	}

	
}
