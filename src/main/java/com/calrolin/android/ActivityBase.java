/*
 * Abstract Activity base: in onCreate it keeps the saved state, builds a per-class logger, copies
 * the launching Intent's extras into a key/value map, prepares a title-less progress dialog and
 * makes the window full-screen, and only then hands control to the subclass's init(). Subclasses
 * then use the helpers to wrap a view in the shared container layout, look up views by resource
 * name, show or hide the progress dialog and read extras through getData. On teardown the
 * subclass's destory() runs first, then GA2.cleanScreen() and logging, before the framework's
 * onDestroy.
 */
package com.calrolin.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calrolin.android.utils.ClassUtil;
import com.calrolin.android.utils.Cutil;
import com.calrolin.android.utils.GA2;
import com.calrolin.android.utils.L;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * 处理common层操作activity共用事件
 */
public abstract class ActivityBase extends Activity {

	/**
	 * Self reference assigned in onCreate so anonymous inner classes can pass the activity as a
	 * Context; it is null until onCreate runs.
	 */
	protected ActivityBase me = null;
	protected Bundle savedInstanceState = null;
	protected L logger = null;
	private ProgressDialog progress;

	/**
	 * Holds the launching Intent's extras, filled once in onCreate; while it is null, getData
	 * returns the default.
	 */
	private Map<String, Object> datas = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.savedInstanceState = savedInstanceState;
		super.onCreate(savedInstanceState);
		this.me = this;
		String prefix = MessageFormat.format(Settings.LOG_PREFIX_TEMPLATE,
				Cutil.getDateNowStr(), getClass().getSimpleName());
		logger = new L("337sdkV2", prefix);
		datas = new HashMap<String, Object>();
		// getExtras can return null when the Intent carries no extras, in which case the map stays
		// empty.
		Bundle b = getIntent().getExtras();
		if (b != null) {
			for (String k : b.keySet()) {
				datas.put(k, b.get(k));
			}
		}
		// Created once here, so showProgress and hideProgress reuse one dialog for the activity's
		// life.
		progress = new ProgressDialog(this);

		progress.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progress.setMessage("Loading...");
		// Window features must be requested before any content is set; doing it before init() lets
		// subclasses call setContentView inside init().
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		init();
	}

	protected abstract void init();

	protected abstract void destory();

	/**
	 * Inflates a new copy of the container layout on every call, moves v into its inner
	 * LinearLayout and makes that copy the activity's content, replacing whatever was shown
	 * before.
	 */
	protected void setViewInContainer(View v) {
		RelativeLayout view = (RelativeLayout) LayoutInflater
				.from(this)
				.inflate(
						ClassUtil.getLayout(this,
								"mobilev2_337_container"), null);
		LinearLayout main = (LinearLayout) view.findViewById(ClassUtil.getID(
				ActivityBase.this, "mobilev2_337_container"));
		// A View can have only one parent and addView throws if v is still attached elsewhere, so
		// v is detached first.
		ViewParent father = v.getParent();
		if (father != null) {
			((ViewGroup) father).removeView(v);
		}
		main.addView(v);
		setContentView(view);
	}

	/**
	 * Same steps as setViewInContainer, but hands the filled container back to the caller instead
	 * of setting it as content.
	 */
	protected View getViewInContainer(View v) {
		RelativeLayout view = (RelativeLayout) LayoutInflater
				.from(this)
				.inflate(
						ClassUtil.getLayout(this,
								"mobilev2_337_container"), null);
		LinearLayout main = (LinearLayout) view.findViewById(ClassUtil.getID(
				ActivityBase.this, "mobilev2_337_container"));
		ViewParent father = v.getParent();
		if (father != null) {
			((ViewGroup) father).removeView(v);
		}
		main.addView(v);
		return view;
	}

	/**
	 * Resolves the name through ClassUtil.getID and then uses the framework's integer lookup.
	 */
	protected View findViewById(String id) {
		return this.findViewById(ClassUtil.getID(this, id));
	}

	protected View findViewById(View v, String id) {
		return v.findViewById(ClassUtil.getID(this, id));
	}

	protected void showProgress() {
		// Showing a dialog over an activity that is already finishing can fail, so it is skipped
		// then.
		if (progress != null && !isFinishing()) {
			progress.show();
		}
	}

	protected void hideProgress() {
		if (progress != null && progress.isShowing()) {
			// hide keeps the dialog for the next showProgress; onStop is where it is dismissed.
			progress.hide();
		}
	}

	/**
	 * Uses containsKey rather than a null check, so a key stored with a null value returns null,
	 * not the default; an absent key returns defalut_value.
	 */
	protected Object getData(String key, Object defalut_value) {
		if (datas != null && datas.containsKey(key)) {
			return datas.get(key);
		}
		return defalut_value;
	}

	protected Object getData(String key) {
		return getData(key, null);
	}

	@Override
	protected void onDestroy() {
		// Subclass cleanup runs before the shared cleanup and before the framework's onDestroy.
		this.destory();
		GA2.cleanScreen();
		this.logger.verbose("onDestory");
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		this.logger.verbose("onStart");
		super.onStart();
	}

	@Override
	protected void onStop() {
		// Dismissed rather than hidden so the dialog's window does not outlive the visible
		// activity.
		if (progress != null) {
			progress.dismiss();
		}
		this.logger.verbose("onStop");
		super.onStop();
	}

}
