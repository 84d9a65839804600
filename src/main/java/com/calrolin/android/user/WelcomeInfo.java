/*
 * Asks a web endpoint for a welcome message for a signed-in user and shows it as a popup near the
 * top of the screen with one action button. show(ctx, user) stores the context statically and
 * sends a GET request with the uid and the package name. When the reply has status 1, placeholders
 * in the message are filled in and the popup is built. The button's action is chosen from the
 * reply's method string, and a timer dismisses the popup through a static Handler after 2500 ms.
 */
package com.calrolin.android.user;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calrolin.android.model.Params;
import com.calrolin.android.model.User;
import com.calrolin.android.utils.ClassUtil;
import com.calrolin.android.utils.Cutil;
import com.calrolin.android.utils.Hutil;
import com.calrolin.android.utils.L;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeInfo {

    /**
     * Path relative to the base that UClient picks for WEB_API_TYPE.
     */
    private static final String WELCOME_API = "/mobile/welcome";
    /**
     * Points to the most recent popup; each show replaces it.
     */
    private static PopupWindow pop = null;
    /**
     * Stored before the parameter check, so even a rejected call replaces it; goUrl reads it
     * later.
     */
    private static Context context = null;
    
    protected static void show(final Context ctx,final User user){
        context = ctx;
        if(Cutil.checkNull(ctx,user)){
            L.w("error params");
            return;
        }
        
        Params params = new Params();
        params.addParameter("uid", user.getUid());
        params.addParameter("source", ctx.getPackageName());
        
        UClient.get(UClient.WEB_API_TYPE, WELCOME_API, params, new Hutil.HttpCallback() {
            
            @Override
            public void onSuccess(String content) {
                try {
                    JSONObject json = new JSONObject(content);
                    // Any other status, a network failure or a JSON error shows nothing; JSON
                    // errors are only printed.
                    if (json.getInt("status") == 1) {
                        JSONObject data = json.getJSONObject("data");
                        String msg = data.getString("msg");
                        // Example: "Hi ?username" for username "amy" becomes "Hi amy".
                        msg = changeMsg(msg,user);
                        String btn = data.getString("btn");
                        String method = data.getString("method");
                        show(ctx,msg,btn,method);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            
            @Override
            public void onFailure(Throwable error, String content) {
            }
        });
    }
    

    private static String changeMsg(String msg,User user) {
        // Replaces every occurrence; "?username" is handled before "?uid".
        return msg.replace("?username", user.getUsername()).replace("?uid",user.getUid());
    }
    
    private static void show(final Context ctx , String msg ,String btn,String method){
        // The context must be an Activity because of the cast; if it is finishing, no popup is
        // shown.
        if(!((Activity)ctx).isFinishing()){
            LayoutInflater inflater = ((Activity)ctx).getLayoutInflater();
            View layout = inflater.inflate(ClassUtil.getLayout(ctx, "mobilev2_337_user_welcome"), null);
            // Focusable, with a transparent background and outside touches allowed, so a tap
            // outside the popup can dismiss it.
            pop = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            pop.setOutsideTouchable(true);
            pop.setAnimationStyle(android.R.style.Animation_Dialog);
            // Shown anchored to the top of the window, 50 pixels down.
            pop.showAtLocation(layout, Gravity.TOP, 0, 50);
            
            TextView msgtext = (TextView) layout.findViewById(ClassUtil.getID(ctx,"mobilev2_337_user_welcome_msg"));
            msgtext.setText(msg);
            Button thebtn = (Button) layout.findViewById(ClassUtil.getID(ctx, "mobilev2_337_user_welcome_btn"));
            thebtn.setText(btn);
            thebtn.setOnClickListener(ListenerFactory.getListener(method));
            
            
            
            // The popup is dismissed 2500 ms after it is shown. The timer thread posts this popup to
            // poph, so the dismiss runs on that handler's thread, and then ends.
            final PopupWindow shown = pop;
            // The timer runs on its own thread, so it hands the dismiss to poph instead of
            // touching the popup directly.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    poph.obtainMessage(0, shown).sendToTarget();
                    timer.cancel();
                }
            }, 2500);
        }
    }

    static class ListenerFactory{
        public static View.OnClickListener getListener(String method){
            // "changeUser" must match exactly. "goUrl;x" takes the text after the first ';' as the
            // target, so "goUrl;a;b" gives "a". Any other value gets a listener that only logs a
            // warning.
            if(method.equals("changeUser")){
                return new changeUser();
            }
            else if(method.startsWith("goUrl")){
                String[] parts = method.split(";");
                return new goUrl(parts[1]);
            }
            else{
                return new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        L.w("Wrong this method");
                    }
                };
            }
        }
    }
    
    /**
     * Signs out of both Google and Facebook, then starts the sign-in flow again.
     */
    static class changeUser implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            UserCore.googleLogout();
            UserCore.FBLogout();
            UserCore.goLogin();
        }
    }
    
    static class goUrl implements View.OnClickListener{
        private String url = null;
        public goUrl(String url){
            this.url = url;
        }
        @Override
        public void onClick(View view) {
            // Uses the static context, which is the one from the most recent show call, not
            // necessarily the one that built this popup.
            Cutil.redirectTo337(context, url);
        }
    }
    
    /**
     * Created when the class is initialized, so it uses the looper of that thread; each message
     * carries the popup to close as obj.
     */
    private static Handler poph = new Handler(){
        public void handleMessage(Message msg) {
            // Dismisses the popup the message carries, so an earlier one is closed too.
            ((PopupWindow) msg.obj).dismiss();
        }
    };
}
