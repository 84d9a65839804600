/*
 * Builds a payment-method input form in code and turns what the user enters into a Params object
 * for a registered OkClick listener. createView stores a new root layout and the channel in static
 * fields. refresh then resets the shared needInput list, inputMap and Params, and appends the
 * method tabs, the input block with its OK button, and the method message. Each input builder
 * records its name in needInput. Hidden and select inputs are seeded into inputMap at build time,
 * and text watchers and item-click listeners keep it current. The OK handler checks every name in
 * needInput against inputMap and calls the listener only if all of them pass.
 */
package com.calrolin.android.pay;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calrolin.android.model.ChannelInput;
import com.calrolin.android.model.Channels;
import com.calrolin.android.model.InputSelectData;
import com.calrolin.android.model.Order;
import com.calrolin.android.model.Params;
import com.calrolin.android.model.PaymentMethod;
import com.calrolin.android.utils.ClassUtil;
import com.calrolin.android.utils.Cutil;
import com.calrolin.android.utils.ViewUtil;
import com.calrolin.android.widget.Pulldown;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InputView {
	/**
	 * Root of the form most recently built by createView; refresh appends to it and tab clicks
	 * clear and refill it, so it must be set before refresh runs.
	 */
	private static LinearLayout mainView = null;
	/**
	 * Listener that receives the collected values; while it is null, OK taps do nothing at all.
	 */
	private static OkClick click = null;
	/**
	 * Parameters handed to the listener; replaced with a new instance on every refresh.
	 */
	private static Params p = null;
	/**
	 * Identifiers passed to the listener: channel is set in createView and paymethod in refresh,
	 * so switching tabs changes only paymethod.
	 */
	private static String channel = null;
	private static String paymethod = null;
	/**
	 * Names of every shown or hidden input of the current method, in input order; the OK check
	 * walks this list.
	 */
	private static List<String> needInput = null;
	/**
	 * Current value for each input name; an input counts as filled only while its name is a key
	 * here and Cutil.checkNull does not flag its value.
	 */
	private static Map<String, String> inputMap = null;
	/**
	 * Set true at the start of each OK check and back to false on the first missing value; it is
	 * read right after the loop.
	 */
	private static boolean finishinput = false;

	/**
	 * Wraps the form in a ScrollView with fillViewport, so a short form still stretches to full
	 * height; the inner call passes no order, so no input is filtered out.
	 */
	public static ScrollView createView(Activity activity,
			Channels c,
			PaymentMethod currentMethod) {
		ScrollView sv = new ScrollView(activity);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		sv.setLayoutParams(lp);
		sv.setFillViewport(true);
		sv.setBackgroundColor(Color.rgb(240, 240, 240));
		sv.addView(createView(activity, c, currentMethod, true));
		return sv;
	}
	/**
	 * Same wrapper as above, but it passes the order, so inputs whose supportOrder rejects it are
	 * left out.
	 */
	public static ScrollView createView(Activity activity,
			Channels c,
			PaymentMethod currentMethod,
			Order o) {
		ScrollView sv = new ScrollView(activity);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		sv.setLayoutParams(lp);
		sv.setFillViewport(true);
		sv.setBackgroundColor(Color.rgb(240, 240, 240));
		sv.addView(createView(activity, c, currentMethod, true, o));
		return sv;
	}
	/**
	 * Replaces the static root with a new vertical layout and records the channel before refresh,
	 * which appends every child to that root.
	 */
	public static LinearLayout createView(Activity activity,
			Channels c,
			PaymentMethod currentMethod,
			boolean scroll) {
		mainView = new LinearLayout(activity);
		LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		mainView.setLayoutParams(l);
		mainView.setOrientation(LinearLayout.VERTICAL);
		mainView.setBackgroundColor(Color.TRANSPARENT);
		channel = c.getChannel();
		refresh(activity,c,currentMethod, null);
		return mainView;
	}
	public static LinearLayout createView(Activity activity,
			Channels c,
			PaymentMethod currentMethod,
			boolean scroll,
			Order o) {
		mainView = new LinearLayout(activity);
		LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		mainView.setLayoutParams(l);
		mainView.setOrientation(LinearLayout.VERTICAL);
		mainView.setBackgroundColor(Color.TRANSPARENT);
		channel = c.getChannel();
		refresh(activity,c,currentMethod, o);
		return mainView;
	}
	/**
	 * needInput and inputMap must be emptied before createInputView refills them; otherwise names
	 * from a previously shown method would still be demanded by the OK check.
	 */
	private static void refresh( Activity activity,
			Channels c,
			PaymentMethod currentMethod,
			Order o) {
		paymethod = currentMethod.getMethod();
		p = new Params();
		if ( needInput == null ) {
			needInput = new ArrayList<String>();
		} else {
			needInput.clear();
		}
		if ( inputMap == null ) {
			inputMap = new HashMap<String, String>();
		} else {
			inputMap.clear();
		}
		// The tab row appears only when the channel offers more than one method; with a single
		// method the form starts directly with the input block.
		if ( c.getMethods().size() > 1 ) {
			mainView.addView(createMethodsTab(activity, c, currentMethod, o));
		}
		// The inputs and the OK button share one background block with a 10 dp top margin, and the
		// method message sits below it, outside the block.
		LinearLayout block = addBlock(activity, 10);
		block.addView(createInputView(activity, currentMethod, o));
		block.addView(createOkBtn(activity));
		mainView.addView(block);
		mainView.addView(addMessage(activity,c,currentMethod));
	}

	/**
	 * Header row with a back button, the channel name and an empty spacer, weighted 1:4:1. On a
	 * 360 px wide row, ignoring the title's margin, they get 60, 240 and 60 px. Tapping back
	 * finishes the activity and then reports the cancel through PayCenter.orderCancel.
	 */
	public static LinearLayout createBackTab(final Activity activity,
			Channels c,
			PaymentMethod currentMethod) {
		LinearLayout prividerSelect = new LinearLayout(activity);
		LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				Cutil.dip2px(activity, 50));
		prividerSelect.setLayoutParams(l);
		prividerSelect.setOrientation(LinearLayout.HORIZONTAL);
		prividerSelect.setBackgroundColor(Color.TRANSPARENT);
		ImageButton ibtn = new ImageButton(activity);
		ibtn.setScaleType(ImageView.ScaleType.CENTER);
		l = new LinearLayout.LayoutParams(
				0,
				LinearLayout.LayoutParams.FILL_PARENT);
		l.gravity = Gravity.CENTER_VERTICAL;
		l.weight = 1;
		ibtn.setLayoutParams(l);
		ibtn.setBackgroundColor(Color.TRANSPARENT);
		ibtn.setImageResource(ClassUtil.getDrawable(activity, "mobilev2_337_btn_back"));
		ibtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
				PayCenter.orderCancel();
			}
		});
		// This local TextView shadows the static channel field, so the stored channel identifier
		// is left unchanged.
		TextView channel = new TextView(activity);
		l = new LinearLayout.LayoutParams(
				0,
				LinearLayout.LayoutParams.FILL_PARENT);
		l.leftMargin = Cutil.dip2px(activity, 20);
		l.gravity = Gravity.CENTER;
		l.weight = 4;
		channel.setLayoutParams(l);
		channel.setText(c.getName());
		channel.setTextSize(18);
		channel.setTextColor(Color.WHITE);
	    channel.setGravity(Gravity.CENTER);
		prividerSelect.addView(ibtn);
		prividerSelect.addView(channel);
		prividerSelect.addView(createBlock(activity, 1));
		return prividerSelect;
	}
	/**
	 * One equal-weight button per method, with the button whose method id matches currentMethod
	 * highlighted. A tap rebuilds the whole form for the tapped method, using the same order
	 * filter.
	 */
	public static LinearLayout createMethodsTab(final Activity activity,
			final Channels c,
			final PaymentMethod currentMethod,
			final Order o) {
		LinearLayout prividerSelect = new LinearLayout(activity);
		LinearLayout.LayoutParams mainl = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mainl.setMargins(Cutil.dip2px(activity, 15),
				Cutil.dip2px(activity, 10),
				Cutil.dip2px(activity, 15),0);
		prividerSelect.setLayoutParams(mainl);
		prividerSelect.setOrientation(LinearLayout.HORIZONTAL);
		final List<PaymentMethod> methods = c.getMethods();
		for ( int i=0;i < methods.size(); i++) {
			final PaymentMethod method = methods.get(i);
			Button button = new Button(activity);
			button.setText(method.getName());
			button.setTextColor(Color.BLACK);
			button.setTextSize(17);
			LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT,
					1);
			button.setLayoutParams(layout);
			button.setBackgroundColor(Color.TRANSPARENT);
			button.setPadding(0,5,0,5);
			if ( method.getMethod().equals(currentMethod.getMethod()) && methods.size() > 1  ) {
				button.setBackgroundResource(ClassUtil.getDrawable(activity, "mobilev2_337_pay_method_bg_on"));
			}
			prividerSelect.addView(button);
			button.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					// Clearing mainView first is required, since refresh only appends views and
					// would otherwise stack a second form under the first.
					mainView.removeAllViews();
					refresh(activity, c, method, o);
				}
			});
		}
		return prividerSelect;
	}

	/**
	 * Horizontal rule one raw pixel tall, unlike getDivDrawable, whose height goes through dip2px;
	 * only the side margins are in dp.
	 */
	public static View getDiv(Activity activity,int color,int marginleft,int marginright) {
		View div = new View(activity);
		LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				1);
		l.setMargins(Cutil.dip2px(activity, marginleft), 0, Cutil.dip2px(activity, marginright), 0);
		div.setLayoutParams(l);
		div.setBackgroundColor(color);
		return div;
	}
	/**
	 * Vertical counterpart of getDiv: one raw pixel wide, with top and bottom margins in dp.
	 */
	public static View getDiv2(Activity activity,int color,int margintop,int marginbot) {
		View div = new View(activity);
		LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(
				1,
				LinearLayout.LayoutParams.FILL_PARENT);
		l.setMargins(0, Cutil.dip2px(activity, margintop), 0, Cutil.dip2px(activity, marginbot));
		div.setLayoutParams(l);
		div.setBackgroundColor(color);
		return div;
	}
	public static View getDivDrawable(Activity activity,String drawable) {
		View div = new View(activity);
		LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				Cutil.dip2px(activity, 1));
		div.setLayoutParams(l);
		div.setBackgroundResource(ClassUtil.getDrawable(activity,drawable));
		return div;
	}
	/**
	 * Spacer with a width of 0, so in a horizontal LinearLayout it takes only its weight's share
	 * of the leftover width.
	 */
	public static View createBlock(Activity activity,int weight) {
		View div = new View(activity);
		LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(
				0,
				LinearLayout.LayoutParams.FILL_PARENT);
		l.weight = weight;
		div.setLayoutParams(l);
		return div;
	}
	/**
	 * Colored strip whose height and side margins are all given in dp; text inputs put a 5 dp
	 * white one above the field.
	 */
	public static View getFilling(Activity activity,int color,int height,int marginleft,int marginright) {
		View div = new View(activity);
		LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				Cutil.dip2px(activity, height));
		l.setMargins(Cutil.dip2px(activity, marginleft), 0, Cutil.dip2px(activity, marginright), 0);
		div.setLayoutParams(l);
		div.setBackgroundColor(color);
		return div;
	}

	/**
	 * With a null order every input is kept. The top gap is 0 when an input has the same type as
	 * the one before it in the full list, and 10 dp otherwise: types text, text, select give gaps
	 * of 0, 0 and 10.
	 */
	public static LinearLayout createInputView(Activity activity,final PaymentMethod method,Order o) {
		LinearLayout inputView = new LinearLayout(activity);
		LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.setMargins(Cutil.dip2px(activity, 10),
				Cutil.dip2px(activity, 20),
				Cutil.dip2px(activity, 10), 0);
		inputView.setLayoutParams(layout);
		inputView.setOrientation(LinearLayout.VERTICAL);

		for ( int i = 0; i < method.getInputs().size(); i++ ) {
			final ChannelInput input = method.getInputs().get(i);
			// Inputs skipped here never reach needInput, so the OK check does not demand them.
			if ( o != null && !input.supportOrder(o) ) {
				continue;
			}

			int margintop = 0;
			if ( i != 0 ) {
				if ( input.getType().equals(method.getInputs().get(i-1).getType()) ) {
					margintop = 0;
				} else {
					margintop = 10;
				}
			}
			needInput.add(input.getName());
			// hidden inputs carry a fixed value and get no view
			if ( "hidden".equals(input.getType()) ) {
				inputMap.put(input.getName(), input.getValue());
			} else {
				inputView.addView(createInputView(activity,input,margintop));
			}
		}
		return inputView;
	}

	/**
	 * Builds one input view by type: text gives an edit field, and select gives a caption plus
	 * either a grid or a pull-down list. Any other type yields an empty container.
	 */
	public static LinearLayout createInputView(Activity activity,final ChannelInput input,int margintop) {
		LinearLayout inputView = new LinearLayout(activity);
		LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		inputView.setOrientation(LinearLayout.VERTICAL);
		layout.setMargins(0, Cutil.dip2px(activity, margintop), 0, 0);
		inputView.setLayoutParams(layout);

		if ( "text".equals(input.getType()) ) {
			EditText edittext = new EditText(activity);
			edittext.setHint(input.getCaption());
			edittext.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			edittext.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
			edittext.setBackgroundResource(ClassUtil.getDrawable(activity, "mobilev2_337_pay_methodinput_text_bg"));
			edittext.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				}
				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

				}
				@Override
				public void afterTextChanged(Editable editable) {
					String s = editable.toString();
					if ( Cutil.checkNull(s) ) {
						inputMap.remove(input.getName());
					} else {
						inputMap.put(input.getName(), s);
					}
				}
			});
			inputView.addView(getFilling(activity, Color.WHITE, 5, 0, 0));
			inputView.addView(edittext);
		} else if ( "select".equals(input.getType()) ){
	        TextView option = new TextView(activity);
	        option.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
	        option.setPadding(5, 0, 0, Cutil.dip2px(activity, 10));
	        option.setText(input.getCaption());
	        option.setTextColor(Color.rgb(133, 133, 133));
	        inputView.addView(option);

			Map<String, String> optionMap = input.getOptions();
			// The options must hold at least one entry, because the first element of this sorted
			// list is read unconditionally to seed the default. Click positions in both widgets
			// index this same sorted list.
			final List<InputSelectData> valuesList = InputSelectData.getFromMap(optionMap);
			Collections.sort(valuesList, new Comparator<InputSelectData>(){
				public int compare(InputSelectData s1, InputSelectData s2) {
					return s1.compareTo(s2);
				}
			});
			// the first option is selected by default
			inputMap.put(input.getName(), valuesList.get(0).getKey());

			// Only an option_type of exactly "grid" gets the three-column grid; null or any other
			// value falls through to the pull-down list.
			if (input.getOption_type() != null && "grid".equals(input.getOption_type())) {
				NoScrollGird gridView = new NoScrollGird(activity);
				gridView.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				final InputAdapter adapter = new InputAdapter(valuesList,activity);
				gridView.setAdapter(adapter);
				gridView.setNumColumns(3);
				gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
				gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {
						// The tapped position indexes the same sorted list the adapter shows, so
						// the stored key matches the highlighted cell.
						inputMap.put(input.getName(), valuesList.get(position).getKey());
						adapter.setSelect(position);
					}
				});
				inputView.addView(gridView);
			} else {
		        // The pull-down first shows the caption of option 0, which matches the default key
		        // already stored, with an arrow icon at its right edge.
		        final Pulldown pd = new Pulldown(activity);
		        pd.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						Cutil.dip2px(activity, 40)));
				final TextView text = new TextView(activity);
				RelativeLayout.LayoutParams textlp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				textlp.addRule(RelativeLayout.CENTER_IN_PARENT);
				text.setLayoutParams(textlp);
				text.setText(valuesList.get(0).getValue());
				text.setTextColor(Color.rgb(120,120,120));
				ImageView imgv = new ImageView(activity);
				RelativeLayout.LayoutParams imgvlp = new RelativeLayout.LayoutParams(
						Cutil.dip2px(activity, 20),
						LinearLayout.LayoutParams.WRAP_CONTENT);
				imgvlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				imgvlp.addRule(RelativeLayout.CENTER_VERTICAL);
				imgv.setLayoutParams(imgvlp);
				imgv.setImageResource(ClassUtil.getDrawable(activity, "mobilev2_337_select_right"));
				pd.addView(text);
				pd.addView(imgv);
				pd.setBackgroundResource(ClassUtil.getDrawable(activity, "mobilev2_337_pay_input_list_bg"));
				pd.setClickable(true);
				ListView lv = new ListView(activity);
				lv.setBackgroundDrawable(
						ViewUtil.getGradient()
						.setSolid(Color.WHITE)
						.setCornerRadius(Cutil.dip2px(activity, 5))
						.setStoke(Cutil.dip2px(activity, 1),Color.rgb(208, 211, 200)).build()
				);
				lv.setAdapter(new InputSpinnerAdapter(valuesList,activity));
				lv.setSelector(new ColorDrawable(Color.TRANSPARENT));
				lv.setDivider(new ColorDrawable(Color.rgb(208, 211, 200)));
				lv.setDividerHeight(1);
				// The list becomes the pull-down's content; a pick closes it, stores the key and
				// updates the shown caption.
				pd.setMainView(lv);
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parentadapter,
							View view, int position, long id) {
						pd.close();
						inputMap.put(input.getName(), valuesList.get(position).getKey());
						text.setText(valuesList.get(position).getValue());
					}
				});
				inputView.addView(pd);
			}
		}
		
		return inputView;
	}

	private static LinearLayout createOkBtn(final Activity activity) {
		LinearLayout okView = new LinearLayout(activity);
		LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.setMargins(Cutil.dip2px(activity, 10),
				Cutil.dip2px(activity, 20),
				Cutil.dip2px(activity, 10),
				0);
		okView.setLayoutParams(layout);
		Button ok = new Button(activity);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ok.setLayoutParams(lp);
		ok.setPadding(10, 20, 10, 20);
		ok.setBackgroundResource(ClassUtil.getDrawable(activity, "mobilev2_337_btn_do"));
		ok.setTextColor(Color.rgb(66, 103, 25));
		ok.setText(ClassUtil.getResourceString(activity, "pay_card_confirm"));
		ok.setShadowLayer(1, 1, 1, Color.rgb(226,241,170));
		okView.addView(ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener registered, the tap is ignored without any check or alert.
				if ( click != null ) {
					finishinput = true;
					// Names are checked in needInput order and added to p as they pass. On the
					// first missing one it alerts and stops, but names added before the failure
					// stay in p until the next refresh.
					for (String key : needInput) {
						if ( !inputMap.containsKey(key) || Cutil.checkNull(inputMap.get(key)) ) {
							Cutil.alert(activity, ClassUtil.getResourceString(activity, "pay_input_error"), null);
							finishinput = false;
							break;
						} else {
							p.addParameter(key, inputMap.get(key));
						}
					}
					// For needInput [a, b] with only a filled, a is added to p, b triggers the
					// alert, and the listener is not called.
					if ( finishinput ) {
						click.onClick(channel, paymethod,p);
					}
				}
			}
		});
		return okView;
	}
	
	/**
	 * The message view is added even when the method has no message, which leaves an empty text
	 * view below the block.
	 */
	private static LinearLayout addMessage(Activity activity, Channels c,PaymentMethod currentMethod) {
		LinearLayout view = new LinearLayout(activity);
		LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.setMargins(Cutil.dip2px(activity, 15),
				Cutil.dip2px(activity, 15),
				Cutil.dip2px(activity, 15),
				0);
		view.setLayoutParams(layout);
		TextView msg = new TextView(activity);
		msg.setTextColor(Color.rgb(100, 100, 100));
		msg.setTextSize(14);
		if ( !Cutil.checkNull(currentMethod.getMessage()) ) {
			msg.setText(currentMethod.getMessage());
		}
		view.addView(msg);
		return view;
	}

	/**
	 * Block container with 15 dp side margins, a top margin of top dp, and 20 dp of bottom padding
	 * below the OK button.
	 */
	private static LinearLayout addBlock(Activity activity,int top) {
		LinearLayout view = new LinearLayout(activity);
		LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.leftMargin = Cutil.dip2px(activity, 15);
		layout.rightMargin = Cutil.dip2px(activity, 15);
		layout.topMargin = Cutil.dip2px(activity, top);
		view.setLayoutParams(layout);
		view.setOrientation(LinearLayout.VERTICAL);
		view.setBackgroundResource(ClassUtil.getDrawable(activity, "mobilev2_337_pay_methodblock_bg"));
		view.setPadding(0, 0, 0, Cutil.dip2px(activity, 20));
		return view;
	}
	
	/**
	 * Receives the channel id, the method id and the collected parameters once every required
	 * input is filled.
	 */
	interface OkClick {
		void onClick(String channel,String paymethod,Params p);
	}
	
	/**
	 * The listener is read at tap time, so the last one set is the one every form's OK button
	 * calls; it must be set before the user taps OK.
	 */
	public static void setOkClick(OkClick o) {
		click = o;
	}

	/**
	 * Grid that never scrolls by itself, so it can sit inside the outer ScrollView.
	 */
	static class NoScrollGird extends GridView {
		public NoScrollGird(Context context) { super(context); }

		// measure with an unbounded height so every row is shown inside the scroll view
		@Override
		public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// MeasureSpec keeps the mode in its top two bits, so shifting by two gives the largest
			// size that fits, 536870911; with AT_MOST the grid then reports its full content
			// height.
			int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
					View.MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, expandSpec);
		}
	}
}
