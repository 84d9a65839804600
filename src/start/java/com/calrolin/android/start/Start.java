package com.calrolin.android.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.billing.InAppBillingStandIn;
import com.android.vending.billing.StandInStoreActivity;
import com.calrolin.android.utils.Hutil;
import com.loopj.android.http.AsyncHttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import standin.StandInServer;

/**
 * The host of ./run (not a test: surefire passes over its name). With the stand-in server up it creates the activity
 * named by -Dstart.activity, then each activity the app starts, handing results back; after each step it runs the
 * main looper until the app settles, prints the text on screen and saves a PNG of it. Commands, one a line on
 * standard input: tap <text or view id>, type <view id or hint> <text>, back, shot <file>, quit.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = WebHost.class)
public class Start {

	/**
	 * Settled: no request of the app's HTTP client open, no thread of the app's due, nothing changed for QUIET ms, and the
	 * looper got no task for QUIET ms or only tasks for BUSY ms. A thread of the app's is waited for up to DUE ms (some
	 * loop as long as a view shows; the longest wait of the others is PayCore.check's 5 s).
	 */
	private static final long QUIET = 600, BUSY = 3000, DUE = 8000, LIMIT = 20000;
	private static final int RESUMED = 0, PAUSED = 1, STOPPED = 2;

	/** An activity of the stack, with the one waiting for its result. */
	private static final class Entry {
		ActivityController<? extends Activity> ctl;
		Activity a, caller;
		int request, state;
		ShadowActivity.IntentSenderRequest sent;
	}

	/**
	 * The thread pool of the app's HTTP client: it keeps the requests asked for, and send() sends the next; open counts
	 * those not done (a request posts its callback before it is done).
	 */
	private static final class Net extends ThreadPoolExecutor {
		final Queue<Runnable> asked = new ConcurrentLinkedQueue<Runnable>();
		final AtomicInteger open = new AtomicInteger();

		Net() {
			super(1, 1, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
		}

		@Override
		public void execute(Runnable r) {
			open.incrementAndGet();
			asked.add(r);
		}

		void send() {
			Runnable r = asked.poll();
			if (r != null) {
				super.execute(r);
			}
		}

		@Override
		protected void afterExecute(Runnable r, Throwable t) {
			open.decrementAndGet();
		}
	}

	/** A window showing. */
	private static final class Win {
		View root;
		LayoutParams lp;
		String title;
	}

	private final PrintStream out = System.out;
	private final Application app = RuntimeEnvironment.getApplication();
	private final List<Entry> stack = new ArrayList<Entry>();
	private final Set<Object> dead = new HashSet<Object>();
	private final File dir = new File(System.getProperty("start.screens", "target/screens"));
	private int shots, toasts, logs;
	private Intent launch;
	private final Net net = new Net();
	/** The app's threads due, with the time since when. */
	private Map<Thread, Long> due = new HashMap<Thread, Long>();
	/** The classes seen in threads' stacks: true for the app's (and the SDK stand-ins'), which lie where Hutil does. */
	private final Map<String, Boolean> code = new HashMap<String, Boolean>();
	private final String where = String.valueOf(Hutil.class.getResource("Hutil.class")).replace("com/calrolin/android/utils/Hutil.class", "");

	@Test
	public void run() throws Exception {
		StandInServer.start();
		bindBilling();
		// The device's id, as every device has one (the chat connection takes it as its client id).
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c0e7b21d846");
		AsyncHttpClient client = ReflectionHelpers.getField(ReflectionHelpers.getStaticField(Hutil.class, "defaulthutil"), "client");
		client.setThreadPool(net);
		launch = new Intent(Intent.ACTION_MAIN).setClassName(app, System.getProperty("start.activity", "com.calrolin.android.MainActivity"));
		open(launch, null, -1);
		step();
		commands(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)));
		for (Entry e : stack) {
			e.a.finish();
		}
		while (!stack.isEmpty()) {
			end(stack.remove(stack.size() - 1));
		}
		settle();
		out.println("all activities finished");
	}

	private void commands(BufferedReader in) throws Exception {
		for (String line; (line = in.readLine()) != null;) {
			String[] w = line.trim().split("\\s+", 2);
			String arg = w.length > 1 ? w[1] : "";
			if (w[0].isEmpty()) {
				continue;
			}
			out.println("> " + line.trim());
			Runnable r = null;
			switch (w[0]) {
			case "tap":
				// With every activity finished, the screen is the launcher's, and the app's icon opens it again in the same process.
				r = stack.isEmpty() ? (arg.equals(appLabel()) ? this::relaunch : null) : find(arg, null);
				break;
			case "type":
				for (int i = arg.indexOf(' '); r == null && i > 0; i = arg.indexOf(' ', i + 1)) {
					r = find(arg.substring(0, i), arg.substring(i + 1));
				}
				break;
			case "back":
				r = this::back;
				break;
			case "quit":
				return;
			case "shot":
				if (!arg.isEmpty()) {
					save(new File(arg));
					continue;
				}
			default:
				out.println("commands: tap <text or view id>, type <view id or hint> <text>, back, shot <file>, quit");
				continue;
			}
			if (r == null) {
				out.println("nothing on screen to " + line.trim());
			} else {
				r.run();
			}
			step();
		}
	}

	/** The store app's billing service and purchase screen, as a device with the store has them: the stand-ins, which answer unpaid. */
	private void bindBilling() {
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"), new InAppBillingStandIn(app));
		ActivityInfo store = new ActivityInfo();
		store.packageName = app.getPackageName();
		store.name = StandInStoreActivity.class.getName();
		shadowOf(app.getPackageManager()).addOrUpdateActivity(store);
	}

	/** Runs the app until it settles, then prints the screen and saves a picture of it. */
	private void step() throws Exception {
		settle();
		if (!stack.isEmpty()) {
			out.print(screen());
			save(new File(dir, String.format("%03d.png", ++shots)));
		} else {
			out.println("== launcher ==\n[" + appLabel() + "]");
		}
	}

	private String appLabel() {
		return app.getApplicationInfo().loadLabel(app.getPackageManager()).toString();
	}

	private void relaunch() {
		try {
			open(launch, null, -1);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private void settle() throws ClassNotFoundException {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		long t = System.currentTimeMillis(), changed = t, posted = t, calm = t, end = t + LIMIT;
		String seen = screen();
		// Windows other than activities' that this step shows, with their text as last seen: one that closes by itself
		// before the step ends is printed as it showed.
		Set<View> had = new HashSet<View>();
		Map<View, String> shown = new HashMap<View, String>();
		for (Win w : windows()) {
			had.add(w.root);
		}
		while (true) {
			long now = System.currentTimeMillis();
			// Requests and threads before the looper: each posts to it before it is done. A request is sent once the one
			// before is done and its answer handled, so that a run's output is the same every time.
			boolean free = net.open.get() == net.asked.size(), waiting = net.open.get() > 0 | threads(now);
			posted = looper.isIdle() ? posted : now;
			calm = now - posted >= QUIET ? now : calm;
			looper.idleFor(Duration.ofMillis(now - t));
			t = now;
			boolean moved = started() | finished() | WebHost.poll() | flush();
			if (free) {
				net.send();
			}
			StringBuilder b = new StringBuilder();
			Set<View> roots = new HashSet<View>();
			for (Win w : windows()) {
				String text = screen(w);
				b.append(text);
				roots.add(w.root);
				if (!had.contains(w.root) && List.of("popup", "dialog", "window").contains(w.title)) {
					shown.put(w.root, text);
				}
			}
			for (View v : new ArrayList<View>(shown.keySet())) {
				if (!roots.contains(v)) {
					out.print(shown.remove(v).replaceFirst(" ==\n", " (closed) ==\n"));
				}
			}
			String s = b.toString();
			if (moved || !s.equals(seen)) {
				changed = now;
				seen = s;
			}
			if (!waiting && now - changed >= QUIET && (now - posted >= QUIET || now - calm >= BUSY) && net.open.get() == 0 && !threads(now) || now > end) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** True if a thread of the app's is due for less than DUE ms: one in the app's code, or a Timer with a task. */
	private boolean threads(long now) {
		Map<Thread, Long> was = due;
		due = new HashMap<Thread, Long>();
		for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
			boolean ours = e.getKey().getClass().getName().equals("java.util.TimerThread") && !e.getKey().isDaemon() && e.getKey().getState() == Thread.State.TIMED_WAITING;
			for (StackTraceElement f : e.getValue()) {
				ours = ours || code.computeIfAbsent(f.getClassName(), c -> String.valueOf(Hutil.class.getClassLoader().getResource(c.replace('.', '/') + ".class")).startsWith(where));
			}
			if (ours && e.getKey() != Thread.currentThread()) {
				due.put(e.getKey(), was.getOrDefault(e.getKey(), now));
			}
		}
		return due.values().stream().anyMatch(since -> now - since < DUE);
	}

	/** Prints the toasts shown and the lines logged since the last call; true if there was a toast. */
	private boolean flush() {
		List<Toast> ts = shadowOf(app).getShownToasts();
		boolean any = toasts < ts.size();
		for (; toasts < ts.size(); toasts++) {
			out.println("toast: " + ReflectionHelpers.getField(Shadow.extract(ts.get(toasts)), "text"));
		}
		List<ShadowLog.LogItem> ls = ShadowLog.getLogs();
		for (; logs < ls.size(); logs++) {
			ShadowLog.LogItem l = ls.get(logs);
			if (l.type >= Log.INFO) {
				out.println("log: " + "VDIWEA".charAt(l.type - Log.VERBOSE) + "/" + l.tag + ": " + l.msg);
			}
		}
		return any;
	}

	/** Creates the activities the app started since the last call, each over the one on top when it is taken. */
	private boolean started() throws ClassNotFoundException {
		boolean any = false;
		for (ShadowActivity.IntentForResult r; !stack.isEmpty() && (r = shadowOf(stack.get(0).a).getNextStartedActivityForResult()) != null; any = true) {
			shadowOf(app).getNextStartedActivity();
			open(r.intent, r.requestCode < 0 ? null : caller(r.requestCode), r.requestCode);
		}
		return any;
	}

	/**
	 * The activity that asked for the result: the one whose intent sender request is new, else the one Android marks
	 * (mStartedActivity, set by startActivityForResult; cleared here as ActivityThread does on resume), else the top one.
	 */
	private Activity caller(int request) {
		for (int k = stack.size() - 1; k >= 0; k--) {
			Entry e = stack.get(k);
			ShadowActivity.IntentSenderRequest s = shadowOf(e.a).getLastIntentSenderRequest();
			if (s != e.sent && s.requestCode == request || ReflectionHelpers.<Boolean>getField(e.a, "mStartedActivity")) {
				e.sent = s;
				ReflectionHelpers.setField(e.a, "mStartedActivity", false);
				return e.a;
			}
		}
		return stack.get(stack.size() - 1).a;
	}

	private void open(Intent i, Activity caller, int request) throws ClassNotFoundException {
		ResolveInfo ri = app.getPackageManager().resolveActivity(i, 0);
		if (ri == null) {
			out.println("opened: " + i.toUri(0));
			return;
		}
		Entry e = new Entry();
		e.ctl = Robolectric.buildActivity(Class.forName(ri.activityInfo.name).asSubclass(Activity.class), i);
		if (!stack.isEmpty()) {
			move(stack.get(stack.size() - 1), PAUSED);
		}
		e.a = e.ctl.get();
		e.caller = caller;
		e.request = request;
		stack.add(e);
		life(e, "onCreate onStart onResume", e.ctl::setup, RESUMED);
		arrange();
	}

	/** Ends the activities that finished, handing their results back. */
	private boolean finished() {
		boolean any = false;
		for (int k = stack.size() - 1; k >= 0; k--) {
			if (stack.get(k).a.isFinishing()) {
				end(stack.remove(k));
				any = true;
			}
		}
		return any;
	}

	private void end(Entry e) {
		move(e, Math.max(e.state, PAUSED));
		if (e.request >= 0 && e.caller != null && !e.caller.isFinishing()) {
			ShadowActivity s = shadowOf(e.a);
			out.println("result: " + e.caller.getClass().getSimpleName() + " request " + e.request + " result " + s.getResultCode());
			shadowOf(e.caller).callOnActivityResult(e.request, s.getResultCode(), s.getResultIntent());
		}
		arrange();
		move(e, STOPPED);
		dead.add(e.a.getWindow().getAttributes().token);
		dead.add(e.a.getWindow().getDecorView().getWindowToken());
		life(e, "onDestroy", e.ctl::destroy, STOPPED);
	}

	/** The top activity resumed, those it lets show paused, the rest stopped. */
	private void arrange() {
		boolean covered = false;
		for (int k = stack.size() - 1; k >= 0; k--) {
			Entry e = stack.get(k);
			if (!e.a.isFinishing()) {
				move(e, covered ? STOPPED : k == stack.size() - 1 ? RESUMED : PAUSED);
				TypedArray ta = e.a.getTheme().obtainStyledAttributes(new int[] { android.R.attr.windowIsTranslucent });
				covered |= !ta.getBoolean(0, false) && !e.a.getWindow().isFloating();
				ta.recycle();
			}
		}
	}

	private void move(Entry e, int s) {
		if (e.state == STOPPED && s < STOPPED) {
			life(e, "onRestart onStart", e.ctl::restart, PAUSED);
		}
		if (e.state == RESUMED && s > RESUMED) {
			life(e, "onPause", e.ctl::pause, PAUSED);
		}
		if (e.state == PAUSED && s != PAUSED) {
			life(e, s == STOPPED ? "onStop" : "onResume", s == STOPPED ? e.ctl::stop : e.ctl::resume, s);
		}
	}

	private void life(Entry e, String what, Runnable r, int state) {
		flush();
		out.println("life: " + e.a.getClass().getSimpleName() + " " + what);
		r.run();
		e.state = state;
	}

	/** The windows showing, bottom first (in the order added: the app adds no system window). */
	private List<Win> windows() {
		Set<Object> hidden = new HashSet<Object>(dead);
		for (Entry e : stack) {
			if (e.state == STOPPED) {
				hidden.add(e.a.getWindow().getAttributes().token);
				hidden.add(e.a.getWindow().getDecorView().getWindowToken());
			}
		}
		List<View> views = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
		List<LayoutParams> params = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mParams");
		List<Win> ws = new ArrayList<Win>();
		for (int i = 0; i < views.size(); i++) {
			Win w = new Win();
			w.root = views.get(i);
			w.lp = params.get(i);
			if (w.root.getVisibility() == View.VISIBLE && !hidden.contains(w.lp.token)) {
				w.title = w.root.getClass().getName().contains("Popup") ? "popup" : "window";
				for (Dialog d : ShadowDialog.getShownDialogs()) {
					w.title = d.getWindow() != null && d.getWindow().peekDecorView() == w.root ? "dialog" : w.title;
				}
				for (Entry e : stack) {
					w.title = e.a.getWindow().peekDecorView() == w.root ? e.a.getClass().getSimpleName() : w.title;
				}
				ws.add(w);
			}
		}
		return ws;
	}

	private static String id(View v) {
		try {
			return v.getId() == View.NO_ID ? null : v.getResources().getResourceEntryName(v.getId());
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static String text(View v) {
		return v instanceof TextView ? ((TextView) v).getText().toString().trim() : "";
	}

	/** What names the view on screen: its text, else #id, else its class; a text field: its id, else its hint. */
	private static String label(View v) {
		if (v instanceof EditText) {
			return id(v) != null ? id(v) : String.valueOf(((EditText) v).getHint());
		}
		return !text(v).isEmpty() ? text(v) : id(v) != null ? "#" + id(v) : v.getClass().getSimpleName();
	}

	/** True if a touch on the view gets to the app: it, or one holding it, is clickable or an item of a list. */
	private static boolean tappable(View v) {
		for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
			if (c.isClickable() || c.getParent() instanceof AdapterView) {
				return c.isEnabled();
			}
		}
		return false;
	}

	/** The text on screen: windows bottom first; [tappable], {text field: text}. */
	private String screen() {
		StringBuilder b = new StringBuilder();
		for (Win w : windows()) {
			b.append(screen(w));
		}
		return b.toString();
	}

	private String screen(Win w) {
		StringBuilder b = new StringBuilder("== " + w.title + " ==\n");
		print(w.root, b);
		return b.toString();
	}

	private void print(View v, StringBuilder b) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof WebView) {
			b.append(WebHost.text((WebView) v)).append('\n');
		} else if (v instanceof EditText) {
			CharSequence hint = ((EditText) v).getHint();
			b.append('{').append(label(v)).append(": ").append(text(v).isEmpty() && id(v) != null && hint != null ? "(" + hint + ")" : text(v)).append("}\n");
		} else if (!text(v).isEmpty() || v.isClickable() && (id(v) != null || !(v instanceof ViewGroup))) {
			b.append(tappable(v) ? "[" + label(v) + "]" : label(v)).append('\n');
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			print(((ViewGroup) v).getChildAt(i), b);
		}
	}

	/**
	 * Tapping the view of that text or id (typing into the field if text is given) in the windows that take touches,
	 * topmost first, down to the first that takes them all; null if none.
	 */
	private Runnable find(String s, String text) {
		List<Win> ws = windows();
		Runnable r = null;
		for (int k = ws.size() - 1; r == null && k >= 0; k--) {
			int f = ws.get(k).lp.flags;
			// A tappable view of that text or id first, else any: a finger's touch gets to views that take it themselves.
			for (int any = 0; r == null && any < 2 && (f & LayoutParams.FLAG_NOT_TOUCHABLE) == 0; any++) {
				r = find(ws.get(k).root, s, text, any == 1);
			}
			if ((f & (LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_NOT_FOCUSABLE)) == 0) {
				break;
			}
		}
		return r;
	}

	private Runnable find(View v, String s, String text, boolean any) {
		Runnable r = null;
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		} else if (v instanceof WebView) {
			return text == null ? WebHost.link((WebView) v, s) : WebHost.field((WebView) v, s, text);
		} else if (text != null && v instanceof EditText && s.equals(label(v))) {
			return () -> ((EditText) v).setText(text);
		} else if (text == null && (s.equals(label(v)) || s.equals(id(v))) && (any || tappable(v))) {
			return () -> touch(v);
		}
		for (int i = 0; r == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			r = find(((ViewGroup) v).getChildAt(i), s, text, any);
		}
		return r;
	}

	/** A finger put down and lifted at the middle of the view, scrolled into sight first. */
	private static void touch(View v) {
		v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
		int[] p = new int[2];
		v.getLocationInWindow(p);
		float x = p[0] + v.getWidth() / 2f, y = p[1] + v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Back goes to the top activity, or to a focusable dialog or popup above it. */
	private void back() {
		List<Win> ws = windows();
		for (int k = ws.size() - 1; k >= 0; k--) {
			Win w = ws.get(k);
			for (Entry e : stack) {
				if (e.a.getWindow().peekDecorView() == w.root) {
					e.a.onBackPressed();
					return;
				}
			}
			if ((w.lp.flags & LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
				w.root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				w.root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
				return;
			}
		}
	}

	/** Draws the windows showing into a PNG. */
	private void save(File f) throws IOException {
		DisplayMetrics dm = app.getResources().getDisplayMetrics();
		Rect screen = new Rect(0, 0, dm.widthPixels, dm.heightPixels), r = new Rect();
		Bitmap b = Bitmap.createBitmap(screen.width(), screen.height(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		c.drawColor(Color.BLACK);
		for (Win w : windows()) {
			if ((w.lp.flags & LayoutParams.FLAG_DIM_BEHIND) != 0) {
				c.drawColor(Color.argb((int) (w.lp.dimAmount * 255), 0, 0, 0));
			}
			Gravity.apply(w.lp.gravity, w.root.getWidth(), w.root.getHeight(), screen, w.lp.x, w.lp.y, r);
			c.save();
			c.translate(r.left, r.top);
			w.root.draw(c);
			c.restore();
		}
		f.getAbsoluteFile().getParentFile().mkdirs();
		try (FileOutputStream o = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		out.println("screen: " + f);
	}
}
