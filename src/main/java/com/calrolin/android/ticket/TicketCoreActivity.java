/*
 * Runs a support-ticket screen: once the ticket configuration loads, it shows a refreshable ticket
 * list, a popup form for creating a ticket of a chosen type, and a popup detail view for reading
 * notes, commenting and rating a ticket. Each server step goes through a TicketCenter call whose
 * callback updates the views. The inflated layouts mainView, addTicketView and ticketInfo are
 * shared fields, and helper methods look child views up in them by resource name, so each layout
 * must be inflated before its helpers run. inputMap gathers form values from text watchers and the
 * submit handler before it is sent to TicketCenter.CreateTicket.
 */
package com.calrolin.android.ticket;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calrolin.android.ActivityBase;
import com.calrolin.android.model.Msg;
import com.calrolin.android.model.TicketItem;
import com.calrolin.android.model.TicketNotes;
import com.calrolin.android.utils.ClassUtil;
import com.calrolin.android.utils.Cutil;
import com.calrolin.android.utils.L;
import com.calrolin.android.utils.ManifestUtil;
import com.calrolin.android.widget.PopuView;
import com.calrolin.android.widget.Pulldown;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TicketCoreActivity extends ActivityBase {
	/**
	 * Type shown in the create form; starts as payment in init and is replaced when a type is
	 * picked in the dialog or the pulldown.
	 */
	private String currentType;
	private View mainView;
	private View addTicketView;
	/**
	 * Field values for ticket creation, keyed by request name; type-specific keys are kept in sync
	 * by text watchers, and the fixed keys are added on submit.
	 */
	private HashMap<String, String> inputMap;
	/**
	 * Empty-list notice built once by setTicketEmptyView; it is null until that method runs.
	 */
	private LinearLayout headerView;
	/**
	 * Exact configChanges mask the manifest entry must declare, compared with == in getCheck.
	 */
	@SuppressLint("InlinedApi")
	private static int configChanges = ActivityInfo.CONFIG_ORIENTATION
			| ActivityInfo.CONFIG_KEYBOARD_HIDDEN| ActivityInfo.CONFIG_SCREEN_SIZE;
	/**
	 * Holds only the most recent dialog from showProgress(Context); dismissProgress closes that
	 * one.
	 */
	private ProgressDialog childProgress;
	/**
	 * Guard set while a list refresh is in flight, so repeated taps on refresh do not start
	 * overlapping requests; both callbacks reset it.
	 */
	private boolean isFresh = false;
	/**
	 * Optional extra key/value pairs from the launching intent, flattened by getExtendString into
	 * the "extend" field of a new ticket.
	 */
	private HashMap<String, String> extend ;

	/**
	 * Notes of the ticket open in the detail popup; refreshTicketInfoUI reads it to decide which
	 * controls to show.
	 */
	private ArrayList<TicketNotes> noteList;
	private LinearLayout ticketInfo;
	/**
	 * Popup builder, replaced each time a create or detail popup is opened.
	 */
	private PopuView.Builder builder;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// A missing or wrongly typed extra only gets logged; extend then stays null and
			// getExtendString returns an empty string.
			extend = (HashMap<String, String>) getIntent().getSerializableExtra("extend");
		} catch (Exception e) {
			L.e(e.getMessage());
		}
		// The header is wired before the configuration loads, so the back button and title come
		// from mainView even while loading.
		setAllHeader();
		showProgress();
		TicketCenter.initAllConfig(me, new SupportCore.TicketCallBack() {

			@Override
			public void onSuccess() {
				hideProgress();
				addMainView();
			}

			@Override
			public void onFail(Msg msg) {
				hideProgress();
				// Without configuration the screen cannot work, so the alert's button closes the
				// activity instead of retrying.
				Cutil.alert(me, " please try again",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
							}
						});
			}
		});
	}

	private void addMainView() {
		// Used both on first load and after a ticket is created or rated, so each call reattaches
		// mainView, rewires its buttons and reloads the list.
		setContentView(mainView);
		Button addTicket = (Button) findViewById("mobilev2_337_ticket_create");
		addTicket.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				showTypeSelectDialog();
			}
		});

		ImageView refrash = (ImageView) findViewById(mainView, "mobilev2_337_ticket_core_refresh");
		refrash.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				freshTicketItems();
			}
		});
		freshTicketItems();

	}

	private void showTypeSelectDialog() {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(me);
		// Same five types as the pulldown in addTicket; the tapped index selects from this array.
		final String[] types = new String[] { SupportCore.payment,
				SupportCore.account, SupportCore.gamebug, SupportCore.suggestion,
			 SupportCore.other };
		dialogBuilder.setAdapter(new TicketTypeAdapter(me, types),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						currentType = types[which];
						builder = new PopuView.Builder(me)
								.create(new PopuView.OnInitFinishiListener() {

									@Override
									public void finish(Context context) {
										// Inflated with the popup's context rather than the
										// activity, and replaced each time, so every popup starts
										// with an empty form.
										addTicketView = LayoutInflater
												.from(context)
												.inflate(
														ClassUtil
																.getLayout(
																		context,
																		"mobilev2_337_ticket_add_container"),
														null);
										builder.show(addTicket(context));

									}
								});
					}
				});
		dialogBuilder.create().show();

	}

	private void freshTicketItems() {
		if (!isFresh) {
			isFresh = true;
			TicketCenter.refresh();
			final ListView listView = (ListView) findViewById(mainView,
					"mobilev2_337_ticket_listview");
			setTicketEmptyView(listView);
			headerView.setVisibility(View.INVISIBLE);
			listView.setVisibility(View.INVISIBLE);
			findViewById(mainView, "mobilev2_337_ticket_core_loading")
					.setVisibility(View.VISIBLE);
			TicketCenter.initTicketInfo(me, new SupportCore.TicketCallBack() {

				@Override
				public void onSuccess() {
					findViewById(mainView, "mobilev2_337_ticket_core_loading")
							.setVisibility(View.GONE);
					headerView.setVisibility(View.VISIBLE);
					listView.setVisibility(View.VISIBLE);
					// On success the filtered list is shown; if it is empty the ListView shows
					// headerView through setEmptyView.
					TicketCenter.filterItemList();
					listView.setAdapter(new TiekctItemAdapter(me, TicketCenter
							.getTicketItemList()));
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							TicketItem item = (TicketItem) parent
									.getItemAtPosition(position);
							viewTicketInfo(item);
						}
					});
					isFresh = false;
				}

				@Override
				public void onFail(Msg msg) {
					// On failure the cached list is still bound to the adapter, but the list stays
					// hidden and only the empty notice is shown.
					findViewById(mainView, "mobilev2_337_ticket_core_loading")
							.setVisibility(View.INVISIBLE);
					TicketCenter.filterItemList();
					listView.setAdapter(new TiekctItemAdapter(me, TicketCenter
							.getTicketItemList()));
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							TicketItem item = (TicketItem) parent
									.getItemAtPosition(position);
							viewTicketInfo(item);

						}
					});
					headerView.setVisibility(View.VISIBLE);
					listView.setVisibility(View.INVISIBLE);
					isFresh = false;

				}
			});
		}
	}

	/**
	 * Builds the "no tickets" notice once: after the first call the ListView already has an empty
	 * view, so later refreshes reuse headerView. It is added to the list's parent so it can take
	 * the list's place.
	 */
	private void setTicketEmptyView(ListView listview) {
		if (listview.getEmptyView() == null) {
			headerView = new LinearLayout(me);
			headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			headerView.setOrientation(LinearLayout.VERTICAL);
			headerView.setGravity(Gravity.CENTER_HORIZONTAL);
			headerView.setVisibility(View.GONE);
			LinearLayout.LayoutParams iparams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Margins are given in dp and converted to pixels, e.g. 130dp leaves the icon at the
			// same physical offset on any screen density.
			iparams.topMargin = Cutil.dip2px(me, 130);
			ImageView icon = new ImageView(me);
			icon.setBackgroundResource(ClassUtil.getDrawable(me,
					"mobilev2_337_ticket_empty_icon"));
			icon.setLayoutParams(iparams);
			headerView.addView(icon);
			LinearLayout.LayoutParams tparams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			tparams.topMargin = Cutil.dip2px(me, 20);
			TextView notice = new TextView(me);
			notice.setLayoutParams(tparams);
			notice.setTextSize(24);
			notice.setTextColor(Color.WHITE);
			notice.setText(ClassUtil.getResourceString(me, "ticket_empty_notice"));
			headerView.addView(notice);
			((ViewGroup) listview.getParent()).addView(headerView);
			listview.setEmptyView(headerView);
		}
	}

	/**
	 * Rebuilds the type-specific fields for the given type. inputMap is cleared first, so values
	 * typed for a previous type, such as an amount, are not sent with the new one; only "type"
	 * stays. Payment adds three fields and account adds one; other types add none.
	 */
	private void refreshTicketType(String type) {
		LinearLayout otherContent = (LinearLayout) findViewById(addTicketView,
				"mobilev2_337_ticket_option_content");
		otherContent.removeAllViews();
		inputMap.clear();
		inputMap.put("type", SupportCore.getTicketTypeName(type));
		currentType=type;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		if (type.equals(SupportCore.payment)) {
			EditText editType = getEditText(
					ClassUtil.getStringID(me, "ticket_hint_pay_type"),
					"sig_user");
			otherContent.addView(editType, params);
			// Focus goes to the first new field so the keyboard opens on it.
			editType.requestFocus();
			otherContent.addView(
					getEditText(
							ClassUtil.getStringID(me, "ticket_hint_pay_bill"),
							"transaction"), params);
			otherContent.addView(
					getEditText(
							ClassUtil.getStringID(me,
									"ticket_hint_pay_amount"), "amount"),
					params);
		} else if (type.equals(SupportCore.account)) {
			EditText account = getEditText(
					ClassUtil.getStringID(me, "ticket_hint_account"), "regName");
			otherContent.addView(account, params);
			account.requestFocus();
		}
	}

	/**
	 * Creates a form field whose watcher mirrors its text into inputMap under key, e.g. typing
	 * "9.99" into the amount field stores amount=9.99, and clearing it removes the key so no blank
	 * value is submitted.
	 */
	private EditText getEditText(int hint, final String key) {
		EditText edit = new EditText(me);
		edit.setWidth(0);
		edit.setHeight(Cutil.dip2px(me, 40));
		edit.setBackgroundResource(ClassUtil.getDrawable(me,
				"mobilev2_337_edit_bg"));
		edit.setHint(hint);
		edit.setTextColor(ClassUtil.getResourceColor(me,
				"mobilev2_337_edit_text_color"));
		edit.setHintTextColor(ClassUtil.getResourceColor(me,
				"mobilev2_337_edit_hint_color"));
		edit.setTextSize(14);
		// Set after the resource color, so the text ends up black.
		edit.setTextColor(Color.BLACK);
		// Keeps the keyboard from switching to a full-screen extract editor, e.g. in landscape.
		edit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String input = s.toString();
				if (Cutil.checkNull(input)) {
					inputMap.remove(key);
				} else {
					inputMap.put(key, input);
				}
			}
		});
		return edit;
	}

	/**
	 * Fills the freshly inflated create form: sets the type title, attaches the type pulldown,
	 * builds the fields for currentType and wires submit. It returns addTicketView for the popup
	 * to show, so showTypeSelectDialog must have inflated it first.
	 */
	private View addTicket(final Context context) {
		TextView type = (TextView) findViewById(addTicketView,
				"mobilev2_337_ticket_add_type_select_title");
		type.setText(currentType);
		final String[] types = new String[] { SupportCore.payment,
				SupportCore.account, SupportCore.gamebug,SupportCore.suggestion,
				 SupportCore.other };
		ListView typeList = new ListView(me);
		typeList.setCacheColorHint(Color.TRANSPARENT);
		typeList.setSelector(ClassUtil.getDrawable(me,"mobilev2_337_ticket_add_type_select_item_bg"));
		typeList.setBackgroundResource(ClassUtil.getDrawable(me,
				"mobilev2_337_ticket_add_type_select_bg"));

		final Pulldown pullView = (Pulldown) findViewById(addTicketView,
				"mobilev2_337_ticket_type_select");
		pullView.setMainView(typeList);
		typeList.setAdapter(new TicketTypeAdapter(me, types));
		typeList.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				TextView type = (TextView) findViewById(addTicketView,
						"mobilev2_337_ticket_add_type_select_title");
				// The type is rebuilt before the title is updated, and the pulldown is closed
				// after the choice.
				refreshTicketType((String)parent.getItemAtPosition(position));
				type.setText((String) parent.getItemAtPosition(position));
				pullView.close();
			}
		});
		final EditText subject = (EditText) findViewById(addTicketView,
				"mobilev2_337_ticket_subject");
		final EditText description = (EditText) findViewById(addTicketView,
				"mobilev2_337_ticket_description");
		final TextView email = (TextView) findViewById(addTicketView,
				"mobilev2_337_ticket_email");
		subject.requestFocus();
		// Builds the initial fields for the type picked in the first dialog; later changes come
		// from the pulldown.
		refreshTicketType(currentType);
		email.setText(TicketCenter.UserEmail);
		Button submit = (Button) findViewById(addTicketView,
				"mobilev2_337_ticket_commit");
		submit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String subjectStr = subject.getText().toString();
				String descriptionStr = description.getText().toString();
				String emailStr = email.getText().toString();
				// Checks subject first, then description, and marks only the first empty field;
				// email is not required.
				if (Cutil.checkNull(subjectStr)) {
					subject.requestFocus();
					subject.setError(ClassUtil.getResourceStringBlack(me,
							"ticket_error_subject"));
				} else if (Cutil.checkNull(descriptionStr)) {
					description.requestFocus();
					description.setError(ClassUtil.getResourceStringBlack(me,
							"ticket_error_description"));
				} else {
					showProgress(context);
					inputMap.put("subject", subjectStr);
					inputMap.put("description", descriptionStr);
					inputMap.put("email", emailStr);
					// Fixed fields are added last, on top of the type-specific values the watchers
					// collected.
					inputMap.put("extend", getExtendString());
					if (currentType.equals(SupportCore.account)) {
						// Account tickets also send the entered email under the key "regEmail".
						inputMap.put("regEmail", emailStr);
					}
					TicketCenter.CreateTicket(inputMap,
							new SupportCore.TicketCreateCallBack() {
								@Override
								public void onSuccess(int id) {
									// On success the form is cleared, the popup closed and the
									// list reloaded so the new ticket shows up; on failure the
									// form stays filled for another try.
									dismissProgress();
									subject.setText("");
									description.setText("");
									email.setText("");
									PopuView.dismiss();
									addMainView();
								}

								@Override
								public void onFail(Msg msg) {
									dismissProgress();
									logger.error(msg.getMsg());

								}
							});
				}

			}
		});

		return addTicketView;
	}

	/**
	 * Fills the header of the detail popup from the item; it reads ticketInfo, so getTicketInfo
	 * must assign that field before calling it.
	 */
	private void initDetail(final TicketItem item) {
		TextView type = (TextView) findViewById(ticketInfo,
				"mobile_337_ticket_header_type");
		TextView status = (TextView) findViewById(ticketInfo,
				"mobile_337_ticket_header_status");
		final TextView description = (TextView) findViewById(ticketInfo,
				"mobile_337_ticket_header_description");
		description.setText(String.format(ClassUtil.getResourceString(me,
				"ticket_header_description"), item.getDescription()));
		description.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping toggles the description between one line and its full text: a single
				// visible line expands, and anything longer collapses.
				if (description.getLineCount() == 1) {
					description.setSingleLine(false);
				} else {
					description.setSingleLine(true);
				}
			}
		});
		type.setText(String.format(
				ClassUtil.getResourceString(me, "ticket_header_type"),
				item.getTicket_type()));
		status.setText(String.format(
				ClassUtil.getResourceString(me, "ticket_header_status"),
				TicketCenter.getStatusStr(item.getStatus(), me)));
	}

	/**
	 * Inflates a new detail view for the item, stores it in ticketInfo, and wires rating,
	 * commenting and the support button. It shows cached notes at once, then sets the controls for
	 * the ticket's status.
	 */
	private View getTicketInfo(final TicketItem item, final Context context) {
		ticketInfo = (LinearLayout) LayoutInflater.from(context).inflate(
				ClassUtil.getLayout(context, "mobilev2_337_ticket_info"), null);
		initDetail(item);
		final ListView infoList = (ListView) findViewById(ticketInfo,
				"mobilev2_337_ticket_info_listview");
		final TextView awesome = (TextView) findViewById(ticketInfo,
				"mobile_337_ticket_rate_awesome");
		final TextView justok = (TextView) findViewById(ticketInfo,
				"mobile_337_ticket_rate_justok");
		final TextView notgood = (TextView) findViewById(ticketInfo,
				"mobile_337_ticket_rate_notgood");
		// Levels 1, 2 and 3 map to the awesome, just-ok and not-good buttons; each one opens a
		// confirm dialog before rating.
		awesome.setOnClickListener(new ticketRateListener(item, 1, context));
		justok.setOnClickListener(new ticketRateListener(item, 2, context));
		notgood.setOnClickListener(new ticketRateListener(item, 3, context));

		final EditText comment = (EditText) findViewById(ticketInfo,
				"mobilev2_337_ticket_info_comment_input");
		Button commit = (Button) findViewById(ticketInfo,
				"mobilev2_337_ticket_info_comman_commit");
		commit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final String commentStr = comment.getText().toString();
				// Empty comments are ignored without a message.
				if (!Cutil.checkNull(commentStr)) {
					showProgress(context);
					TicketCenter.commenTTicket(item.getId() + "", commentStr,
							new SupportCore.TicketCallBack() {

								@Override
								public void onSuccess() {
									comment.setText("");
									// The new note is appended to the cached list locally, with
									// the current time, rather than fetched again, and the adapter
									// is rebuilt on that list.
									TicketNotes note = new TicketNotes();
									note.setBady(commentStr);
									note.setUser(true);
									note.setTime(Cutil.getDateNowStr());
									TicketCenter.getNotesMap().get(item.getId())
											.add(note);
									infoList.setAdapter(new TicketInfoAdapter(
											TicketCenter.getNotesMap().get(
													item.getId()), context));
									dismissProgress();
								}

								@Override
								public void onFail(Msg msg) {
									dismissProgress();
								}
							});

				}
			}
		});
		noteList = TicketCenter.getNotesMap().get(item.getId());
		if (noteList != null) {
			infoList.setAdapter(new TicketInfoAdapter(noteList, context));

		}
		// Notes are fetched when nothing is cached or the cache is empty. The callback replaces
		// the cached list and the adapter, and shows the controls again for the notes it got.
		if (noteList == null || noteList.isEmpty()) {
			TicketCenter.getNotes(item, new TicketCenter.NoteCallback() {

				@Override
				public void callback(ArrayList<TicketNotes> notes) {
					TicketCenter.getNotesMap().put(item.getId(), notes);
					infoList.setAdapter(new TicketInfoAdapter(notes, me));
					noteList = notes;
					refreshTicketInfoUI(item);
				}
			});
		}
		// Runs at once with whatever notes are cached; the fetch callback runs it again when fresh
		// notes arrive.
		refreshTicketInfoUI(item);
		final Button support = (Button) findViewById(ticketInfo,
				"mobilev2_337_ticket_com_with_support");
		// The support button is optional in the layout; when it is there, tapping it swaps the
		// rating controls for the comment box.
		if (support != null) {
			support.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					View comentContent = findViewById(ticketInfo,
							"mobilev2_337_comment_content");
					View rateView = findViewById(ticketInfo,
							"mobilev2_337_ticket_rate_notice");
					View rateButtons = findViewById(ticketInfo,
							"mobilev2_337_ticket_rate_buttons");
					comentContent.setVisibility(View.VISIBLE);
					support.setVisibility(View.GONE);
					rateView.setVisibility(View.GONE);
					rateButtons.setVisibility(View.GONE);
				}
			});
		}
		return ticketInfo;

	}

	/**
	 * Carries one rating level and its ticket into showConfirmDialog, so the three rating buttons
	 * can share one listener class.
	 */
	class ticketRateListener implements View.OnClickListener {
		private int level = 1;
		private TicketItem item;
		private Context context;

		public ticketRateListener(TicketItem fitem, int flenvel,
				Context fcontext) {
			item = fitem;
			level = flenvel;
			context = fcontext;
		}

		@Override
		public void onClick(View v) {
			showConfirmDialog(context, level, item);
		}
	}

	/**
	 * Sets which controls the detail view shows for the ticket's status and notes. Closed hides
	 * all of them. Pending, resolved, or open with a reply hides rating; the comment box shows
	 * only when the layout has no support button; rating and support come back when isResponsed
	 * accepts the notes. Open without a reply shows only the comment box. Open with noteList still
	 * null matches no branch and leaves the views as they are.
	 */
	private void refreshTicketInfoUI(TicketItem item) {
		View rateView = findViewById(ticketInfo,
				"mobilev2_337_ticket_rate_notice");
		View rateButtons = findViewById(ticketInfo,
				"mobilev2_337_ticket_rate_buttons");
		View comentContent = findViewById(ticketInfo,
				"mobilev2_337_comment_content");
		Button support = (Button) findViewById(ticketInfo,
				"mobilev2_337_ticket_com_with_support");
		if (item.getStatus() == SupportCore.TICKET_STATUS_CLOSE) {
			if (support != null) {
				support.setVisibility(View.GONE);
			}
			rateView.setVisibility(View.GONE);
			rateButtons.setVisibility(View.GONE);
			comentContent.setVisibility(View.GONE);
		}
		if (item.getStatus() == SupportCore.TICKET_STATUS_PENDING
				|| item.getStatus() == SupportCore.TICKET_STATUS_RESOLVED
				|| (item.getStatus() == SupportCore.TICKET_STATUS_OPEN && noteList != null && TicketCenter
						.isResponsed(noteList))) {
			rateView.setVisibility(View.GONE);
			rateButtons.setVisibility(View.GONE);
			// With a support button present, the comment box stays hidden until that button is
			// tapped.
			if(support==null)
			comentContent.setVisibility(View.VISIBLE);
			if (TicketCenter.isResponsed(noteList)) {
				rateView.setVisibility(View.VISIBLE);
				rateButtons.setVisibility(View.VISIBLE);
				if (support != null) {
					support.setVisibility(View.VISIBLE);
				}
			}
		}
		if (item.getStatus() == SupportCore.TICKET_STATUS_OPEN && noteList != null
				&& !TicketCenter.isResponsed(noteList)) {
			if (support != null) {
				support.setVisibility(View.GONE);
			}
			rateView.setVisibility(View.GONE);
			rateButtons.setVisibility(View.GONE);
			comentContent.setVisibility(View.VISIBLE);

		}
		// Re-reads the header so a changed status, e.g. after rating, is shown.
		initDetail(item);
	}

	private void viewTicketInfo(final TicketItem item) {
		builder = new PopuView.Builder(me)
				.create(new PopuView.OnInitFinishiListener() {

					@Override
					public void finish(Context context) {
						// The ticket view is wrapped by getViewInContainer before it is handed to
						// the popup.
						builder.show(getViewInContainer(getTicketInfo(item,
								context)));
					}
				});
	}

	/**
	 * Asks for confirmation before rating, since rating closes the ticket. Cancel does nothing.
	 */
	private void showConfirmDialog(final Context context, final int level,
			final TicketItem item) {
		new AlertDialog.Builder(context)
				.setMessage(
						ClassUtil.getResourceString(context,
								"ticket_close_notice"))
				.setPositiveButton(
						ClassUtil.getResourceString(context, "user_ok"),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								showProgress(context);
								TicketCenter.rateTicket(item.getId(), level,
										new SupportCore.TicketCallBack() {
											@Override
											public void onSuccess() {
												// Status is set locally before the UI refresh, so
												// refreshTicketInfoUI takes the closed branch and
												// hides rating, comments and support in the
												// still-open popup; addMainView reloads the list
												// behind it.
												item.setStatus(SupportCore.TICKET_STATUS_CLOSE);
												addMainView();
												dismissProgress();
												Button support = (Button) findViewById(
														ticketInfo,
														"mobilev2_337_ticket_com_with_support");
												if (support != null) {
													support.setVisibility(View.GONE);
												}
												refreshTicketInfoUI(item);
											}

											@Override
											public void onFail(Msg msg) {
												dismissProgress();
												logger.error(msg.getMsg());

											}
										});
							}
						})
				.setNegativeButton(
						ClassUtil.getResourceString(context, "user_cancel"),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).create().show();
	}

	/**
	 * setting main header
	 */
	private void setAllHeader() {
		// Reads from mainView, which init inflates, so init must have run before this method.
		TextView addTitle = (TextView) findViewById(mainView,
				"mobile_337_ticket_header_title");
		// Title joins the app name, server name and role name with "|", e.g. "App|S1|Hero".
		addTitle.setText(Cutil.getAppName(me) + "|"
				+ SupportCore.getServer_name() + "|"
				+ SupportCore.getRole_name());
		// setting back Button
		ImageView back = (ImageView) findViewById(mainView, "mobilev2_337_back");
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				me.finish();
			}
		});
	}

	/**
	 * show progress dialog
	 * 
	 * @param context
	 */
	private void showProgress(Context context) {
		// A new dialog replaces the reference each time, so only the latest one can be dismissed
		// through dismissProgress.
		childProgress = new ProgressDialog(context);
		childProgress.requestWindowFeature(Window.FEATURE_NO_TITLE);
		childProgress.setMessage("Loading...");
		childProgress.show();
	}

	private void dismissProgress() {
		if (childProgress != null && childProgress.isShowing()) {
			childProgress.dismiss();

		}
	}

	@Override
	protected void onPause() {
		// Shared ticket state is cleaned only when the activity is really closing, so a pause that
		// returns to this screen keeps cached tickets and notes.
		if (isFinishing()) {
			TicketCenter.clean();
		}
		super.onPause();
	}

	@Override
	protected void init() {
		// mainView, currentType and inputMap are first set here, and other methods use them
		// without null checks.
		mainView = LayoutInflater.from(me).inflate(
				ClassUtil.getLayout(this, "mobilev2_337_ticket_core_container"),
				null);
		currentType = SupportCore.payment;
		inputMap = new HashMap<String, String>();

	}

	@Override
	protected void destory() {

	}

	/**
	 * Builds a checker keyed by this class's name that accepts a declared activity only if its
	 * configChanges, soft input mode, flags and launch mode equal the values named in check.
	 */
	public static ManifestUtil.ActivityChecker getCheck() {
		return new ManifestUtil.ActivityChecker(TicketCoreActivity.class
				.getName()) {

			@Override
			public boolean check(ActivityInfo info) {
				// Every field must match exactly: configChanges is compared with == so an extra
				// declared flag fails the check, and on SDK 13 and above flags must be exactly
				// FLAG_HARDWARE_ACCELERATED with no other bits set.
				return info.configChanges == configChanges
						&& info.softInputMode == WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						&& info.flags == (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2 ? ActivityInfo.FLAG_HARDWARE_ACCELERATED
								: 0)
						&& info.launchMode == ActivityInfo.LAUNCH_MULTIPLE;
			}
		};
	}

	/**
	 * Flattens extend into "key:value" pairs joined by commas and URL-encodes the result, e.g.
	 * {a=1, b=2} becomes "a:1,b:2," and then "a:1,b:2" before encoding; pair order follows HashMap
	 * iteration order. Null or empty input gives "".
	 */
	private String getExtendString() {
		String result = "";
		if (extend == null || extend.isEmpty()) {
			return result;
		}
		for (Map.Entry<String, String> entry : extend.entrySet()) {
			result += entry.getKey() + ":" + entry.getValue() + ",";
		}
		// The trailing comma is cut off before encoding; the map is known to be non-empty here, so
		// the string has at least one character to drop.
		result = URLEncoder.encode(result.substring(0, result.length() - 1));
		return result;
	}

}
