/*
 * Fortumo channel singleton. init stores the service id, secret and item text. order logs the
 * order start to GA2 and launches FortumoActivity for a result with those three values. The
 * channel counts as ready, and is shown, once both credentials pass Cutil.checkNull.
 */
package com.calrolin.android.pay.sub;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.calrolin.android.model.Channels;
import com.calrolin.android.pay.fortumo.FortumoActivity;
import com.calrolin.android.utils.Cutil;
import com.calrolin.android.utils.GA2;

public class Fortumo extends AbstractSubSDK {

	/**
	 * Request code given to startActivityForResult; FortumoActivity's result comes back under it.
	 */
	public final static int FORTUMO_RESULT = 880529;
    private static Fortumo me=null;
    public static Fortumo getInstance(){
    	if(me==null) me=new Fortumo();
    	return me;
    }
    private Fortumo(){
    }
    
    private String serviceid=null;
    private String secret=null;
    private String item=null;
    public void init(String id,String key,String item){
    	serviceid=id;
    	secret=key;
    	this.item=item;
    }
    
    @Override
	public void order(Activity activity) {
        // The event text is the channel, a colon, then gross and currency joined with no
        // separator: gross 0.99 and USD end in ":0.99USD".
        GA2.payBeginOrder(""+getChannels().getChannel()+":"+getAttribute(GROSS)+getAttribute(CURRENCY));
    	Intent intent=new Intent(activity,FortumoActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putString("fortumoid", serviceid);
		mBundle.putString("fortumokey", secret);
		mBundle.putString("item", item);
		intent.putExtras(mBundle);
		activity.startActivityForResult(intent, FORTUMO_RESULT);
	}

	@Override
	public boolean isInit() {
		return !Cutil.checkNull(serviceid,secret);
	}

	@Override
	public boolean needShow() {
		return isInit();
	}

	@Override
	public Channels getChannels() {
		// A new Channels object is built on every call, marked self-pay, proxy and mobile.
		Channels c=new Channels("Mobile Payment","http://images.example/payment/pay/mobile/v2/fortumo.png","Mobile Payment By fortumo","self","fortumo");
		c.setSelfPay(true);
		c.setProxy(true);
		c.setMobile(true);
		return c;
	}

}
