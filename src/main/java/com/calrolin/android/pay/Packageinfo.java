/*
 * Shows a popup grid of packages or in-app items and hands the picked item, with the channel, to
 * the caller's callback. Each show call stores its callback and channel and clears the selection
 * in static fields. The grid's item click records the selection and posts a message to
 * popupHandler. The handler dismisses the popup and calls the package callback for code 0 or the
 * in-app callback for code 1. Only showIap registers a close listener, which reports a cancel when
 * nothing was picked.
 */
package com.calrolin.android.pay;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.calrolin.android.model.Channels;
import com.calrolin.android.model.Iaps;
import com.calrolin.android.model.Packages;
import com.calrolin.android.model.PackagesData;
import com.calrolin.android.utils.ClassUtil;
import com.calrolin.android.widget.PopuView;

import java.util.List;

public class Packageinfo {
	/**
	 * Static state from the latest show or showIap call; both calls share channel, so whichever
	 * ran last supplies it to the handler.
	 */
	private static PackageCallback callback = null;
	private static IapCallback iapcall = null;
	private static PackagesData currPd = null;
	private static Iaps currIap = null;
	private static Channels channel = null;
	/**
	 * Created with no Looper argument, so it is bound to the thread that first loads this class,
	 * and that thread must have a Looper. Posting to it defers the dismiss and the callback until
	 * the click handling has returned.
	 */
	private static Handler popupHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				PopuView.dismiss(0);
				if ( msg.what == 0 ) {
					callback.onClick(currPd, channel);
				} else if ( msg.what == 1 ) {
					iapcall.onClick(currIap, channel);
				}
			}
		};
		
	public static void show(Context c,Packages p,PackageCallback call,Channels chan) {
		callback = call;
		channel = chan;
		// Cleared for the new popup; the item click sets it before posting code 0.
		currPd = null;
		LayoutInflater inflater = ((Activity) c).getLayoutInflater();
		final View layout=inflater.inflate(ClassUtil.getLayout(c,
				"mobilev2_337_pay_packages"), null);
		layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		// Both popups reuse the same layout and grid id and differ only in their adapter and
		// message code.
		GridView lv = (GridView) layout.findViewById(
				ClassUtil.getID(c, "mobilev2_337_pay_packages_id"));
		lv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		lv.setAdapter(new PackagesAdapter(c,p.getDatas()));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				currPd = (PackagesData)parent.getItemAtPosition(position);
				popupHandler.sendEmptyMessage(0);
			}
		});
		// The popup is shown only once the builder reports through the init listener that its
		// setup is finished.
		final PopuView.Builder pv = new PopuView.Builder((Activity) c);
		pv.setTriangleColor(Color.rgb(238, 238, 238));
		pv.create(new PopuView.OnInitFinishiListener() {
			@Override
			public void finish(Context context) {
				pv.show(layout);
			}
		});
	}

	public static void showIap(Context c,List<Iaps> ip,IapCallback call,Channels chan) {
		iapcall = call;
		channel = chan;
		currIap = null;
		LayoutInflater inflater = ((Activity) c).getLayoutInflater();
		final View layout=inflater.inflate(ClassUtil.getLayout(c,
				"mobilev2_337_pay_packages"), null);
		layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		GridView lv = (GridView) layout.findViewById(
				ClassUtil.getID(c, "mobilev2_337_pay_packages_id"));
		lv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		lv.setAdapter(new IapsAdapter(c,ip));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				currIap = (Iaps)parent.getItemAtPosition(position);
				popupHandler.sendEmptyMessage(1);
			}
		});
		final PopuView.Builder pv = new PopuView.Builder((Activity) c);
		pv.setTriangleColor(Color.rgb(238, 238, 238));
		// The item click assigns currIap before posting, so a pick suppresses onCancel even if
		// this listener runs afterwards.
		pv.setListener(new PopuView.OnCloseListener() {
			@Override
			public void close() {
				// closed without picking an item
				if ( currIap == null && iapcall != null ) {
					iapcall.onCancel();
				}
			}
		});
		pv.create(new PopuView.OnInitFinishiListener() {
			@Override
			public void finish(Context context) {
				pv.show(layout);
			}
		});
	}
	
	/**
	 * onClick receives the picked item and the channel; onCancel fires only from the close
	 * listener set in showIap.
	 */
	public static interface IapCallback {
		void onClick(Iaps pd,Channels channel);
		void onCancel();
	}

	public static interface PackageCallback {
		void onClick(PackagesData pd,Channels channel);
	}
}
