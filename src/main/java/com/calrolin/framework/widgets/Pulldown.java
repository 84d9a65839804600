/*
 * Works like SPulldown but uses the platform popup window style. A press on this view opens a
 * dialog holding the view from setMainView, and the next press, a tap outside, or any other
 * dismissal closes it. Each open starts a thread that asks the handler every 100 ms to move the
 * dialog under this view at its width, until showing turns false.
 */
package com.calrolin.framework.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class Pulldown extends RelativeLayout {

	private LinearLayout container;

	private Context c = null;
	private boolean isopen = false;

	private View mainview = null;
	private Dialog dlg = null;

	private boolean showing = false;
	// Keeps the dialog positioned directly below this view while it is shown
	private Handler reflush = new Handler() {
		// Positions come from getLocationOnScreen, so with LEFT|TOP gravity x and y are screen
		// offsets. For example, a view at (0, 120) with height 60 gets its dialog at (0, 180).
		public void handleMessage(Message msg) {
			if (dlg != null) {
				Window win = dlg.getWindow();
				android.view.WindowManager.LayoutParams wl = win.getAttributes();

				int[] local = new int[2];
				getLocationOnScreen(local);

				wl.gravity = Gravity.LEFT | Gravity.TOP;
				wl.x = local[0];
				wl.y = local[1] + getHeight();

				win.setAttributes(wl);
				win.setLayout(getWidth(), LayoutParams.WRAP_CONTENT);
				win.setBackgroundDrawableResource(android.R.color.transparent);
			}
		}
	};

	public Pulldown(Context context) {
		super(context);
		init(context);
	}

	public Pulldown(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		c = context;

		container = new LinearLayout(context);
		container.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		container.setOrientation(LinearLayout.VERTICAL);
		container.setBackgroundColor(Color.BLACK);

	}

	public void setMainView(View v) {
		mainview = v;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		switch (action) {
		// ACTION_DOWN alone flips the state; other actions are ignored here but still passed to
		// super.
		case MotionEvent.ACTION_DOWN:
			if (isopen) {
				close();
			} else {
				open();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
			break;
		}
		return super.onTouchEvent(event);
	}

	private void open() {

		// The dialog is created on the first open only, with mainview as its content, so
		// setMainView must come before the first tap.
		if (dlg == null) {
			dlg = new Dialog(c, android.R.style.Widget_PopupWindow);
			dlg.setContentView(mainview);
			dlg.setCanceledOnTouchOutside(true);
			// However the dialog goes, a touch outside included, the drop-down is closed.
			dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
				public void onDismiss(DialogInterface dialog) {
					showing = false;
					isopen = false;
				}
			});
		}
		showing = true;
		isopen = true;

		// The polling loop ends when the dialog is closed.
		new Thread() {
			public void run() {
				// The handler was created with the view, so the repositioning runs on that view's
				// thread, not on this one.
				while (showing) {
					reflush.sendEmptyMessage(0);
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();

		dlg.show();
	}

	public void close() {
		// close relies on open having created dlg; dismiss then triggers the listener, which
		// clears isopen.
		showing = false;
		dlg.dismiss();

	}

}
