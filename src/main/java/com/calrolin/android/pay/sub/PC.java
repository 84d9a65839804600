/*
 * Offers payment on the web instead of in the app. order shows a full-screen popup with the
 * player's uid and the web pay address. Tapping the address opens that page with the package name
 * as source and, when logged in, the login key. The popup is then closed. The channel is shown
 * only when PayCenter's pay config exists and allows PC payment.
 */
package com.calrolin.android.pay.sub;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrolin.android.Settings;
import com.calrolin.android.model.Channels;
import com.calrolin.android.pay.PayCenter;
import com.calrolin.android.user.UserCore;
import com.calrolin.android.utils.ClassUtil;
import com.calrolin.android.utils.Cutil;

public class PC extends AbstractSubSDK {

	private static final String PC_PAY_URL = "http://web.shop.example/pay/mobile_game";

	@Override
	public void order(final Activity activity) {
		// Layout and view ids are found by name through ClassUtil, so the host app must ship these
		// resources.
		RelativeLayout mainView = (RelativeLayout) ((LayoutInflater) activity
				.getSystemService(activity.LAYOUT_INFLATER_SERVICE)).inflate(
				ClassUtil.getLayout(activity, "mobilev2_337_act_payfrompc"),
				null); // load xml file

		// The last argument makes the popup focusable, so it receives the key events handled
		// below.
		final PopupWindow pcpay = new PopupWindow(mainView,
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);

		TextView payFromPcId = (TextView) mainView.findViewById(ClassUtil
				.getID(activity, "mobilev2_337_pay_from_pc_id_notice"));
		// The notice view is optional; the pay_from_pc_id format string gets the uid as its only
		// argument.
		if (payFromPcId != null) {
			payFromPcId
					.setText(String.format(activity.getString(ClassUtil
							.getIDfromR(activity, "string", "pay_from_pc_id")),
							PayCenter.getUid()));
		}

		// Every key, on both press and release, closes the popup and is consumed.
		mainView.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				pcpay.dismiss();
				return true;
			}
		});

		TextView paybypc = (TextView) mainView.findViewById(ClassUtil.getID(
				activity, "mobilev2_337_paybypc"));

		pcpay.setBackgroundDrawable(new PaintDrawable());

		paybypc.setTextColor(Color.BLUE);
		paybypc.setText(PC_PAY_URL);
		paybypc.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// The target is PC_PAY_URL with "?source=" and the package name added.
				String baseurl = PC_PAY_URL + "?source="
						+ activity.getPackageName();
				String key;
				// A logged-out player sends a null key to Cutil.redirectTo337.
				if (UserCore.isLogin()) {
					key = UserCore.getLoginUser().getLoginkey();
				} else
					key = null;

				Cutil.redirectTo337(activity, baseurl, key);

				// Closes the popup only after the redirect has been started.
				if ((pcpay != null) && (pcpay.isShowing())) {
					pcpay.dismiss();
				}
			}
		});

		pcpay.setWidth(LayoutParams.FILL_PARENT);
		pcpay.setHeight(LayoutParams.FILL_PARENT);

		pcpay.showAtLocation(mainView, Gravity.CENTER, 0, 0);

	}

	@Override
	public boolean isInit() {

		// Checks the config for null first, so a missing config hides the channel instead of
		// throwing.
		return PayCenter.getPayConfig() != null
				&& PayCenter.getPayConfig().canPayByPC();

	}

	@Override
	public boolean needShow() {
		return isInit();
	}

	@Override
	public Channels getChannels() {

		Channels c = new Channels(ClassUtil.getResourceString(
				Settings.getContext(), "pay_from_pc_title"),
				"http://img.shop.example/payment/pay/mobile/v2/pc2.png",
				ClassUtil.getResourceString(Settings.getContext(),
						"pay_from_pc_text"), "self", "pc_channel");
		c.setSelfPay(true);
		c.setProxy(true);
		// The channel is marked self-pay and proxy and given priority 99.
		c.setPriority(99);
		return c;
	}

}
