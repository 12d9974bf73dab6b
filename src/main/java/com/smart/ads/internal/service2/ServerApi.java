/*
 * Gathers the client's statistics into a JSON body, posts it over HTTP, and applies the server's
 * reply to local ad settings. applyConfig accepts only a reply whose code is 10000, decrypts its
 * data field with a key derived from the MD5 of the app's signing certificate, then writes each
 * known field through AdStateStore and refreshes the local placement table used by GgclManager.
 * The short static strings are the JSON field names shared by the request and the reply. An
 * exception at any step stops the rest of applyConfig, leaving settings already written in place.
 */
package com.smart.ads.internal.service2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.smart.ads.external.state.AdStateStore;
import com.smart.ads.internal.bean.FrequencyConfig;
import com.smart.ads.internal.bean.LocationInfoBean;
import com.smart.ads.internal.db.GgclBean;
import com.smart.ads.internal.db.OrmDBHelper;
import com.smart.antivrus.security.common.util.DeviceUtils;
import com.smart.antivrus.security.common.util.DeviceStats;
import com.smart.antivrus.security.main.App;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class ServerApi {

	/**
	 * Field names, not values; both buildStatParams and applyConfig look up JSON by these, so
	 * changing one changes the wire format.
	 */
	public static String appPackageName = "apn";
	public static String appVersionCode = "avc";
	public static String appVersionName = "avn";
	public static String channelId = "cid";
	public static String fetchCount = "fcount";
	public static String actionCount = "acount";
	public static String installTime = "itt";
	public static String isNewUser = "inur";
	public static String reportData = "repe";
	public static String androidId = "aid";
	public static String countryField = "country";
	public static String lteFlag = "lte";
	public static String fbAdInstalled = "ifba";
	public static String dataTask = "dtsk";
	public static String modelName = "ml";
	public static String newUserReview = "nurevie";
	public static String retryLimitTime = "rlt";
	public static String messageKey = "msg";
	public static String codeKey = "code";
	public static String dataKey = "data";
	public static String lstLimit = "lst";
	public static String letLimit = "let";
	public static String rteLimit = "rte";
	public static String rstKey = "rst";
	public static String retryKey = "ret";
	public static String fbAdKey = "ifbaad";
	public static String fbAdStartKey = "fbas";
	public static String fbAdEndKey = "fbae";
	public static String interstitialBannerKey = "inba";
	public static String nativeBannerStart = "nbas";
	public static String nativeBannerEnd = "nbae";
	public static String dataTaskStart = "dtkst";
	public static String dataTaskEnd = "dtket";
	public static String unlockKey = "ulk";
	public static String unlockStart = "ulks";
	public static String unlockEnd = "ulke";
	public static String interNativeAd = "inuna";
	public static String interNativeStart = "inunas";
	public static String interNativeEnd = "inunae";
	public static String interstitialSc = "intesc";
	public static String interstitialScStart = "intescs";
	public static String interstitialScEnd = "intesce";
	public static String clickList = "cl";
	public static String tagKey = "ai";
	public static String position = "po";
	public static String style = "ty";
	public static String partner = "pa";
	public static String priority = "pr";
	public static String itemList = "it";
	public static String timeKey = "ti";

	public static String isOutKey = "isout";
	public static String clickZone = "cz";
	public static String cacheTime = "cacti";
	public static String cacheCount = "cac";
	public static String logOut = "lgot";
	public static String serverNotifyMode = "snm";
	public static String isSoftOpen = "isobf";
	public static String appNo = "apno";
	public static String appOrigin = "aogn";
	public static String appVer = "apvn";
	public static String appVerCode = "apvc";
	public static String appAlias = "apal";
	public static String appId = "apid";
	public static String unlockTime = "ulktime";
	public static String unlockShowTime = "ulkshowtime";
	public static String lockHitCount = "lkhc";

	/**
	 * The one setting of the vendor's hosts: the system property vendor.host ("host:port")
	 * replaces the host of each request URL (config, time, location); unset, a URL keeps the host
	 * it names.
	 */
	public static String url(String url) {
		String host = System.getProperty("vendor.host");
		if (host == null || host.length() == 0) {
			return url;
		}
		// The first "//" plus the host and port after it is replaced, so with vendor.host set to
		// localhost:8080 a URL's host ipinfo.io becomes localhost:8080 while path and query stay.
		return url.replaceFirst("//[^/]+", "//" + host);
	}

	/**
	 * Returns a JSON object as text; if a step throws, the fields put before it are still sent.
	 */
	public static String buildStatParams(Context context, String payload) {

        JSONObject params = new JSONObject();
        try {
            params.put(appPackageName, DeviceUtils.getPackageName());
            params.put(appVersionCode, DeviceUtils.getVersionCode());
            params.put(appVersionName, DeviceUtils.getVersionName());
            params.put(channelId, DeviceUtils.getChannelId());

            params.put(reportData, payload);
            params.put(modelName, android.os.Build.MODEL);

            params.put(androidId, DeviceStats.getAndroidId());
            // Country comes from the location stored by LocationFetcher, or the device default.
            LocationInfoBean locationInfo = new LocationInfoBean(context);
            params.put(countryField, locationInfo.getCountry());

			params.put(fetchCount, AdStateStore.getAdShowCount(2));
			params.put(actionCount, AdStateStore.getAdShowCount(3));

			long serverInstallTime = AdStateStore.getInitServerTime(context);
			params.put(installTime, serverInstallTime);
			// A stored install time of 0 means no reply has supplied one yet, and is reported as a
			// new user.
			if (serverInstallTime == 0) {
				params.put(isNewUser, true);
			} else {
				params.put(isNewUser, false);
			}

			// The same names appear in the reply, where they set the first value of the lock and
			// shortcut rules.
			params.put(lteFlag, AdStateStore.getUserLockState(context));
			params.put(dataTask, AdStateStore.getUserShortCutState(context));
        } catch (Exception e) {
			e.printStackTrace();
        }
        return params.toString();
    }

	/**
	 * Returns the body text only for HTTP 200; any other status or an exception yields null, which
	 * callers treat as no reply.
	 */
	public static String httpPost(Context context, String url, String params) {
		String json = null;
		HttpPost httppost = new HttpPost(url);
		try {
			// The body is the JSON text encoded as UTF-8; a new client is created per call, so no
			// connection is reused between requests.
			httppost.setEntity(new StringEntity(params, "UTF-8"));
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse response = httpClient.execute(httppost);

			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

				json = EntityUtils.toString(response.getEntity());

			}
			httpClient.getConnectionManager().shutdown();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	public static void applyConfig(Context context, String result) {
		try {
			// A null reply leaves all stored settings unchanged.
			if (result == null) {
				return;
			}
			// A cheap text check before parsing: a reply without the code field name is ignored.
			if (!result.contains(codeKey)) {
				return;
			}
			JSONObject resultJson = new JSONObject(result);
			if (resultJson == null)
				return;
			// Only code 10000 is applied; optInt gives 0 for a missing code, so such replies do
			// nothing.
			if (resultJson.optInt(codeKey) == 10000) {
				String jsonData = resultJson.getString(dataKey);
				// The key depends on the installed app's signing certificate, so it differs for
				// builds signed with a different certificate.
				String md5Name = md5(getSignature(App.applicationContext));
				String json = decrypt(jsonData, md5Name);
				Log.e("dex", "dex..");
				// decrypt returns null on any exception, which ends the update here.
				if (json == null)
					return;
				// The decrypted text must itself be a JSON object; otherwise parsing throws and
				// nothing below is applied.
				final JSONObject dataJson = new JSONObject(json);
				FrequencyConfig adControlRule;

				// Each of the six blocks below fills showCount, clickCount and intervalHours from
				// three keys and leaves dayLimit and weekLimit at 1; for example lte 3 and lst 2
				// with no let stores "3,2,24,1,1".
				if (dataJson != null) {
					adControlRule = new FrequencyConfig();
					if (dataJson.has(lteFlag)) {
						adControlRule.showCount = dataJson.optInt(lteFlag);
					}
					if (dataJson.has(lstLimit)) {
						adControlRule.clickCount = dataJson.optInt(lstLimit);
					}
					if (dataJson.has(letLimit)) {
						adControlRule.intervalHours = dataJson.optInt(letLimit);
					}
					AdStateStore.setRemoteLockState(context, adControlRule.toConfigString());

					// Reset before each block so a key missing in this block does not inherit the
					// previous block's value.
					adControlRule.resetToDefaults();
					if (dataJson.has(rteLimit)) {
						adControlRule.showCount = dataJson.optInt(rteLimit);
					}
					if (dataJson.has(rstKey)) {
						adControlRule.clickCount = dataJson.optInt(rstKey);
					}
					if (dataJson.has(retryKey)) {
						adControlRule.intervalHours = dataJson.optInt(retryKey);
					}
					AdStateStore.setRemoteGprateState(context, adControlRule.toConfigString());

					adControlRule.resetToDefaults();
					if (dataJson.has(interstitialBannerKey)) {
						adControlRule.showCount = dataJson.optInt(interstitialBannerKey);
					}
					if (dataJson.has(nativeBannerStart)) {
						adControlRule.clickCount = dataJson.optInt(nativeBannerStart);
					}
					if (dataJson.has(nativeBannerEnd)) {
						adControlRule.intervalHours = dataJson.optInt(nativeBannerEnd);
					}
					AdStateStore.setRemoteNotifyBarState(context, adControlRule.toConfigString());

					adControlRule.resetToDefaults();
					if (dataJson.has(dataTask)) {
						adControlRule.showCount = dataJson.optInt(dataTask);
					}
					if (dataJson.has(dataTaskStart)) {
						adControlRule.clickCount = dataJson.optInt(dataTaskStart);
					}
					if (dataJson.has(dataTaskEnd)) {
						adControlRule.intervalHours = dataJson.optInt(dataTaskEnd);
					}
					AdStateStore.setRemoteShortcutState(context, adControlRule.toConfigString());

					adControlRule.resetToDefaults();
					if (dataJson.has(unlockKey)) {
						adControlRule.showCount = dataJson.optInt(unlockKey);
					}
					if (dataJson.has(unlockStart)) {
						adControlRule.clickCount = dataJson.optInt(unlockStart);
					}
					if (dataJson.has(unlockEnd)) {
						adControlRule.intervalHours = dataJson.optInt(unlockEnd);
					}
					AdStateStore.setRemoteUnlockState(context, adControlRule.toConfigString());

					adControlRule.resetToDefaults();
					if (dataJson.has(interNativeAd)) {
						adControlRule.showCount = dataJson.optInt(interNativeAd);
					}
					if (dataJson.has(interNativeStart)) {
						adControlRule.clickCount = dataJson.optInt(interNativeStart);
					}
					if (dataJson.has(interNativeEnd)) {
						adControlRule.intervalHours = dataJson.optInt(interNativeEnd);
					}
					AdStateStore.setRemoteApkCleanState(context, adControlRule.toConfigString());

					adControlRule.resetToDefaults();
					if (dataJson.has(interstitialSc)) {
						adControlRule.showCount = dataJson.optInt(interstitialSc);
					}
					if (dataJson.has(interstitialScStart)) {
						adControlRule.clickCount = dataJson.optInt(interstitialScStart);
					}
					if (dataJson.has(interstitialScEnd)) {
						adControlRule.intervalHours = dataJson.optInt(interstitialScEnd);
					}
					AdStateStore.setRemoteInterstitialState(context, adControlRule.toConfigString());
					if (dataJson.has(clickList)) {
						JSONArray listArr = dataJson.getJSONArray(clickList);
						// The table is cleared only for a non-empty list, so an empty array keeps
						// the current rows while a non-empty one replaces them all.
						if (listArr != null && listArr.length() > 0) {
							OrmDBHelper.getHelper().getGgclDao().delTabGgcl();
						}
						for (int i = 0; i < listArr.length(); i++) {
							// Each element is read as text and reparsed, so elements may be JSON
							// objects or strings holding one.
							JSONObject ggclObj = new JSONObject(listArr.getString(i));
							GgclBean ggclBean = new GgclBean();
							if (ggclObj.has(tagKey)) {
								ggclBean.tag = ggclObj.optString(tagKey);
							}
							if (ggclObj.has(position)) {
								ggclBean.position = ggclObj.optInt(position);
							}
							if (ggclObj.has(style)) {
								ggclBean.style = ggclObj.optInt(style);
							}
							if (ggclObj.has(partner)) {
								ggclBean.partner = ggclObj.optInt(partner);
							}
							if (ggclObj.has(priority)) {
								ggclBean.priority = ggclObj.optInt(priority);
							}
							// The row key joins position, partner and style, so position 2,
							// partner 1, style 3 gives "2_1_3".
							ggclBean.key = "" + ggclBean.position + "_" + ggclBean.partner + "_" + ggclBean.style;
							OrmDBHelper.getHelper().getGgclDao().insert(ggclBean);
						}
					}

					doNothing();

					// Per-position timing settings; the list is not cleared, so positions the
					// reply omits keep their earlier values.
					if (dataJson.has(itemList)) {
						JSONArray listArr = dataJson.getJSONArray(itemList);
						for (int i = 0; i < listArr.length(); i++) {
							JSONObject ggclObj = new JSONObject(listArr.getString(i));
							if (ggclObj.has(timeKey) && ggclObj.has(position)) {
								AdStateStore.setAdRequestInterval(context, ggclObj.optInt(position),
										ggclObj.optInt(timeKey));
							}
							if (ggclObj.has(clickZone) && ggclObj.has(position)) {
								AdStateStore.setAdClickZone(context, ggclObj.getInt(position),
										ggclObj.getInt(clickZone));
							}
							if (ggclObj.has(cacheTime) && ggclObj.has(position)) {
								AdStateStore.setAdCacInterval(context, ggclObj.getInt(position),
										ggclObj.getLong(cacheTime));
							}
						}
					}
					// 在config中获取安装时间
					if (AdStateStore.getInitServerTime(context) == 0) {
						// The server install time is stored once: a later reply cannot replace a
						// non-zero stored value.
						if (dataJson.has(installTime)) {
							long serverTime = dataJson.optLong(installTime);
							AdStateStore.setInitServerTime(context, serverTime);
						}
					}
					// 设置缓存数量
					if (dataJson.has(cacheCount)) {
						AdStateStore.setRemoteCacheState(context, dataJson.optInt(cacheCount));
					}
					if (dataJson.has(logOut)) {
						// getLong and getInt here throw on a non-numeric value, which stops the
						// remaining fields; the optInt and optString calls fall back to 0 or empty
						// text instead.
						AdStateStore.setRemote1002Time(context, dataJson.getLong(logOut));
					}
					if (dataJson.has(serverNotifyMode)) {
						AdStateStore.setRemoteSnmCount(context, dataJson.optInt(serverNotifyMode));
					}
					if (dataJson.has(isOutKey)) {
						AdStateStore.setRemoteOutShowState(context, dataJson.getInt(isOutKey));
					}

					if (dataJson.has(appNo)) {
						AdStateStore.setRemoteApnoState(context, dataJson.optString(appNo));
					}
					if (dataJson.has(appOrigin)) {
						AdStateStore.setRemoteAognState(context, dataJson.optString(appOrigin));
					}
					if (dataJson.has(appVer)) {
						AdStateStore.setRemoteApvnState(context, dataJson.optString(appVer));
					}
					if (dataJson.has(appVerCode)) {
						AdStateStore.setRemoteApvcState(context, dataJson.optInt(appVerCode));
					}
					if (dataJson.has(appAlias)) {
						AdStateStore.setRemoteApalState(context, dataJson.optString(appAlias));
					}
					if (dataJson.has(appId)) {
						AdStateStore.setRemoteApidState(context, dataJson.optString(appId));
					}

					if (dataJson.has(isSoftOpen)) {
						int isobf = dataJson.optInt(isSoftOpen);
						AdStateStore.setRemoteIsobfState(context, isobf);
						// The ad configuration is rebuilt right after the new isobf value is
						// stored, and only when the reply carries it.
						AdStateStore.buildAdConfig(context);
					}

					if (dataJson.has(unlockTime)) {
						AdStateStore.setUnlockIntervalTime(context, dataJson.optInt(unlockTime));
					}

					if (dataJson.has(unlockShowTime)) {
						AdStateStore.setRemoteUlkShowTime(context, dataJson.optInt(unlockShowTime));
					}

					if (dataJson.has(lockHitCount)) {
						AdStateStore.setRemoteLkhcKey(context, dataJson.optInt(lockHitCount));
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static String getSignature(Context context) {
		// Scans every installed package for this app's name, ignoring case, and returns its first
		// certificate as text; null if the app is not found.
		List<PackageInfo> info = context.getPackageManager().getInstalledPackages(PackageManager.GET_SIGNATURES);
		if(info != null)
		{
			for(PackageInfo pinfo : info)
			{
				if (pinfo.packageName.equalsIgnoreCase(context.getPackageName())) {
					return pinfo.signatures[0].toCharsString();
				}
			}
		}
		return null;
	}

	/**
	 * Argument order flips here: ConfigCipher takes the key first. Returns null on any failure.
	 */
	public static String decrypt(String src, String key) {
		String result = null;
		try {
			result = ConfigCipher.decrypt(key, src);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	// MD5加密
	public static String md5(String content) {
		MessageDigest md5 = null;
		String ret = null;
		try {
			md5 = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset; a null argument throws and the method
			// returns null.
			md5.update(content.getBytes());
			BigInteger num = new BigInteger(1, md5.digest());
			// BigInteger drops leading zero digits, so a digest starting with zero bits yields
			// fewer than 32 hex characters.
			ret = num.toString(16);
		} catch (Exception ex) {
			ret = null;
		}
		return ret;
	}

	private static void doNothing() throws IllegalAccessException {

	}
}
