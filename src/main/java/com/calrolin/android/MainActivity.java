/*
 * Demo activity that drives the SDK entry points from a column of buttons. onCreate builds the
 * first menu, and lifecycle events and back presses are forwarded to FuncCore. Pressing login
 * registers a pay callback and then starts login plus initialization; the callback's onInitFinish
 * swaps the menu for the payment buttons on success or rebuilds the first menu on failure. Every
 * menu change replaces the whole content view through initBtnCom, and the float-window button does
 * the same with its own two-button menu.
 */
package com.calrolin.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.Toast;

import com.calrolin.android.func.FuncCore;
import com.calrolin.android.model.Msg;
import com.calrolin.android.model.Order;
import com.calrolin.android.model.User;
import com.calrolin.android.pay.PayCore;
import com.calrolin.android.ticket.SupportCore;
import com.calrolin.android.user.UserCore;
import com.calrolin.android.utils.L;

import java.util.HashMap;

public class MainActivity extends Activity {

    /**
     * Captured by the anonymous listeners, which need the Activity rather than the listener as
     * their context.
     */
    private Activity me = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        me = this;
        super.onCreate(savedInstanceState);
        // Requested before initBtnCom calls setContentView, since window features cannot be
        // requested afterwards.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // goPayButton returns null and initBtnCom skips nulls, so this first menu shows five
        // buttons: login, logout, user info, support and float window.
        initBtnCom(goPayButton(), dologinButton(), doLogoutButton(), doUserinfoButton(), supportButton(), floatWinButton());
        FuncCore.onCreate(this);
        Settings.setDebug(true);
    }

    /**
     * Builds a new ScrollView around a vertical LinearLayout and sets it as the content,
     * discarding the previous menu. Callers pass freshly created buttons each time because a
     * Button already inside the old layout cannot be added to a new parent.
     */
    private void initBtnCom(Button... btn) {
        ScrollView sv = new ScrollView(this);
        sv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        sv.setBackgroundColor(Color.rgb(200, 200, 200));
        LinearLayout mainView = new LinearLayout(this);
        mainView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mainView.setOrientation(LinearLayout.VERTICAL);
        mainView.setBackgroundColor(Color.rgb(200, 200, 200));
        // Null entries are skipped, which lets a button factory return null to leave its button
        // out.
        for (Button b : btn) {
            if (b != null) {
                L.d("add" + b.getText());
                mainView.addView(b);
            }
        }
        sv.addView(mainView);

        setContentView(sv);
    }

    @Override
    protected void onDestroy() {
        FuncCore.onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        FuncCore.onStart(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        FuncCore.onStop(this);
        super.onStop();
    }

    /**
     * FuncCore returns true when it has handled the back press; only otherwise does the default
     * behaviour run and close the activity.
     */
    @Override
    public void onBackPressed() {
        if (!FuncCore.onBackPressed(this)) {
            super.onBackPressed();
        }
    }

    private void show(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Each button spans the full width and wraps its height, so buttons stack as rows in the
     * vertical layout.
     */
    private Button createBtn(String name, android.view.View.OnClickListener l) {
        Button btn = new Button(this);
        btn.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        btn.setText(name);
        btn.setOnClickListener(l);
        return btn;
    }

    private Button goPayButton() {
        return null;
    }

    /**
     * Builds a fixed demo order, with amount, gross and currency passed as strings, and hands it
     * to PayCore together with this activity.
     */
    private Button doPayButton() {
        return createBtn("代理支付", new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Order o = new Order();
                o.setAmount("60");
                o.setDescription("60 Gold");
                o.setGross("50");
                o.setCurrency("KRW");
                o.setProductId("p4");
                PayCore.beginPay(me, o);
            }
        });
    }

    private Button doPayPackageButton() {
        return createBtn("套餐支付", new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Appending the current milliseconds gives a different order id on each click.
                PayCore.show("order" + System.currentTimeMillis());
            }
        });
    }

    private Button doPayPackageMobileButton() {
        return createBtn("手机渠道", new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PayCore.mobileShow("neworder");
            }
        });
    }

    private Button doShowAllButton() {
        return createBtn("显示全部渠道", new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PayCore.getConfig().showAllChannels();
            }
        });
    }

    private Button dologinButton() {
        return createBtn("登录", new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Registered before goLoginAndInit is called, so the callback is already set when
                // initialization reports back.
                FuncCore.setPayCallback(new FuncCore.PayCallback() {

                    @Override
                    public void onInitFinish(Msg msg) {
                        if (msg.isSuccess()) {
                            show("初始化成功");
                            // On success the menu is replaced by the four payment buttons; the
                            // login menu is gone until initialization fails on a later attempt.
                            initBtnCom(doPayButton(), doPayPackageButton(), doPayPackageMobileButton(), doShowAllButton());
                        } else {
                            // On failure the first menu is rebuilt with new buttons, so the user
                            // can try logging in again, and the error text is shown.
                            initBtnCom(goPayButton(), dologinButton(), doLogoutButton(), doUserinfoButton(), supportButton(), floatWinButton());
                            show(msg.getMsg());
                        }

                    }

                    @Override
                    public void onComplete(Order o) {
                        show("onComplete order:" + o.getOrderid());
                    }

                    @Override
                    public void onCancel() {
                        show("cancel order");
                    }

                    @Override
                    public void onFailed(Msg msg) {
                        show("onFailed : " + msg.getMsg());
                    }

                    @Override
                    public void onPayFinish(Order o) {
                        show("onFinish order:" + o.getDescription());
                    }

                });
                FuncCore.goLoginAndInit(me, new FuncCore.LoginCallback() {

                    @Override
                    public void onLoginSuccess(User data, boolean registed) {
                        // registed distinguishes a new registration from a login to an existing
                        // account; only the toast text differs.
                        if (registed) {
                            show("注册成功" + data.getUsername());
                        } else {
                            show("登录成功" + data.getUsername());
                        }
                        // After either outcome, fixed demo role and server values are passed to
                        // SupportCore.
                        SupportCore.setUserInfo("roleid", "role_name", "server_id", "server_name");
                    }

                    @Override
                    public void onCancel() {
                        show("取消登录");
                    }
                }, true);

            }

        });
    }

    private Button doLogoutButton() {
        return createBtn("登出", new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UserCore.logout();
            }

        });
    }

    private Button doUserinfoButton() {
        return createBtn("个人信息页", new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener is set before the user info page opens so that account switches
                // made there are reported; a null user is reported as a logout.
                UserCore.setOnChangeUserListener(new UserCore.OnChangeUserListener() {

                    @Override
                    public void onChange(User user) {
                        if (user != null) {
                            show("切换账户：" + user.getUsername());
                        } else {
                            show("登出");
                        }
                    }
                });
                // showUserInfo returns false when it does not open the page, which is shown as a
                // not-logged-in toast.
                if (!UserCore.showUserInfo(me)) {
                    show("未登录");
                }
            }

        });
    }

    private Button supportButton() {
        // Built once when the button is created and captured by the listener, so every click sends
        // the same three custom entries.
        final HashMap<String, String> extend = new HashMap<String, String>();
        extend.put("自定义值1", "value1");
        extend.put("自定义值2", "value2");
        extend.put("自定义值3", "value3");

        return createBtn("客服", new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SupportCore.openEmailTicket(me, extend, "tester@mail.example", "http://baidu.com");
            }

        });
    }

    private Button floatWinButton() {
        return createBtn("浮动按钮演示", new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Replaces the current menu with only the show and destroy buttons for the
                // floating window.
                initBtnCom(floatWinShowdefButton(), floatWinDesButton());
            }

        });
    }
    private Button floatWinShowdefButton() {
        return createBtn("展示", new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FuncCore.showFloatWindow(me);
            }
        });
    }
    private Button floatWinDesButton() {
        return createBtn("销毁", new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FuncCore.destoryFloatWindow(me);
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
