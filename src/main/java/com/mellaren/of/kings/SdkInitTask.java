package com.mellaren.of.kings;

import android.app.Activity;
import android.os.AsyncTask;

import com.calrolin.android.Settings;
import com.calrolin.android.func.FuncCore;
import com.calrolin.android.sdks.SdkCore;
import com.calrolin.android.utils.ManifestUtil;

import org.hcg.IF.IF;

/**
 * Brings the SDK up for the game activity as FuncCore.onCreate does for the demo, but off the UI
 * thread: SdkCore.initAll (preferences, marker file, package manager, the trackers' start) runs in
 * the background; the manifest check and the plugins' loading run afterwards on the UI thread, so a
 * failed check stops the game there.
 */
public class SdkInitTask extends AsyncTask<Object, Void, Void> {

	// Made on the UI thread in COK.onCreate, after CommonActivity has made COK the running game activity.
	private final Activity activity = IF.getInstance();

	@Override
	protected Void doInBackground(Object... params) {
		SdkCore.initAll(activity, Settings.isDebug());
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		ManifestUtil.check(activity);
		FuncCore.initPlugins(activity);
	}
}
