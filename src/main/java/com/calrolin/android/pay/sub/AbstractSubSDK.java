/*
 * Base for each payment channel. It keeps the current order's fields as string attributes and
 * builds the server order parameters from them. On completion it turns them back into an Order and
 * hands it to PayCenter.orderPayFinish through a Handler. Subclasses supply the channel, the
 * readiness checks and the order flow. A busy flag blocks a second async operation while one runs:
 * flagStartAsync throws, setflagStartAsync returns false, and flagEndAsync or clear resets it.
 */
package com.calrolin.android.pay.sub;

import android.app.Activity;
import android.os.Handler;

import com.calrolin.android.model.Channels;
import com.calrolin.android.model.Order;
import com.calrolin.android.model.Params;
import com.calrolin.android.pay.PayCenter;
import com.calrolin.android.pay.PayCore;
import com.calrolin.android.utils.L;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractSubSDK {
	
	/**
	 * Attribute keys shared by the setters, setOrder, createOrderParams and onPayFinish.
	 */
	public static final String VAMOUNT = "vamount";
    public static final String GROSS = "gross";
    public static final String DESCRIPTION = "description";
    public static final String CURRENCY = "currency";
    public static final String PRODUCTID = "productId";
    public static final String CUSTOM = "customData";
    public abstract void order(Activity activity);
    public abstract boolean isInit();
    public abstract boolean needShow();
    public abstract Channels getChannels();
    private static final int CALLBACK_ONPAYFINISH = 0x01;
    
    /**
     * Current order fields by key, one map per instance, overwritten by each setter and by
     * setOrder.
     */
    private Map<String, String> attributes=null;
    boolean mAsyncInProgress = false;
    String mAsyncOperation = "";
    
    public AbstractSubSDK(){
    	attributes=new HashMap<String,String>();
    }
    public void setAttribute(String key,String value){
    	if(attributes==null)
    		attributes=new HashMap<String,String>();
    	attributes.put(key, value);
    }
    
    /**
     * Returns null for an absent key. A null map is recreated empty, so the call still finds
     * nothing.
     */
    public String getAttribute(String key){
    	String s=null;
    	if(attributes==null)
    		attributes=new HashMap<String,String>();
    	else if(attributes.containsKey(key))
    		s=attributes.get(key);
    	return s;
    }
    
    public boolean hasAttribute(String key){
    	return attributes!=null && attributes.containsKey(key);
    }
    
    public void setVamount(String vamount) {
    	// String concatenation turns a null argument into the text "null", so these setters never
    	// store null. setOrder below stores the Order's values as they are, nulls included.
    	setAttribute(VAMOUNT, ""+vamount);
    }
    
    public void setGross(String gross) {
    	setAttribute(GROSS, ""+gross);
    }
    
    public void setCurrency(String currency) {
    	setAttribute(CURRENCY,""+currency);
    }
    public void setDescription(String description) {
    	setAttribute(DESCRIPTION, ""+description);
    }
    public void setProductId(String productid) {
    	setAttribute(PRODUCTID,""+productid);
    }
    public void setCustomData(String customData) {
    	setAttribute(CUSTOM, ""+customData);
    }
    
    public void setOrder(Order o){
        setAttribute(VAMOUNT, o.getAmount());
        setAttribute(GROSS, o.getGross());
        setAttribute(DESCRIPTION, o.getDescription());
        setAttribute(CURRENCY, o.getCurrency());
        setAttribute(PRODUCTID, o.getProductId());
        setAttribute(CUSTOM, o.getCustomData());
    }
    
    /**
     * Throws IllegalStateException naming both operations when one is already flagged, so each
     * start must be paired with flagEndAsync.
     */
    protected void flagStartAsync(String operation){
        if(mAsyncInProgress){
    		throw new IllegalStateException("Can't start async operation (" + operation + ") because another" +
                    " async operation(" + mAsyncOperation + ") is in progress.");
    	}
        mAsyncOperation=operation;
        mAsyncInProgress=true;
        L.v("Starting async operation: " + operation);
    }
    
    protected void flagEndAsync(){
    	L.v("Ending async operation: " + mAsyncOperation);
        mAsyncOperation = "";
        mAsyncInProgress = false;
    }
    
    /**
     * Does the same as flagStartAsync, but logs and returns false instead of throwing, leaving the
     * running operation's name in place.
     */
    protected boolean setflagStartAsync(String operation) {
    	if(mAsyncInProgress){
    		L.e("Can't start async operation (" + operation + ") because another" +
                    " async operation(" + mAsyncOperation + ") is in progress.");
    		return false;
    	}
    	mAsyncOperation=operation;
        mAsyncInProgress=true;
        L.v("Starting async operation: " + operation);
        return true;
	}

    public void clear(){
    	flagEndAsync();
    }
    
    /*
	 * Order 
	 */
	public Params createOrderParams(){
		// The channel is sent as both channel and payment_method. "amount" carries the gross
		// attribute and "vamount" the vamount attribute; missing attributes go in as null.
		Params p=new Params();
		p.addParameter("app_key", PayCenter.getAppKey());
		p.addParameter("uid", PayCenter.getUid());
		p.addParameter("channel", getChannels().getChannel());
		p.addParameter("payment_method", getChannels().getChannel());
		p.addParameter("elex_mobile", "true");
		p.addParameter("vamount", getAttribute(VAMOUNT));
		p.addParameter("description", getAttribute(DESCRIPTION));
		p.addParameter("amount", getAttribute(GROSS));
		p.addParameter("currency", getAttribute(CURRENCY));
		p.addParameter("phone", PayCore.phone);
		p.addParameter("country", PayCore.getCountry());
		p.addParameter("custom_data", getAttribute(CUSTOM));
		p.addParameter("role", PayCenter.getRoleId());
		p.addParameter("product_id", getAttribute(PRODUCTID));
		return p;
	}
	
	/**
	 * Copies the attributes and the subclass's channel into a new Order and posts it.
	 * PayCenter.orderPayFinish then runs on callbackHandler's thread, not on the caller's.
	 */
	protected void onPayFinish(){
		Order o=new Order();
		o.setAmount(getAttribute(VAMOUNT));
		o.setGross(getAttribute(GROSS));
		o.setDescription(getAttribute(DESCRIPTION));
		o.setChannel(getChannels().getChannel());
		o.setProductId(getAttribute(PRODUCTID));
		o.setCustomData(getAttribute(CUSTOM));
		o.setCurrency(getAttribute(CURRENCY));
		callbackHandler.obtainMessage(CALLBACK_ONPAYFINISH, o).sendToTarget();
	}
	
	/**
	 * Built with the no-argument Handler constructor in a field initializer, so it binds to the
	 * thread constructing the subclass, and that thread must have a Looper.
	 */
	protected Handler callbackHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
				case CALLBACK_ONPAYFINISH :
					Order o=(Order)msg.obj;
					PayCenter.orderPayFinish(o);
					break;
				default:
					break;
			}
		}
	};
}
