/*
 * Drives a KT in-app purchase. onCreate registers mylistener with the library, reads the KT
 * product code and app id from the intent and starts the purchase. Every listener callback posts
 * to finishH. On an error, finishH reports it through PayCenter.orderFailed; on any other result
 * it calls PayCore.check(5000). In both cases it then finishes the activity.
 */
package com.calrolin.android.pay.kt;

import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.kt.olleh.inapp.KTInAppActivity;
import com.kt.olleh.inapp.OnInAppListener;
import com.kt.olleh.inapp.net.Response;
import com.calrolin.android.model.Msg;
import com.calrolin.android.pay.PayCenter;
import com.calrolin.android.pay.PayCore;
import com.calrolin.android.utils.L;

public class KTActivity extends KTInAppActivity
{
	/**
	 * Values for msg.what in finishH; FINISH covers every non-error callback.
	 */
	private final int FINISH_WITH_ERROR = 0x01;
	private final int FINISH = 0x02;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// mylistener is already set here, since instance fields are initialized before onCreate
		// runs.
		init(mylistener);
		String ktcode = getIntent().getExtras().getString("ktcode");
		String appid = getIntent().getExtras().getString("appid");
		purchase(appid, ktcode);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
	
    OnInAppListener mylistener = new OnInAppListener(

    ) {
        @Override
        public void OnError(String codes, String desc) {
            L.w("KT error[" + codes + "]:" + desc);
            // Reports error number 103500 with the KT code and text: codes "E1" and desc "fail"
            // give the message "[E1]fail".
            finishH.obtainMessage(FINISH_WITH_ERROR, new Msg(103500, "[" + codes + "]" + desc)).sendToTarget();
        }

        @Override
        public void OnResultPurchase(String tr_id, String app_id, String di_id) {
            L.d("success:" + tr_id + " " + app_id + " " + di_id);
            // Passes the transaction id to KT.callback, which records the order as paid and
            // reports it to the server.
            PayCore.kt.callback(tr_id);
            finishH.obtainMessage(FINISH).sendToTarget();
        }

        @Override
        public void OnResultOLDAPI(String api_name, String transaction_id) {
            L.d("rediapi" + api_name + transaction_id);
            finishH.obtainMessage(FINISH).sendToTarget();
        }

        @Override
        public void OnResultFileURL(String url_type, String url) {
            finishH.obtainMessage(FINISH).sendToTarget();
        }

        @Override
        public void OnResultAPI(String api_name, Response result) {
            L.d("reapi" + api_name + result.toString());
            finishH.obtainMessage(FINISH).sendToTarget();
        }
    };
    /**
     * The Handler is built with no arguments while the activity is constructed, so handleMessage
     * runs on that thread whichever thread a listener callback arrives on.
     */
    private Handler finishH = new Handler(){
        public void handleMessage(android.os.Message msg)
        {
            switch(msg.what)
            {
                case FINISH_WITH_ERROR :
                    Msg m = (Msg) msg.obj;
                    PayCenter.orderFailed(m);
                    finish();
                    break;
                case FINISH :
                    PayCore.check(5000);
                    finish();
                    break;
                default:
                    break;
            }
        }
    };
}
