/*
 * Exercises the support flows against the ticket and config services, with a newly registered user
 * and cleared TicketCenter and role info in each test. The email ticket is opened from the demo's
 * support button after login and from a FloatWindow support view, and must start a mailto intent
 * whose body carries the uid and role fields. openTicket and openEmailTicket refuse without a
 * login or role info. The ticket center is driven through creating, listing, answering, commenting
 * and rating tickets. TicketCenter's filter and comparator are also checked directly.
 */
package com.calrolin.android.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calrolin.android.Await;
import com.calrolin.android.MainActivity;
import com.calrolin.android.model.Msg;
import com.calrolin.android.model.TicketItem;
import com.calrolin.android.model.User;
import com.calrolin.android.user.UserCore;
import com.calrolin.android.utils.ClassUtil;
import com.calrolin.android.widget.PWebView;
import com.calrolin.android.ticket.email.TicketEmailCore;
import com.calrolin.android.widget.FloatWindow;
import com.calrolin.android.widget.PopuView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;

import standin.ConfigService;
import standin.TicketService;

@RunWith(RobolectricTestRunner.class)
public class SupportTest {

	private Application app;
	private User user;

	/**
	 * Clears the ticket cache and role info, then registers a user under a nanoTime-based name and
	 * blocks until the callback sets it; a failed register raises an AssertionError in the
	 * callback.
	 */
	@Before
	public void setUp() {
		Await.server();
		app = RuntimeEnvironment.getApplication();
		TicketCenter.clean();
		SupportCore.setUserInfo(null, null, null, null);
		UserCore.setContext(app);
		final User[] u = new User[1];
		String name = "sup" + System.nanoTime();
		UserCore.register(name, "secret1", name + "@mail.example", new UserCore.UserSelfRegisterCallback() {
			public void onRegisterSuccess(User r) {
				u[0] = r;
			}

			public void onRegisterFailed(Msg msg) {
				throw new AssertionError(msg.getMsg());
			}
		});
		Await.until(() -> u[0] != null);
		user = u[0];
	}

	/**
	 * Both v overloads turn the id name into an id through ClassUtil.getID on the application,
	 * then search the given root or activity; findViewById gives null when no view has that id.
	 */
	private View v(View root, String id) {
		return root.findViewById(ClassUtil.getID(app, id));
	}

	private View v(Activity a, String id) {
		return a.findViewById(ClassUtil.getID(app, id));
	}

	/**
	 * Pops started intents until one has the given action and drops the others on the way. Returns
	 * null when the queue runs out, so an intent skipped here cannot be checked later.
	 */
	private Intent nextStarted(String action) {
		Intent i;
		do {
			i = shadowOf(app).getNextStartedActivity();
		} while (i != null && !action.equals(i.getAction()));
		return i;
	}

	@Test
	public void theDemosSupportButtonOpensTheEmailTicketAfterLogin() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View root = main.getWindow().getDecorView();
		// taken before 登录: once the pay init that follows the login is done, the demo swaps its menu for the pay buttons
		View support = Await.withText(root, "客服");
		Await.withText(root, "登录").performClick();
		// The wait ends once the login has filled in the role id that the support button needs.
		Await.until(() -> "roleid".equals(SupportCore.getRole_id()));
		support.performClick();
		// Idling the main looper runs the click's posted work, so the dialog is up before it is
		// read.
		shadowOf(android.os.Looper.getMainLooper()).idle();

		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		PWebView page = (PWebView) v(d.getWindow().getDecorView(), "mobilev2_337_ticket_email_webview");
		// PWebView holds the WebView as its first child, and that child's last loaded URL is the
		// page the demo asked for.
		assertEquals("http://baidu.com", shadowOf((WebView) page.getChildAt(0)).getLastLoadedUrl());

		v(d.getWindow().getDecorView(), "mobilev2_337_ticket_email_send").performClick();
		Intent mail = nextStarted(Intent.ACTION_SENDTO);
		assertEquals("mailto:tester@mail.example", mail.getDataString());
		String body = mail.getStringExtra(Intent.EXTRA_TEXT);
		// The body must keep the ticket_email_donot_remove text along with the uid, role, server
		// and custom fields.
		assertTrue(body, body.contains(ClassUtil.getResourceString(app, "ticket_email_donot_remove")));
		assertTrue(body, body.contains("uid: " + user.getUid()));
		assertTrue(body, body.contains("role_id: roleid"));
		assertTrue(body, body.contains("server_id: server_id"));
		assertTrue(body, body.contains("自定义值2: value2"));

