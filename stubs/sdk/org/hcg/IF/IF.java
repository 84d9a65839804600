// Stand-in for the host game's main activity: it is the running game activity, and runs GL tasks on one background "GL" thread.
package org.hcg.IF;

import android.app.Activity;
import android.os.Bundle;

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
