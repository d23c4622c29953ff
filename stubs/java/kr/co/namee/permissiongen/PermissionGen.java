// Stand-in for PermissionGen: requests runtime permissions and calls the annotated success/fail method.
package kr.co.namee.permissiongen;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PermissionGen {
	private final Activity activity;
	private int requestCode;
	private String[] permissions;

	private PermissionGen(Activity activity) {
		this.activity = activity;
	}

	public static PermissionGen with(Activity activity) {
		return new PermissionGen(activity);
	}

	public PermissionGen addRequestCode(int code) {
		requestCode = code;
		return this;
	}

	public PermissionGen permissions(String... perms) {
		permissions = perms;
		return this;
	}

	/**
	 * Unlike PermissionGen, which reports success at once below Android 6.0, this stub always
	 * calls checkSelfPermission and requestPermissions, which exist only from API 23.
	 */
	public void request() {
		List<String> missing = new ArrayList<String>();
		for (String p : permissions) {
			if (activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
				missing.add(p);
			}
		}
		if (missing.isEmpty()) {
			call(activity, requestCode, true);
		} else {
			activity.requestPermissions(missing.toArray(new String[missing.size()]), requestCode);
		}
	}

	public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
		boolean granted = grantResults.length > 0;
		for (int r : grantResults) {
			if (r != PackageManager.PERMISSION_GRANTED) {
				granted = false;
			}
		}
		call(activity, requestCode, granted);
	}

	private static void call(Object target, int requestCode, boolean success) {
		for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				PermissionSuccess s = m.getAnnotation(PermissionSuccess.class);
				PermissionFail f = m.getAnnotation(PermissionFail.class);
				if (success ? s != null && s.requestCode() == requestCode : f != null && f.requestCode() == requestCode) {
					try {
						m.setAccessible(true);
						m.invoke(target);
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
					return;
				}
			}
		}
	}
}
