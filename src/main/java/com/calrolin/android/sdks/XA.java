/*
 * Sends a report through XAutil with the app's package name as source, plus uid and URL-encoded
 * referrer when available. The uid comes from Zone when it is initialised, otherwise from the
 * common uid in Settings, otherwise from the logged-in user.
 */
package com.calrolin.android.sdks;

import android.content.Context;

import com.calrolin.android.Settings;
import com.calrolin.android.Tracker;
import com.calrolin.android.id.Zone;
import com.calrolin.android.model.Params;
import com.calrolin.android.user.UserCore;
import com.calrolin.android.utils.Cutil;
import com.calrolin.android.utils.XAutil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class XA {

	public static void send(Context context) {
		String uid = null;
		if (Zone.getInstance().isInit()) {
			// Zone is chosen whenever it is initialised, even if its uid is empty; then no uid is
			// sent and the later sources are not tried.
			uid = Zone.getInstance().getUid();
		} else {
			if (Settings.getCommonUid() != null) {
				uid = Settings.getCommonUid();
			} else {
				if (UserCore.isLogin()) {
					uid = UserCore.getLoginUser().getUid();
				}
			}
		}
		Params params = new Params();
		params.addParameter("source", context.getPackageName());
		if (!Cutil.checkNull(uid)) {
			params.addParameter("uid", uid);
		}
		if (!Cutil.checkNull(Tracker.getReferrer(context))) {
			try {
				// The referrer is encoded as UTF-8; if encoding throws, ref is left out and the
				// report is still sent.
				params.addParameter("ref", URLEncoder.encode(Tracker.getReferrer(context), "utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		XAutil.send(params);
	}
}
