package com.calrolin.android.pay.sub;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;

import com.calrolin.android.Await;
import com.calrolin.android.Settings;
import com.calrolin.android.model.Channels;
import com.calrolin.android.model.Msg;
import com.calrolin.android.model.Order;
import com.calrolin.android.pay.PayCore;
import com.calrolin.android.pay.PayCoreMobileActivity;
import com.calrolin.android.utils.ClassUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.Robolectric;

/** A game's pay init with the stand-in's pay config, what its callback hears, and the pay screen's channel grid. */
final class Pay {

	static final String UID = "u-channels";

	/** The callback's events: "init true", "payfinish <channel>", "complete <order>", "cancel", "failed <code> <msg>". */
	static final List<String> events = new CopyOnWriteArrayList<String>();

	static Activity game;

	private Pay() {
	}

	/** PayCore.init as the game calls it, then the demo's 显示全部渠道. */
	static Activity init() {
		Await.server();
		events.clear();
		game = Robolectric.buildActivity(Activity.class).setup().get();
		Settings.setCommonUid(UID);
		PayCore.init(game, "pay100", new PayCore.PayCallback() {
			@Override
			public void onInitFinish(Msg m) {
				events.add("init " + m.isSuccess());
			}

			@Override
			public void onComplete(Order o) {
				events.add("complete " + o.getOrderid());
			}

			@Override
			public void onPayFinish(Order o) {
				events.add("payfinish " + o.getChannel());
			}

			@Override
			public void onCancel() {
				events.add("cancel");
			}

			@Override
			public void onFailed(Msg m) {
				events.add("failed " + m.getCode() + " " + m.getMsg());
			}
		});
		Await.until(() -> events.contains("init true"));
		PayCore.getConfig().showAllChannels();
		return game;
	}

	/** 代理支付 of the product: the pay screen with its channel grid. */
	static PayCoreMobileActivity beginPay(String productId, String gross, String currency) {
		Order o = new Order();
		o.setAmount("60");
		o.setDescription("60 Gold");
		o.setGross(gross);
		o.setCurrency(currency);
		o.setProductId(productId);
		PayCore.beginPay(game, o);
		return Await.started(PayCoreMobileActivity.class);
	}

	/** Taps the channel's cell in the pay screen's grid. */
	static void tap(Activity pay, String channel) {
		GridView grid = (GridView) pay.findViewById(ClassUtil.getID(pay, "mobilev2_337_pay_channels_id"));
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (((Channels) grid.getItemAtPosition(i)).getChannel().equals(channel)) {
				View cell = grid.getAdapter().getView(i, null, grid);
				grid.performItemClick(cell, i, i);
				return;
			}
		}
		fail(channel + " is not offered");
	}

	/** Waits for a callback event that starts with the text, and returns it. */
	static String event(String start) {
		Await.until(() -> find(start) != null);
		return find(start);
	}

	private static String find(String start) {
		for (String e : events) {
			if (e.startsWith(start)) {
				return e;
			}
		}
		return null;
	}
}
