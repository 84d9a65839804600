/*
 * KT channel singleton. init stores the KT app id, opens the persistent store of unconfirmed
 * server callbacks and resends them. bind maps product ids to KT in-app ids, and order starts
 * KTActivity with the mapped id. When KTActivity reports a purchase, callback marks the order
 * paid. It then sends the transaction id and the Base64-encoded order fields to the server,
 * keeping a copy until the server answers "success".
 */
package com.calrolin.android.pay.sub;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calrolin.android.Settings;
import com.calrolin.android.model.Channels;
import com.calrolin.android.model.Params;
import com.calrolin.android.pay.PayCenter;
import com.calrolin.android.pay.PayCore;
import com.calrolin.android.pay.kt.KTActivity;
import com.calrolin.android.utils.Base64;
import com.calrolin.android.utils.Cutil;
import com.calrolin.android.utils.GA2;
import com.calrolin.android.utils.Hutil;
import com.calrolin.android.utils.L;
import com.calrolin.android.utils.PersistenceMap;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class KT extends AbstractSubSDK {

    private static KT me=null;
    public static KT getInstance(){
        if(me==null) me=new KT();
        return me;
    }
    private KT(){
        ktids=new HashMap<String,String>();
    }

    /**
     * Maps product id to KT in-app id, filled by bind; binding the same product again replaces the
     * earlier id.
     */
    private Map<String,String> ktids=null;
    private String appid=null;
    /**
     * Pending callback query strings keyed by random UUID; doubleCheck reads them back at init.
     */
    private PersistenceMap<String,String> map;

    public void init(Context c, String appid){
        this.appid=appid;
        map = PersistenceMap.getInstance(c, PayCore.KT_);
        doubleCheck();
    }

    public void bind(String in_app_id,String productid){
        ktids.put(productid, in_app_id);
    }

    @Override
    public void order(Activity activity) {
        GA2.payBeginOrder(""+getChannels().getChannel()+":"+getAttribute(GROSS)+getAttribute(CURRENCY));
        Intent i=new Intent(activity, KTActivity.class);
        Bundle mBundle = new Bundle();
        // A product with no binding yields a null KT code; needShow returns false in that case.
        mBundle.putString("ktcode", ktids.get(getAttribute(PRODUCTID)));
        mBundle.putString("appid", appid);
        i.putExtras(mBundle);
        activity.startActivity(i);
        // KTActivity is started without a result request, and the calling activity is finished
        // right away.
        activity.finish();
    }

    private String createInfo(){
        Params p=new Params();
        p.addParameter("app_key", PayCenter.getAppKey());
        p.addParameter("uid", PayCenter.getUid());
        p.addParameter("channel", "kt");
        p.addParameter("payment_method", "kt");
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
        // Sends the same fields as createOrderParams, with "kt" fixed as channel and method,
        // packed into one value as the Base64 of p.toUrl().
        return Base64.encode(p.toUrl().getBytes());
    }
    private final String callbackurl="http://pay.example/payment/callback/custom_channel_id/kt";
    @Override
    public boolean isInit() {
        return !Cutil.checkNull(appid);
    }

    @Override
    public boolean needShow() {
        // Shown only when an app id is set and the current product id has a KT binding.
        return isInit() && ktids.containsKey(getAttribute(PRODUCTID));
    }

    @Override
    public Channels getChannels() {
        Channels c=new Channels("KT","http://images.example/payment/pay/mobile/v2/kt2.png","KT","self","kt");
        c.setSelfPay(true);
        c.setCurrency("KRW");
        return c;
    }

    public void callback(String trid){
        // The order is reported paid to PayCenter before the server is told.
        onPayFinish();
        Params p=new Params();
        p.addParameter("tid", trid);
        p.addParameter("info", createInfo());
        p.addParameter("test", ""+Settings.isDebug());
        final String callkey= UUID.randomUUID().toString();
        // The entry is stored before the request is sent, so if the request fails, doubleCheck can
        // resend it on the next init.
        map.put(callkey,p.toUrl());
        Hutil.get(callbackurl, p, new Hutil.HttpCallback() {
            @Override
            public void onSuccess(String content) {
                L.d("payment "+content);
                // Only a body of exactly "success" clears the entry; any other reply keeps it.
                if(content.equals("success"))
                    map.remove(callkey);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                L.e("tstore request error:"+error.getMessage());
            }
        });
    }

    // resend stored callbacks that the server has not confirmed yet
    private void doubleCheck(){
        // Each stored query string is parsed back into Params and resent, and confirmed entries
        // are removed as answers arrive. PayCore.check(5000) runs once after all requests are
        // queued, and only when something was pending.
        if(!map.isEmpty()){
            Set<Map.Entry<String,String>> entrys=map.entrySet();
            for(final Map.Entry<String,String> entry : entrys){
                Params p=Params.parse(entry.getValue());
                Hutil.get(callbackurl, p, new Hutil.HttpCallback() {
                    @Override
                    public void onSuccess(String content) {
                        if("success".equals(content))
                            map.remove(entry.getKey());
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {

                    }
                });
            }
            PayCore.check(5000);
        }
    }

}
