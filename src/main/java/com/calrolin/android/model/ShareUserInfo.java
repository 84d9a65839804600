package com.calrolin.android.model;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The account another app of this SDK saved (ShareUser.exposeMe writes it to that app's
 * world-readable file web337sharedata), with that app's label and icon.
 */
public class ShareUserInfo {

	private User user = null;
	private String name = null;
	private Drawable icon = null;

	/** One entry for each installed package whose shared file holds a user. */
	public static List<ShareUserInfo> getAppInfo(Context context, List<String> packages) {
		List<ShareUserInfo> infos = new ArrayList<ShareUserInfo>();
		PackageManager pm = context.getPackageManager();
		for (String pkg : packages) {
			try {
				Context other = context.createPackageContext(pkg, 0);
				User u = User.BuildByJsonStr(read(other.openFileInput("web337sharedata")));
				if (u != null) {
					ApplicationInfo ai = pm.getApplicationInfo(pkg, 0);
					ShareUserInfo info = new ShareUserInfo();
					info.user = u;
					info.name = pm.getApplicationLabel(ai).toString();
					info.icon = pm.getApplicationIcon(ai);
					infos.add(info);
				}
			} catch (Exception e) {
				// not installed, nothing shared, or not readable: no entry
			}
		}
		return infos;
	}

	private static String read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}

	public User getUser() {
		return user;
	}

	public String getName() {
		return name;
	}

	public Drawable getIcon() {
		return icon;
	}
}
