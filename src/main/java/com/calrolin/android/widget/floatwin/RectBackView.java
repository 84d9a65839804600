/*
 * A bar-shaped panel of side-by-side buttons, placed beside the floating button. measueView() puts
 * the bar to the right of a button snapped to the left edge, or to the left of one on the right
 * edge. It centres the bar vertically on the button unless that would cross the top or bottom of
 * the screen. open() widens the bar to fit its children, sets the matching background and re-lays
 * the window, then gives each BtnView its margin from calcuOffset() and its divider side. close()
 * hides the buttons and makes the window untouchable again.
 */
package com.calrolin.android.widget.floatwin;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrolin.android.utils.ClassUtil;
import com.calrolin.android.utils.Cutil;
import com.calrolin.android.utils.ViewUtil;

/**
 * 
 * @ClassName: RectBackView <br>
 * @Description: RectBackView继承自BaseBackView,长方形的btnView
 */
public class RectBackView extends BaseBackView {

	/**myview高度*/
	private static final int height = 50;
	/**btnView宽度*/
	private static final int subwidth = 50;
	/**myview宽度*/
	private static final int width = 200;
	/**margin,背景图片边距 (5dp in px, for this view's display)*/
	private int margin;
	/**myview背景图片名称*/
	private static String bg = null;

	/**
	 * @Description 构造方法
	 * @param act 传递过来的Activity
	 * @param wm WindowManager对象
	 * @param lp centViews的布局参数
	 */ 
	public RectBackView(Activity act, WindowManager wm, WindowManager.LayoutParams lp) {
		// The dp constants are converted to pixels once here; viewswidth starts at 200 dp and is
		// replaced in open().
		super(act, wm, lp, Cutil.dip2px(act, width), Cutil.dip2px(act, height), Cutil.dip2px(act, subwidth));
		margin = Cutil.dip2px(act, 5);
		// Left-edge background by default, until the first measueView() picks a side.
		bg = "mobilev2_337_float_rectwin_bgleft";
	}
	
	/**
	 * @Description 根据centView的坐标,设置myview的属性,定义myview的宽度,高度,x,y坐标,背景图片名称
	 */
	@Override
	protected void measueView() {
		// Example at density 2: subw 100 and margin 10 give viewlp.x = 90 on the left. On a 1080
		// px screen with viewswidth 320, the right case gives 1080 - 320 - 100 + 10 = 670. When
		// lp.x is at neither edge, viewlp.x keeps its last value.
		if (lp.x == 0) {
			viewlp.x = lp.x + subw;
			viewlp.x = viewlp.x - margin;
			bg = "mobilev2_337_float_rectwin_bgleft";
		} else if (lp.x == wm.getDefaultDisplay().getWidth() - lp.width) {
			viewlp.x = wm.getDefaultDisplay().getWidth() - viewswidth - subw;
			viewlp.x = viewlp.x + margin;
			bg = "mobilev2_337_float_rectwin_bgright";
		}
		// With viewsheight 100 and lp.height 80, half the difference is 10. lp.y 5 keeps the bar
		// top-aligned at 5, lp.y 500 centres it at 490, and near the bottom the bar is
		// bottom-aligned at lp.y - 20.
		if (lp.y < (viewsheight - lp.height) / 2) {
			viewlp.y = lp.y;
		} else if (lp.y > wm.getDefaultDisplay().getHeight()
				- (viewsheight - lp.height) / 2 - lp.height) {
			viewlp.y = lp.y - (viewsheight - lp.height);
		} else {
			viewlp.y = lp.y - (viewsheight - lp.height) / 2;
		}
	}

	/**
	 * @Description 打开动画,myview所有子view可见,更新myview的布局参数
	 */
	@Override
	protected void open() {
		// The flags change before update(), so the touchable flags go out in the same
		// updateViewLayout call.
		setMeClickAble(true);
		// Example: three buttons with subw 100 and margin 10 give 320 px.
		viewswidth = subw * this.getChildCount() + margin * 2;
		// bg was chosen by the last measueView(), which runs on every move and snap through
		// update().
		this.setBackgroundResource(ClassUtil.getDrawable(this.getContext(), bg));
		update();
		/**所有BtnView可见*/
		for (int i = 0; i < this.getChildCount(); i++) {
			// The cast requires every child to be a BtnView, as built by getViewBtn().
			BtnView subv = (BtnView)this.getChildAt(i);
			float[] offset = calcuOffset(i);
			RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			rlp.leftMargin = (int)offset[0];
			rlp.topMargin = (int)offset[1];
			subv.setLayoutParams(rlp);
			// setLeft and setRight rebuild the button's contents, so the divider side follows the
			// current edge on every open.
			if (bg == "mobilev2_337_float_rectwin_bgleft") {
				subv.setLeft();
			}else{
				subv.setRight();
			}
			subv.setVisibility(VISIBLE);
		}
	}

