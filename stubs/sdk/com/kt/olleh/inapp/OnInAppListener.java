// Stand-in for the KT olleh in-app SDK's listener: the answers a purchase can get.
package com.kt.olleh.inapp;

import com.kt.olleh.inapp.net.Response;

public interface OnInAppListener {
	void OnError(String code, String desc);

	void OnResultPurchase(String tr_id, String app_id, String di_id);

	void OnResultOLDAPI(String api_name, String transaction_id);

	void OnResultFileURL(String url_type, String url);

	void OnResultAPI(String api_name, Response result);
}
