package com.calrolin.android.sdks;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

public class Utils {

	public static void redirectFbFanPage(Activity current, String fbPageId) {
		// Tries the Facebook app first with the page id.
		String uri = "fb://profile/" + fbPageId;
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		try {
			current.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// no fb app installed on device so open browser.
			String uriMobile = "http://touch.facebook.com/pages/x/" + fbPageId;
			Intent mobileIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriMobile));
			// No exception is caught here, so a device with no browser still throws.
			current.startActivity(mobileIntent);
		}

	}

}
