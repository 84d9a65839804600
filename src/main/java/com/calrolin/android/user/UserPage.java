/*
 * Shows a sign-in form and a sign-up form as two pages of one ViewFlipper, checks the typed
 * fields, and passes the credentials to UserCore. Success closes the activity and reports the user
 * through UserCore.getCallback(), with false for sign-in and true for a new account. Google
 * sign-in runs in GoogleAcountLogin; its token comes back through onActivityResult. The static
 * flag UserCore.loginfirst records which page was last shown, so reopening starts on that page.
 * Leaving with Back while signed out reports onCancel.
 */
package com.calrolin.android.user;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.calrolin.android.ActivityBase;
import com.calrolin.android.Settings;
import com.calrolin.android.model.Msg;
import com.calrolin.android.model.User;
import com.calrolin.android.utils.AnimUtil;
import com.calrolin.android.utils.ClassUtil;
import com.calrolin.android.utils.Cutil;
import com.calrolin.android.utils.GA2;
import com.calrolin.android.utils.L;
import com.calrolin.android.utils.ManifestUtil;

/**
 * 登陆、注册Activity
 */

public class UserPage extends ActivityBase{

    /**
     * Holds both pages; showNext moves from the sign-up page to the sign-in page and showPrevious
     * moves back.
     */
    private ViewFlipper viewFlipper = null;
    private LinearLayout btn_gologin = null;
    private Button btn_dologin = null;
    private LinearLayout btn_backlogin = null;
    private Button btn_doresgiter = null;
    /**
     * Request code for GoogleAcountLogin; onActivityResult matches on it.
     */
    private static final int GOOGLE_LOGIN_REQUEST_CODE = 10010;

    @Override
    protected void init() {
        GA2.viewScreen("用户登录页面");
        initUI();
    }
    
    private void initUI(){
        // The layout is found by name at run time, and it must be set before any lookup below.
        setContentView(ClassUtil.getLayout(this, "mobilev2_337_user_login"));
        
        viewFlipper = (ViewFlipper)findViewById("mobilev2_337_userflip");
        // The flag outlives this activity because it is static, so a page flipped to on an earlier
        // visit is shown again.
        if(UserCore.loginfirst){
            viewFlipper.showNext();
        }
        // Both pages are wired at once, whichever one is visible, so flipping needs no further
        // setup.
        initRegisterUI();
        initLoginUI();
    }
    
