/*
 * Checks whether the app may draw over other apps and, if not, guides the user to grant it through
 * a confirmation dialog. hasPermission and showPermissionGuide branch the same way: below Android
 * M a device matched by RomTypeDetector goes to its own checker class, otherwise the platform's
 * Settings.canDrawOverlays is read or its settings screen opened. requestPermission joins the two,
 * showing the guide only when the check fails. Every dialog goes through showDialogWithMessage on
 * the shared instance, so a new guide replaces one still on screen.
 */
package com.smart.antivrus.security.lock.permission;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.smart.antivrus.security.R;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 获得 浮窗权限（悬浮窗权限）
 *
 */
public class OverlayPermission {
	/**
	 * Only one instance exists, and it keeps the last dialog shown, so every guide shares that
	 * single dialog. It holds the dialog weakly, so the Activity the dialog was built with can
	 * still be freed.
	 */
	private static volatile OverlayPermission instance;
	private WeakReference<Dialog> dialog;

	/**
	 * Double-checked locking: the unlocked first test skips the lock once the instance exists, and
	 * the volatile field lets another thread see a fully built object.
	 */
	public static OverlayPermission getInstance() {
		if (instance == null) {
			synchronized (OverlayPermission.class) {
				if (instance == null) {
					instance = new OverlayPermission();
				}
			}
		}
		return instance;
	}

	public void requestPermission(Context context) {
		// a.先判断是否已经获得了权限
		boolean hasPermission = hasPermission(context);
		// b.如果没有权限，就申请权限
		if (!hasPermission) {
			showPermissionGuide(context);
		} else {
			return;
		}
	}

	/**
	 * Below M the first matching brand of D, C, B, E decides, in that order; on M and above, or
	 * for an unmatched device, checkBySettings decides, so an unmatched device below M is reported
	 * as granted.
	 */
	public boolean hasPermission(Context context) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
				if (RomTypeDetector.isBrandD()) {
					return checkBySdkBrandD(context);
				} else if (RomTypeDetector.isBrandC()) {
					return checkBySdkBrandC(context);
				} else if (RomTypeDetector.isBrandB()) {
					return checkBySdkBrandB(context);
				} else if (RomTypeDetector.isBrandE()) {
					return checkBySdkBrandE(context);
				}
			}
		return checkBySettings(context);

	}

	private boolean checkBySdkBrandB(Context context) {
		return BrandBOverlayChecker.checkPermission(context);
	}

	private boolean checkBySdkBrandD(Context context) {
		return BrandDOverlayChecker.checkPermission(context);
	}

	private boolean checkBySdkBrandC(Context context) {
		return BrandCOverlayChecker.checkPermission(context);
	}

	private boolean checkBySdkBrandE(Context context) {
		return BrandEOverlayChecker.checkPermission(context);
	}

	/**
	 * Brand C always uses its own checker. Otherwise the result starts as true and only the
	 * reflected canDrawOverlays call on M and above can turn it false; if that lookup or call
	 * throws, true is returned.
	 */
	private boolean checkBySettings(Context context) {
		if (RomTypeDetector.isBrandC()) {
			return checkBySdkBrandC(context);
		}
		Boolean result = true;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			try {
				Class clazz = Settings.class;
				Method canDrawOverlays = clazz.getDeclaredMethod(
						"canDrawOverlays", Context.class);
				result = (Boolean) canDrawOverlays.invoke(null, context);
			} catch (Exception e) {
				// 反射失败时保持默认值
			}
		}
		return result;
	}

	/**
	 * openOverlaySettings runs after any brand dialog, so a brand C device below M sees the brand
	 * C dialog twice, the second replacing the first.
	 */
	public void showPermissionGuide(Context context) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			if (RomTypeDetector.isBrandD()) {
				guideBrandD(context);
			} else if (RomTypeDetector.isBrandC()) {
				guideBrandC(context);
			} else if (RomTypeDetector.isBrandB()) {
				guideBrandB(context);
			} else if (RomTypeDetector.isBrandE()) {
				guideBrandE(context);
			}
		}

		openOverlaySettings(context);
	}

	
	/**
	 * Each guideBrand method calls its brand's applyPermission only on the positive button; the
	 * negative button just closes the dialog.
	 */
	private void guideBrandE(final Context context) {
		showDialog(context, new OverlayCallback() {
			@Override
			public void onResult(boolean result) {
				if (result) {
					BrandEOverlayChecker.applyPermission(context);
				}
			}
		});
	}

	private void guideBrandB(final Context context) {
		showDialog(context, new OverlayCallback() {
			@Override
			public void onResult(boolean result) {
				if (result) {
					BrandBOverlayChecker.applyPermission(context);
				}
			}
		});
	}

	private void guideBrandC(final Context context) {
		showDialog(context, new OverlayCallback() {
			@Override
			public void onResult(boolean result) {
				if (result) {
					BrandCOverlayChecker.applyPermission(context);
				}
			}
		});
	}

	private void guideBrandD(final Context context) {
		showDialog(context, new OverlayCallback() {
			@Override
			public void onResult(boolean result) {
				if (result) {
					BrandDOverlayChecker.applyPermission(context);
				}
			}
		});
	}

	private void openOverlaySettings(final Context context) {
		if (RomTypeDetector.isBrandC()) {
			guideBrandC(context);
			return;
		}
		// Below M nothing happens here unless the device is brand C.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			showDialog(context, new OverlayCallback() {
				@Override
				public void onResult(boolean result) {
					if (result) {
						try {
							Class clazz = Settings.class;
							Field field = clazz
									.getDeclaredField("ACTION_MANAGE_OVERLAY_PERMISSION");
							// The action string is read from the Settings field by reflection; any
							// failure here or in startActivity is swallowed and no screen opens.
							Intent intent = new Intent(field.get(null).toString());
							// NEW_TASK lets the screen start even when the context is not an
							// Activity.
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							Uri uri = Uri.parse("package:"
									+ context.getPackageName());
							intent.setData(uri);

							context.startActivity(intent);
						} catch (Exception e) {
							// 无法打开设置页面时忽略
						}
					}
				}
			});

		}

	}

	private void showDialog(Context context, OverlayCallback callback) {
		String message = context.getResources().getString(
				R.string.permission_float_dialogtip_message);
		showDialogWithMessage(context, message, callback);
	}

	private void showDialogWithMessage(final Context context, String message,
			final OverlayCallback callback) {

		// The weak reference may already be cleared; a dialog still showing is dismissed so only
		// one guide is on screen at a time.
		Dialog shown = dialog == null ? null : dialog.get();
		if (shown != null && shown.isShowing()) {
			shown.dismiss();
		}
		
		// Not cancelable, so back or an outside tap can't close it; each of the two buttons
		// reports its choice to the callback before dismissing.
		shown = new AlertDialog.Builder(context)
				.setCancelable(false)
				.setTitle("")
				.setMessage(message)
				.setPositiveButton(
						context.getResources().getString(
								R.string.permission_float_dialogtip_btn_open),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								callback.onResult(true);
								dialog.dismiss();
							}
						})
				.setNegativeButton(
						context.getResources().getString(
								R.string.permission_float_dialogtip_btn_notopen),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								callback.onResult(false);
								dialog.dismiss();
							}
						}).create();
		dialog = new WeakReference<>(shown);

		shown.show();
	}

	private interface OverlayCallback {
		void onResult(boolean result);
	}
}