		v(d.getWindow().getDecorView(), "mobilev2_337_ticket_close_btn").performClick();
		assertFalse(d.isShowing());
	}

	@Test
	public void theFloatWindowsSupportButtonWritesToTheConfigsSupportAddress() throws Exception {
		// toemail is static, so it is reset first; when it turns non-null, the config load the
		// support view starts has finished.
		TicketEmailCore.toemail = null;
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		FloatWindow.getSysView(a, new JSONObject("{\"type\":\"support\"}")).performClick();
		Await.until(() -> TicketEmailCore.toemail != null);
		v(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "mobilev2_337_ticket_email_send").performClick();
		// The expected address is read from the config service's entry for this package rather
		// than written out.
		String address = ConfigService.configs.getJSONObject(app.getPackageName()).getString("supportemail");
		assertEquals("mailto:" + address, nextStarted(Intent.ACTION_SENDTO).getDataString());
	}

	@Test
	public void noTicketOpensWithoutALoginOrTheRoleInfo() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		// A new user has no role info, so openTicket refuses. After setUserInfo, a logout makes
		// both openers refuse, and neither shows a dialog nor starts an activity.
		assertFalse(SupportCore.openTicket(a, false));
		SupportCore.setUserInfo("r1", "role", "2", "server");
		UserCore.logout();
		assertFalse(SupportCore.openTicket(a, false));
		assertFalse(SupportCore.openEmailTicket(a, null, "tester@mail.example", "http://baidu.com"));
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(shadowOf(app).getNextStartedActivity());
		// the labels the user picks map back to the type names the server takes
		for (String type : new String[] { "payment", "account", "gamebug", "suggestion", "other" }) {
			// Each label ticket_type_<name> maps back to <name>; for example, the
			// ticket_type_payment label gives payment.
			assertEquals(type, SupportCore.getTicketTypeName(ClassUtil.getResourceString(app, "ticket_type_" + type)));
		}
	}

	/**
	 * Opens the ticket center with extend {vip: 3}, then waits until its list view exists and has
	 * an adapter.
	 */
	private TicketCoreActivity center() {
		HashMap<String, String> extend = new HashMap<String, String>();
		extend.put("vip", "3");
		assertTrue(SupportCore.openTicket(app, false, extend));
		final TicketCoreActivity c = Await.started(TicketCoreActivity.class);
		Await.until(() -> list(c) != null && list(c).getAdapter() != null);
		return c;
	}

	private ListView list(TicketCoreActivity c) {
		return (ListView) v(c, "mobilev2_337_ticket_listview");
	}

	/** Picks a type in the type dialog and returns the form shown in PopuView. */
	private View newTicket(TicketCoreActivity c, int type) {
		v(c, "mobilev2_337_ticket_create").performClick();
		AlertDialog types = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(types).clickOnItem(type);
		PopuView p = Await.started(PopuView.class);
		return p.getWindow().getDecorView();
	}

	private void type(View form, String id, String text) {
		((EditText) v(form, id)).setText(text);
	}

	@Test
	public void theTicketCenterListsCreatesShowsCommentsAndRates() {
		SupportCore.setUserInfo("r7", "Knight", "3", "S3");
		TicketCoreActivity c = center();
		// A fresh role starts with no tickets, so the list's empty view is visible.
		assertEquals(0, list(c).getAdapter().getCount());
		assertEquals(View.VISIBLE, list(c).getEmptyView().getVisibility());

		// payment: subject and description are required, then its own three fields go along
		View form = newTicket(c, 0);
		// An empty commit flags the subject first, and the description gets its error only once
		// the subject is filled, so these checks follow field order.
		v(form, "mobilev2_337_ticket_commit").performClick();
		assertNotNull(((EditText) v(form, "mobilev2_337_ticket_subject")).getError());
		type(form, "mobilev2_337_ticket_subject", "Gems missing");
		v(form, "mobilev2_337_ticket_commit").performClick();
		assertNotNull(((EditText) v(form, "mobilev2_337_ticket_description")).getError());
		type(form, "mobilev2_337_ticket_description", "Paid but got nothing");
		LinearLayout extra = (LinearLayout) v(form, "mobilev2_337_ticket_option_content");
		// Payment adds three option fields; the second and third take the transaction and the
		// amount, and the first stays empty.
		assertEquals(3, extra.getChildCount());
		((EditText) extra.getChildAt(1)).setText("T-555");
		((EditText) extra.getChildAt(2)).setText("4.99");
		v(form, "mobilev2_337_ticket_commit").performClick();
		listed(c, 1);
		TicketItem paid = (TicketItem) list(c).getAdapter().getItem(0);
		TicketService.Ticket t = TicketService.get(paid.getId());
		assertEquals("payment", t.params.get("type"));
		assertEquals("T-555", t.params.get("transaction"));
		assertEquals("4.99", t.params.get("amount"));
		// The extend map reaches the server as key:value, so {vip: 3} becomes vip:3; the email
		// defaults to the registered user's address.
		assertEquals("vip:3", t.params.get("extend"));
		assertEquals(user.getUsername() + "@mail.example", t.params.get("email"));

		// account, switched to from "other" in the form's type drop-down
		form = newTicket(c, 4);
		View pull = v(form, "mobilev2_337_ticket_type_select");
		// A touch-down on the type selector opens its list in a dialog, and picking row 1 switches
		// the form to account, as the params checked after commit show.
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		ListView types = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		types.performItemClick(null, 1, 1);
		type(form, "mobilev2_337_ticket_subject", "Lost account");
		type(form, "mobilev2_337_ticket_description", "Cannot log in");
		((EditText) ((LinearLayout) v(form, "mobilev2_337_ticket_option_content")).getChildAt(0)).setText("oldname");
		v(form, "mobilev2_337_ticket_commit").performClick();
		listed(c, 2);
		// Tickets get consecutive ids, so the account ticket's id is the payment ticket's id plus
		// one.
		TicketService.Ticket acc = TicketService.get(paid.getId() + 1);
		assertEquals("account", acc.params.get("type"));
		assertEquals("oldname", acc.params.get("regName"));
		assertEquals(acc.params.get("email"), acc.params.get("regEmail"));

		// support answers and resolves the payment ticket; the user opens it, comments, rates it
		TicketService.answer(paid.getId(), "Refunded", 4);
		v(c, "mobilev2_337_ticket_core_refresh").performClick();
		listed(c, 2);
		// The status of 4 that answer set shows only after the refresh reloads the list.
		assertEquals(4, ((TicketItem) list(c).getAdapter().getItem(at(c, paid.getId()))).getStatus());
		// at() maps a ticket id to its row, because row order can change between loads.
		list(c).performItemClick(null, at(c, paid.getId()), 0);
		View info = Await.started(PopuView.class).getWindow().getDecorView();
		ListView notes = (ListView) v(info, "mobilev2_337_ticket_info_listview");
		// Exactly one note, the support answer, shown with the Support: prefix, and the rate
		// buttons are offered for this resolved ticket.
		assertEquals(1, notes.getAdapter().getCount());
		View row = notes.getAdapter().getView(0, null, notes);
		assertEquals("Support: Refunded", ((TextView) v(row, "mobilev2_337_ticket_info_content")).getText().toString());
		assertEquals(View.VISIBLE, v(info, "mobilev2_337_ticket_rate_buttons").getVisibility());

		type(info, "mobilev2_337_ticket_info_comment_input", "Thanks");
		v(info, "mobilev2_337_ticket_info_comman_commit").performClick();
		// The comment shows as a second note in the popup, and the server's ticket also holds two
		// notes.
		Await.until(() -> notes.getAdapter().getCount() == 2);
		assertEquals(2, t.notes.size());

		// Rating awesome asks for confirmation, and the positive button sends rate 1, hides the
		// buttons and closes the ticket, which moves it to status 5.
		v(info, "mobile_337_ticket_rate_awesome").performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Await.until(() -> v(info, "mobilev2_337_ticket_rate_buttons").getVisibility() == View.GONE);
		assertEquals(1, t.rate);
		// the list underneath is reloaded and shows the ticket closed
		listed(c, 2);
		assertEquals(5, ((TicketItem) list(c).getAdapter().getItem(at(c, paid.getId()))).getStatus());

		// support answers the account ticket after the list was loaded: opening it fetches the answer and offers the rating
		TicketService.answer(acc.id, "Found it", 2);
		list(c).performItemClick(null, at(c, acc.id), 0);
		View accInfo = Await.started(PopuView.class).getWindow().getDecorView();
		// The rate buttons appear only after the opened ticket's details are fetched, so the test
		// waits instead of asserting at once.
		Await.until(() -> v(accInfo, "mobilev2_337_ticket_rate_buttons").getVisibility() == View.VISIBLE);
	}

	/** Waits for the list to finish loading with n tickets. */
	private void listed(TicketCoreActivity c, int n) {
		Await.until(() -> v(c, "mobilev2_337_ticket_core_loading").getVisibility() == View.GONE && list(c).getAdapter().getCount() == n);
	}

	/**
	 * Row index of the ticket with that id in the current adapter, or -1 when it is not listed.
	 */
	private int at(TicketCoreActivity c, int id) {
		for (int i = 0; i < list(c).getAdapter().getCount(); i++) {
			if (((TicketItem) list(c).getAdapter().getItem(i)).getId() == id) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Depth-first search for the first ListView, used to reach the type drop-down's list inside
	 * its dialog.
	 */
	private static ListView findList(View v) {
		if (v instanceof ListView) {
			return (ListView) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			ListView f = findList(((ViewGroup) v).getChildAt(i));
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	@Test
	public void theListKeepsThisRolesTicketsOpenOnesFirst() {
		// Drives TicketCenter without the activity, loading the config first as the ticket center
		// does.
		SupportCore.setUserInfo("r8", "Mage", "5", "S5");
		final boolean[] ready = new boolean[1];
		TicketCenter.initAllConfig(app, new SupportCore.TicketCallBack() {
			public void onSuccess() {
				ready[0] = true;
			}

			public void onFail(Msg msg) {
				throw new AssertionError(msg.getMsg());
			}
		});
		Await.until(() -> ready[0]);
		final ArrayList<Integer> ids = new ArrayList<Integer>();
		// Three tickets for Mage and one for Thief; each create waits for its id before the next
		// starts, so ids keeps creation order.
		for (String role : new String[] { "Mage", "Mage", "Mage", "Thief" }) {
			SupportCore.setRole_name(role);
			HashMap<String, String> m = new HashMap<String, String>();
			m.put("type", "other");
			m.put("subject", "s");
			m.put("description", "d");
			TicketCenter.CreateTicket(m, new SupportCore.TicketCreateCallBack() {
				public void onSuccess(int id) {
					ids.add(id);
				}

				public void onFail(Msg msg) {
					throw new AssertionError(msg.getMsg());
				}
			});
			// n holds the count before this create, so the wait ends on exactly one more id; the
			// lambda needs it final.
			final int n = ids.size();
			Await.until(() -> ids.size() == n + 1);
		}
		SupportCore.setRole_name("Mage");
		// Answering the first Mage ticket with status 4 makes it the resolved ticket that must
		// sort last.
		TicketService.answer(ids.get(0), "done", 4);
		// ready is reused for the second load, so it is reset first.
		ready[0] = false;
		TicketCenter.initTicketInfo(app, new SupportCore.TicketCallBack() {
			public void onSuccess() {
				ready[0] = true;
			}

			public void onFail(Msg msg) {
				throw new AssertionError(msg.getMsg());
			}
		});
		Await.until(() -> ready[0]);
		// With the role set back to Mage, the filtered list leaves out the Thief ticket and sorts
		// the rest.
		TicketCenter.filterItemList();
		ArrayList<Integer> shown = new ArrayList<Integer>();
		for (TicketItem i : TicketCenter.getTicketItemList()) {
			shown.add(i.getId());
		}
		// the server sends newest first; open tickets come first, the oldest on top, the resolved one last
		assertEquals(java.util.Arrays.asList(ids.get(1), ids.get(2), ids.get(0)), shown);
		// and the order holds whichever way two tickets are compared
		TicketCenter.itemComparator order = new TicketCenter.itemComparator();
		// Checks antisymmetry over every pair, including each ticket against itself, where
		// signum(x) == -signum(x) forces a result of 0.
		for (TicketItem a : TicketCenter.getTicketItemList()) {
			for (TicketItem b : TicketCenter.getTicketItemList()) {
				assertEquals(-Integer.signum(order.compare(b, a)), Integer.signum(order.compare(a, b)));
			}
		}
	}
}
