/*
 * A drop-down toggled by touch: a touch-down on this layout opens a Dialog holding the view given
 * to setMainView, or closes it if it is open. While it is open, a background thread sends a
 * message every 100 ms to the reflush handler, which moves the dialog window to sit right under
 * this view at its width. showing ends that thread's loop, and isopen tracks the toggle. The
 * dismiss listener clears both, whatever closed the dialog.
 */
package com.calrolin.android.widget;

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
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calrolin.android.utils.ClassUtil;

public class Pulldown extends RelativeLayout {

	private Context c = null;

	private LinearLayout container;
	private boolean isopen = false;

	private View mainview = null;
	private Dialog dlg = null;

	private boolean showing = false;

	// Keeps the dialog positioned just below this view while it is showing
	private Handler reflush = new Handler() {
		public void handleMessage(Message msg) {
			if (dlg != null) {
				Window win = dlg.getWindow();
				WindowManager.LayoutParams wl = win.getAttributes();
				int[] local = new int[2];
				Pulldown.this.getLocationOnScreen(local);
				wl.gravity = Gravity.LEFT | Gravity.TOP;
				wl.x = local[0];
				// Screen top plus height puts the dialog right under the view; a top of 300 and a
				// height of 80 give y = 380.
				wl.y = local[1] + Pulldown.this.getHeight();
				win.setAttributes(wl);
				win.setLayout(Pulldown.this.getWidth(),
						LayoutParams.WRAP_CONTENT);
				win.setBackgroundDrawableResource(android.R.color.transparent);
			}
		};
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
		this.container = new LinearLayout(context);
		container.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		container.setOrientation(LinearLayout.VERTICAL);
		container.setBackgroundColor(Color.BLACK);
	}

	public void setMainView(View v) {
		mainview = v;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		int action = event.getAction();
		// Only ACTION_DOWN toggles; every event still goes on to the superclass.
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (isopen) {
				close();
			} else {
				open();
			}
			break;
		}
		return super.onTouchEvent(event);
	}

	private void open() {

		// The dialog is built once and reused, so setMainView must be called before the first
		// open. A later setMainView does not change the dialog.
		if (dlg == null) {
			dlg = new Dialog(c,
					ClassUtil.getStyle(c, "mobile337transparent"));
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
		// showing is set before the thread starts, so its loop does not exit at once.
		showing = true;
		isopen = true;

		new Thread() {
			public void run() {
				// Repositions up to ten times a second until close or the dismiss listener clears
				// showing.
				while (showing) {
					reflush.sendEmptyMessage(0);
					try {
						sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();

		dlg.show();
	}

	/**
	 * Needs a dialog built by an earlier open.
	 */
	public void close() {
		showing = false;
		dlg.dismiss();
	}
}