    private void initLoginUI(){
        
        LinearLayout googleAccount = (LinearLayout)findViewById("mobilev2_337_user_google_account");
        // INVISIBLE rather than GONE, so the row keeps its space in the layout.
        if(UserCore.isGoogleLoginShow()){
            googleAccount.setVisibility(View.VISIBLE);
        }
        else {
            googleAccount.setVisibility(View.INVISIBLE);
        }
        
        googleAccount.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                GA2.accountViewClickEvent("Google登录");
                Intent intent = new Intent(me, GoogleAcountLogin.class);
                // The result comes back to onActivityResult under GOOGLE_LOGIN_REQUEST_CODE.
                startActivityForResult(intent, GOOGLE_LOGIN_REQUEST_CODE);
                
            }
        });
        
        LinearLayout forgot = (LinearLayout)findViewById("mobilev2_337_user_forgotbtn");
        if(forgot != null){
            forgot.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    GA2.accountViewRedirectEvent("找回密码");
                    UserCore.getPassword(me);
                }
            });
        }
        
        btn_backlogin = (LinearLayout)findViewById("mobilev2_337_user_btn_backlogin");
        if(btn_backlogin != null){
            btn_backlogin.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    backLogin();
                }
            });
        }
        
        final EditText usernameexit = (EditText) findViewById("mobilev2_337_user_login_username_val");
        final EditText passwordexit = (EditText) findViewById("mobilev2_337_user_login_password_val");
        // The shared listener drops a field's error mark once focus leaves it with some text in
        // it.
        usernameexit.setOnFocusChangeListener(clearEditError);
        passwordexit.setOnFocusChangeListener(clearEditError);
        // Pre-fills the username from the last sign-in; the field stays empty when none is stored.
        if( !Cutil.checkNull(UserCore.lastLoginUsername()) ){
            usernameexit.setText(UserCore.lastLoginUsername());
        }

        
        btn_dologin = (Button)findViewById("mobilev2_337_user_btn_dologin");
        if(btn_dologin != null){
            btn_dologin.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String username = usernameexit.getText().toString();
                    String password = passwordexit.getText().toString();
                    // Checks run in order and stop at the first empty field, so with both fields
                    // empty only the username gets focus and an error.
                    if(Cutil.checkNull(username)){
                        usernameexit.requestFocus();
                        usernameexit.setError(ClassUtil.getResourceStringBlack(me, "user_username_empty_error"));
                    }else if(Cutil.checkNull(password)){
                        passwordexit.requestFocus();
                        passwordexit.setError(ClassUtil.getResourceStringBlack(me, "user_password_empty_error"));
                    }else{
                        // The progress view stays up until one of the two callbacks hides it.
                        showProgress();
                        GA2.accountViewClickEvent("登录");
                        UserCore.login(username, password, new UserCore.UserSelfLoginCallback() {
                            
                            public void onLoginSuccess(User user) {
                                GA2.accountFuncEvent("登录", "用户名密码");
                                hideProgress();
                                // The activity is closed before the caller is told, and false
                                // marks a sign-in rather than a new account.
                                me.finish();
                                UserCore.getCallback().onLoginSuccess(user,false);
                            }
                            
                            public void onLoginFailed(Msg msg) {
                                hideProgress();
                                // On failure the page stays open and the message from the result
                                // is shown.
                                Cutil.alert(me, msg.getMsg(), null);
                            }
                        });
                    }
                }
            });
        }
        
        // Only visibility is set for this button; no click listener is attached to it here.
        LinearLayout btn_fblogin = (LinearLayout)findViewById("mobilev2_337_user_facebookbtn");
        if(UserCore.isFaceBookLoginShow()){
            btn_fblogin.setVisibility(View.VISIBLE);
        }
        else {
            btn_fblogin.setVisibility(View.INVISIBLE);
        }
    }
    
    private void initRegisterUI(){
        // This button sits on the sign-up page and moves forward to the sign-in page.
        btn_gologin = (LinearLayout)findViewById("mobilev2_337_user_btn_gologin");
        if(btn_gologin != null){
            btn_gologin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goLogin();
                }
            });
        }
        
        final EditText usernameexit = (EditText) findViewById("mobilev2_337_user_register_username_val");
        final EditText emailexit = (EditText) findViewById("mobilev2_337_user_register_email_val");
        final EditText passwordexit = (EditText) findViewById("mobilev2_337_user_register_password_val");
        final EditText repasswordexit = (EditText) findViewById("mobilev2_337_user_register_repass_val");
        usernameexit.setOnFocusChangeListener(clearEditError);
        emailexit.setOnFocusChangeListener(clearEditError);
        passwordexit.setOnFocusChangeListener(clearEditError);
        repasswordexit.setOnFocusChangeListener(clearEditError);
        
        btn_doresgiter = (Button)findViewById("mobilev2_337_user_btn_doregister");
        if(btn_doresgiter != null){
            btn_doresgiter.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    String username = usernameexit.getText().toString();
                    String email = emailexit.getText().toString();
                    String password = passwordexit.getText().toString();
                    String repassword = repasswordexit.getText().toString();
                    // Checks username, then email, then password, then that the repeat matches,
                    // and stops at the first failure. Example: password "abc" with repeat "abd",
                    // or with an empty repeat, flags only the repeat field. The email is checked
                    // for emptiness only, not for format.
                    if(Cutil.checkNull(username)){
                        usernameexit.requestFocus();
                        usernameexit.setError(ClassUtil.getResourceStringBlack(me, "user_username_empty_error"));
                    }else if(Cutil.checkNull(email)){
                        emailexit.requestFocus();
                        emailexit.setError(ClassUtil.getResourceStringBlack(me, "user_email_empty_error"));
                    }else if( Cutil.checkNull(password)){
                        passwordexit.requestFocus();
                        passwordexit.setError(ClassUtil.getResourceStringBlack(me, "user_password_empty_error"));
                    }else if( !repassword.equals(password)){
                        repasswordexit.requestFocus();
                        repasswordexit.setError(ClassUtil.getResourceStringBlack(me, "user_repassword_error"));
                    }else{
                        showProgress();
                        GA2.accountViewClickEvent("注册");
                        // Note the argument order: password comes before email.
                        UserCore.register(username, password, email, new UserCore.UserSelfRegisterCallback() {
                            
                            public void onRegisterSuccess(User user) {
                                GA2.accountFuncEvent("注册", "邮件");
                                hideProgress();
                                me.finish();
                                // True tells the caller that the account was just created.
                                UserCore.getCallback().onLoginSuccess(user,true);
                            }
                            
                            public void onRegisterFailed(Msg msg) {
                                hideProgress();
                                Cutil.alert(me, msg.getMsg(), null);
                            }
                            
                        });
                        
                    }
                }
            });
        }
        
    }

    private void goLogin(){
        // Left-to-right animations are set before the flip, so only this move uses them.
        viewFlipper.setInAnimation(AnimUtil.getAnim(this, "l2rin"));
        viewFlipper.setOutAnimation(AnimUtil.getAnim(this, "l2rout"));
        viewFlipper.showNext();
        // Saved so the next visit opens on the sign-in page.
        UserCore.loginfirst = true;
    }
    private void backLogin(){
        viewFlipper.setInAnimation(AnimUtil.getAnim(this, "r2lin"));
        viewFlipper.setOutAnimation(AnimUtil.getAnim(this, "r2lout"));
        viewFlipper.showPrevious();
        // Saved so the next visit opens on the sign-up page.
        UserCore.loginfirst = false;
    }
    
    @Override
    public void onBackPressed() {
        // onCancel is sent only when nobody is signed in; if someone is, the page just closes.
        if( ! UserCore.isLogin()){
            UserCore.getCallback().onCancel();
        }
        super.onBackPressed();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void destory() {

    }

    /**
     * Builds a check on the manifest entry for this activity. It passes only when the entry
     * declares no configChanges, the mobile337user theme (checked only when a context is set),
     * FLAG_HARDWARE_ACCELERATED alone on API 13+ or no flag below, default softInputMode and the
     * standard launchMode.
     */
    public static ManifestUtil.ActivityChecker getCheck(){
        return new ManifestUtil.ActivityChecker(UserPage.class.getName()){
            public boolean check(ActivityInfo info) {
                return 
                !(info.configChanges != 0
                || (Settings.getContext() != null && info.theme != ClassUtil.getStyle(Settings.getContext(), "mobile337user"))
                || info.flags != (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2 ? ActivityInfo.FLAG_HARDWARE_ACCELERATED : 0)
                || info.softInputMode != 0
                || info.launchMode != 0);
            }
        };
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // Only RESULT_OK results are dispatched, and the returned intent is then read without a
        // null check.
        if(resultCode == RESULT_OK)
        {
            switch(requestCode)
            {
                case GOOGLE_LOGIN_REQUEST_CODE:
                    showProgress();
                    String token = intent.getStringExtra("token");
                    // onFinish carries no result, so tokenLoginFinish checks UserCore.isLogin
                    // itself to decide between success and failure.
                    UserCore.doLoginGoogleToken(token, new UserCore.UserSelfFbLoginCallback() {
                        @Override
                        public void onFinish() {
                            GA2.accountFuncEvent("登录", "Google账户");
                            tokenLoginFinish();
                            // Runs after tokenLoginFinish, which may already have finished the
                            // activity on success.
                            hideProgress();
                        }

                    });
                    break;
                // Facebook login request code
                case 64206:
                    showProgress();
                    break;
            }
        }

        // A cancelled Google screen is logged.
        if (requestCode == GOOGLE_LOGIN_REQUEST_CODE && resultCode == RESULT_CANCELED) {
            L.i("user google account login fail");
        }
    }
    
    /**
     * On success the caller is told first and the activity closes after; on failure the page stays
     * and a fixed English alert is shown.
     */
    protected void tokenLoginFinish() {
        if (UserCore.isLogin()) {
            UserCore.getCallback().onLoginSuccess(UserCore.getLoginUser(), false);
            finish();
        } else {
            hideProgress();
            Cutil.alert(this, "Login Failed!", null);
        }
        
    }

    /**
     * Shared by all six text fields. It acts only when a field loses focus, and it clears the
     * error only if the field now has text, so an empty field keeps its error.
     */
    private View.OnFocusChangeListener clearEditError = new View.OnFocusChangeListener() {
        public void onFocusChange(View v, boolean hasFocus) {
            if(false == hasFocus){
                EditText e = (EditText)v;
                String str = e.getText().toString();
                if( !Cutil.checkNull(str)){
                    e.setError(null);
                }
            }
        }
    };
}