	/**
	 * @Description 关闭动画,myview所有子view不可见,更新myview的布局参数
	 * @param direct true:直接关闭 false:播放关闭动画
	 */
	@Override
	protected void close(boolean direct) {
		// The flags are set before update(), so the untouchable window flags are applied together
		// with the transparent background.
		setMeClickAble(false);
		this.setBackgroundColor(Color.TRANSPARENT);
		update();
		for (int i = 0; i < this.getChildCount(); i++) {
			View subv = this.getChildAt(i);
			subv.setVisibility(INVISIBLE);
		}
	}

	/**
	 * @Description 计算btnView的距离centView的偏移量
	 * @param i 当前是第几个item
	 * @return float[0] btnView.x增量  float[1] btnView.y增量  
	 */
	@Override
	protected float[] calcuOffset(int i) {
		// Buttons sit at subw * i along the bar, shifted by margin one way or the other; toy stays
		// 0. Example: i = 2, subw 100 and margin 10 give 190 or 210.
		float tox = 0,toy = 0;
		int left = viewlp.x - lp.x;
		if (left == subw) {
			tox = subw*i-margin;
		}else{
			tox = subw*i+margin;
		}
		return new float[] { tox, toy };
	}

	/**
	 * @Description 实例化BtnView
	 * @param act 传递过来的Activity
	 * @param args 传递btnView的图标名字
	 * @return BtnView View对象
	 */
	public static View getViewBtn(Activity act, String... args) {
		// Only args[0] is read; an empty array throws ArrayIndexOutOfBoundsException.
		String name = args[0];
		return new BtnView(act, name);
	}

	/**
	 * @ClassName: BtnView <br>
	 * @Description: BtnView内部类(静态),自定义BtnView类
	 */
	static class BtnView extends LinearLayout {

		/** Activity对象,需要Activity传递过来 */
		private Activity act = null;
		/** btnView的图标名字 */
		private String name = null;
		/** 分隔线 */
		private View div = null;
		/** 图标和文字的容器 */
		private LinearLayout ll = null;

		/**
		 * @Description 构造方法
		 * @param act 传递过来的Activity
		 * @param name 传递btnView的图标名字
		 */
		public BtnView(Activity act, String name) {
			super(act);
			this.act = act;
			this.name = name;
			// One pixel wider than the content column, to leave room for the 1 px divider that
			// setLeft and setRight add.
			this.setLayoutParams(new LayoutParams(Cutil.dip2px(act, subwidth) + 1, LayoutParams.MATCH_PARENT));
			this.setOrientation(LinearLayout.HORIZONTAL);
			this.setBackgroundResource(ClassUtil.getDrawable(act, "mobilev2_337_float_rectwin_btnbg"));
			this.setClickable(true);
		}

		/**
		 * @Description btnView初始化
		 */
		private void init() {
			// Clearing first lets setLeft and setRight run on every open() without stacking extra
			// icons and dividers.
			this.removeAllViews();
			ImageView iv = new ImageView(act);
			iv.setImageResource(ClassUtil.getDrawable(act, "mobilev2_337_float_" + name));
			iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			iv.setBackgroundColor(Color.TRANSPARENT);

			ll = new LinearLayout(act);
			ll.setLayoutParams(new LayoutParams(Cutil.dip2px(act, subwidth), LayoutParams.MATCH_PARENT));
			ll.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, 0);
			llp.gravity = Gravity.CENTER_HORIZONTAL;
			// Height 0 with weights 4 and 3 splits the column's height between icon and label in a
			// 4:3 ratio.
			llp.weight = 4;
			llp.setMargins(0, Cutil.dip2px(act, 5f), 0, 0);
			iv.setLayoutParams(llp);
			
			TextView text = new TextView(act);
			text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
			// The label comes from a string resource whose name is built from the same name as the
			// icon drawable.
			text.setText(ClassUtil.getResourceString(act, "floatwindow_btn_"+name));
			text.setTextColor(Color.rgb(113, 113, 113));
			text.setShadowLayer(1, 1, 1, Color.rgb(229, 229, 229));
			llp = new LinearLayout.LayoutParams(
					Cutil.dip2px(act, subwidth), 0);
			llp.weight = 3;
			llp.gravity = Gravity.CENTER_HORIZONTAL;
			text.setLayoutParams(llp);
			text.setGravity(Gravity.CENTER);
			text.setPadding(0, 2, 0, 2);
			
			ll.addView(iv);
			ll.addView(text);
			
			div = new View(act);
			div.setLayoutParams(new LinearLayout.LayoutParams(1, LayoutParams.MATCH_PARENT));
			div.setBackgroundDrawable(ViewUtil.getGradient()
					.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM)
					.setStartColor(Color.rgb(212, 212, 210))
					.setEndColor(Color.rgb(177, 176, 175)).build());
		}

		public void setLeft() {
			// The divider goes first, on the side facing a button snapped to the left edge.
			init();
			this.addView(div);
			this.addView(ll);
		}

		public void setRight() {
			// The mirror of setLeft: content first, then the divider, facing a button on the right
			// edge.
			init();
			this.addView(ll);
			this.addView(div);
		}

	}

}
