/*
 * Runs a Naver in-app payment inside the library's NIAPActivity. onCreate initializes the library
 * with the app id and key from the intent. It then requests payment for the given code and order
 * id, using the gross amount stored on PayCore.naver. The error, cancel and completion callbacks
 * post to finishH, which reports the outcome to PayCenter or PayCore and finishes the activity.
 * The three onReceived callbacks only log.
 */
package com.calrolin.android.pay.naver;

import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.nhn.android.appstore.iap.payment.NIAPActivity;
import com.nhn.android.appstore.iap.result.NIAPResult;
import com.calrolin.android.model.Msg;
import com.calrolin.android.pay.PayCenter;
import com.calrolin.android.pay.PayCore;
import com.calrolin.android.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class NaverActivity extends NIAPActivity {
   
    private final int FINISH_WITH_ERROR = 0x01;
    private final int FINISH = 0x02;
    private final int FINISH_WITH_CANCEL = 0x03;
 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
 		                       WindowManager.LayoutParams.FLAG_FULLSCREEN);
        String code = getIntent().getExtras().getString("code");
        String appid = getIntent().getExtras().getString("appid");
        String appkey = getIntent().getExtras().getString("appkey");
        String orderid = getIntent().getExtras().getString("orderid");
        this.initialize(appid, appkey);
        // Gross must be an integer string: "1000" works, but "9.99" throws NumberFormatException
        // here.
        requestPayment( code, Integer.parseInt(PayCore.naver.getAttribute("gross")), orderid );
    
    }
   
    @Override
    public void onError( NIAPResult result ) {
        // When the result is null, this empty Msg is what gets reported.
        Msg m=new Msg();
        if ( result != null ) {
            String errorCode;
            String errorMessage = "알 수 없는 오류가 발생하였습니다.";
            // If the result is not JSON or has no "code", the code becomes ERS999 and the fixed
            // default message is kept. If only "message" is missing, the code is also overwritten
            // with ERS999, because the catch runs after code was read.
            try{
	            JSONObject resultJson = new JSONObject( result.getResult() );
            
	            errorCode = resultJson.getString( "code" );
	            errorMessage = resultJson.getString( "message" );
            }catch(Exception e){
            	errorCode = "ERS999";
            }
            
            L.w("Naver Error:["+errorCode+"]"+errorMessage);
            // Only the message goes into the report, under error number 103300; the code is just
            // logged.
            m=new Msg(103300,errorMessage);
        }
        finishH.obtainMessage(FINISH_WITH_ERROR,m).sendToTarget();
    }

    @Override
    public void onPaymentCanceled( NIAPResult result ) {
        finishH.obtainMessage(FINISH_WITH_CANCEL).sendToTarget();
    }

    @Override
    public void onPaymentCompleted( NIAPResult result ) {
        if(result != null){
        	String sign = null;
        	// The signature comes from the extra value's JSON. If that parsing fails, verifyData
        	// is skipped, yet FINISH is still posted below.
        	try{
        		JSONObject extra=new JSONObject(result.getExtraValue());
        		sign=extra.getString("signature");
            	PayCore.naver.verifyData(result.getResult(), sign);
        	}catch(JSONException e){
        		
        	}
        }
        finishH.obtainMessage(FINISH).sendToTarget();
    }

    @Override
    public void onReceivedPaymentSeq( NIAPResult result ) {
    	L.i("Naver:["+result.getRequestType().getDesc()+"]"+result.getResult());
    }

    @Override
    public void onReceivedProductInfos( NIAPResult result ) {
    	L.i("Naver:["+result.getRequestType().getDesc()+"]"+result.getResult());
    }

    @Override
    public void onReceivedReceipt( NIAPResult result ) {
    	L.i("Naver:["+result.getRequestType().getDesc()+"]"+result.getResult());
    }
    /**
     * The Handler binds to the activity's constructing thread, so the report and finish run there
     * whatever thread calls the library callbacks.
     */
    private Handler finishH = new Handler(){
    	public void handleMessage(android.os.Message msg){
    		switch(msg.what){
    		case FINISH_WITH_ERROR :
    			Msg m = (Msg) msg.obj;
    			PayCenter.orderFailed(m);
    			finish();
    			break;
    		case FINISH :
    			PayCore.check(5000);
    			finish();
    			break;
    		case FINISH_WITH_CANCEL :
    			PayCenter.orderCancel();
    			finish();
    			break;
    		}
    	}
    };
}
