/*
 * Handles the Play Store install-referrer broadcast. It first passes the intent to each receiver
 * class named in its own manifest meta-data, then URL-decodes the referrer extra and stores it in
 * a private file, keeping only the first value written. getReferrer reads that same file back, so
 * the file named by ELEX337TRACKERFILE is the state shared between the broadcast and later
 * callers.
 */
package com.calrolin.android;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.calrolin.android.utils.Cutil;
import com.calrolin.android.utils.FileUtil;
import com.calrolin.android.utils.L;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class Tracker extends BroadcastReceiver {
	private static final String ELEX337TRACKERFILE = "ELEX337TRACKERFILE";
	private static final String INSTALL_ACTION = "com.android.vending.INSTALL_REFERRER";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!INSTALL_ACTION.equals(intent.getAction())) {
			return;
		}

		// Forwarding runs before the referrer checks, so the other receivers still get the intent
		// when the extra is missing or a referrer is already stored.
		forwardToOtherReceivers(context, intent);

		String referrer = intent.getStringExtra("referrer");

		if (Cutil.checkNull(referrer)) {
			return;
		}

		L.v("referrer:" + referrer);

		try {
			// For example, utm_source%3Dads%26x%3D1 becomes utm_source=ads&x=1. A broken escape
			// such as %2 throws IllegalArgumentException, which is caught below, and nothing is
			// written.
			referrer = URLDecoder.decode(referrer, "utf-8");
			if (Cutil.checkNull(referrer)) {
				return;
			}

			File f = new File(context.getFilesDir(), ELEX337TRACKERFILE);

			// only the first referrer is kept
			if (f.exists()) {
				return;
			}

			FileUtil.writeFile(f, referrer);

		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			L.e("referrer error");
		}

	}

	public static String getReferrer(Context context) {
		File f = new File(context.getFilesDir(), ELEX337TRACKERFILE);

		return FileUtil.readFile(f);
	}

	/**
	 * Forward to Other Receiver
	 * 
	 * @param context
	 * @param intent
	 * @param receiver
	 */
	protected void forwardToReceiver(Context context, Intent intent, String receiver) {
		try {
			// The target must be a BroadcastReceiver with a public no-argument constructor. Any
			// failure is logged, and the remaining targets still run, each one synchronously with
			// the same intent.
			BroadcastReceiver bc = (BroadcastReceiver) Class.forName(receiver).newInstance();
			bc.onReceive(context, intent);

		} catch (ClassNotFoundException e) {
			L.e(e.getMessage());
		} catch (Exception e) {
			L.e(e.getMessage());
		}

	}

	/**
	 * Forward to other every receiver , need set in AndroidManifest.xml, as
	 * follow { <br>
	 * <receiver android:name="com.calrolin.android.Tracker"
	 * android:exported="true"> <br>
	 * <meta-data android:name="forward.c.receiver"
	 * android:value="com.xxx.xxx.ClickHouseReceiver" /> <br>
	 * <meta-data android:name="forward.selfEx.receiver"
	 * android:value="com.xxx.xxx.Sec" /> <br>
	 * </receiver> <br>
	 * }
	 * 
	 * @param context
	 * @param intent
	 */
	protected void forwardToOtherReceivers(Context context, Intent intent) {
		List<String> receivers = readTargetsFromMetaData(context);

		Iterator<String> it = receivers.iterator();
		while (it.hasNext()) {
			// Drops entries that name this class, so it never creates itself and forwards again
			// without end.
			if (it.next().equals("com.calrolin.android.Tracker")) {
				it.remove();
			}
		}

		for (String target : receivers) {
			forwardToReceiver(context, intent, target);
		}

	}

	protected static List<String> readTargetsFromMetaData(Context context) {
		List<String> receivers = new ArrayList<String>();

		PackageManager pm = context.getPackageManager();
		if (pm == null) {
			return receivers;
		}

		try {
			ActivityInfo ai = pm.getReceiverInfo(new ComponentName(context, Tracker.class), PackageManager.GET_META_DATA);
			if (ai == null || ai.metaData == null || ai.metaData.keySet() == null) {
				return receivers;
			}

			Bundle md = ai.metaData;
			List<String> keys = new ArrayList<String>(md.keySet());
			// Sorting makes the call order follow the key names, for example forward.c.receiver
			// runs before forward.selfEx.receiver. Duplicate values are kept and called twice.
			Collections.sort(keys);
			for (String k : keys) {
				if (!k.startsWith("forward.")) {
					continue;
				}
				// Skips keys without the forward. prefix and values that are not non-blank
				// Strings. Stored values are trimmed.
				if (md.getString(k) == null || md.getString(k).trim().equals("")) {
					continue;
				}
				receivers.add(md.getString(k).trim());
			}
		} catch (PackageManager.NameNotFoundException e) {

		}

		return receivers;
	}

}
