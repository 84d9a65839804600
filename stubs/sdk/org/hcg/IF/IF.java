// Stand-in for the host game's main activity: it is the running game activity, and runs GL tasks on one background "GL" thread.
// In place of the game's screen it shows three buttons that call what the game's native side calls by name through JNI
// (the activity class's static doLogin() and doPay(PayItemData)) and the Weibo app's answer to a share (a new intent).
package org.hcg.IF;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import com.sina.weibo.sdk.api.share.WeiboShareSDK;

import org.hcg.stac.empire.pay.PayItemData;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class IF extends Activity {

	private static volatile IF instance;

	private static final ExecutorService glThread = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "GL");
			t.setDaemon(true);
			return t;
		}
	});

	/** The game activity that is running, null when none is. */
	public static IF getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		LinearLayout screen = new LinearLayout(this);
		screen.setOrientation(LinearLayout.VERTICAL);
		screen.addView(button("Game: log in", () -> getClass().getMethod("doLogin").invoke(null)));
		screen.addView(button("Game: buy 60 gold for 6 CNY", () -> getClass().getMethod("doPay", PayItemData.class)
				.invoke(null, new PayItemData("gold_60", "60 gold", "gold", 6f))));
		screen.addView(button("Weibo: share done", () -> onNewIntent(new Intent().putExtra(WeiboShareSDK.EXTRA_ERRCODE, 0))));
		setContentView(screen);
	}

	private interface Call {
		void run() throws Exception;
	}

	private Button button(String text, final Call call) {
		Button b = new Button(this);
		b.setText(text);
		b.setOnClickListener(v -> {
			try {
				call.run();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		return b;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
	}

	public void runOnGLThread(Runnable task) {
		glThread.execute(task);
	}
}
