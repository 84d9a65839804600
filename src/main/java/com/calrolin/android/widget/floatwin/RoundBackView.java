/*
 * A square panel whose buttons fan out in an arc around the floating button. measueView() lines up
 * the window's side with the button's edge and sets its vertical position by the same rule as the
 * bar panel. calcuOffset() turns each child's index into an x/y offset: a quarter arc when the
 * button sits at the window's top or bottom, a half arc otherwise. It enlarges the window when the
 * arc does not fit. open() places each child at the button's spot plus its offset and slides it
 * out; close() slides it back and hides it, and after 500 ms a Timer posts to the Handler.
 */
package com.calrolin.android.widget.floatwin;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calrolin.android.utils.ClassUtil;
import com.calrolin.android.utils.Cutil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * @ClassName: RoundBackView <br>
 * @Description: RoundBackView继承自BaseBackView,圆形的btnView
 */
public class RoundBackView extends BaseBackView {

	/**myview宽度*/
	private static final int width = 200;
	/**myview高度*/
	private static final int height = 200;
	/**btnView宽度*/
	private static final int subwidth = 50;

	/**
	 * @Description 构造函数
	 * @param act 传递过来的Activity,构造RoundBackView
	 * @param wm  传递过来的WindowManager,构造RoundBackView 
	 * @param lp 传递过来的centView's LayoutParams,生成RoundBackView's LayoutParams 
	 */
	public RoundBackView(Activity act, WindowManager wm, WindowManager.LayoutParams lp) {
		super(act, wm, lp, Cutil.dip2px(act, width), Cutil.dip2px(act, height), Cutil.dip2px(act, subwidth));
	}

	/**
	 * @Description 根据centView的坐标,设置myview的属性,定义myview的宽度,高度,x,y坐标
	 */
	@Override
	protected void measueView() {
		// At the left edge the window shares the button's x; at the right edge its right side
		// lines up with the screen's. Elsewhere viewlp.x keeps its last value.
		if (lp.x == 0) {
			viewlp.x = lp.x;
			
		} else if (lp.x == wm.getDefaultDisplay().getWidth() - lp.width) {
			viewlp.x = wm.getDefaultDisplay().getWidth() - viewswidth;
		}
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
	 * @Description 打开动画,myview所有子view可见
	 */
	@Override
	protected void open() {
		// update() runs before the loop, so the margins below use a freshly measured viewlp.
		setMeClickAble(true);
		update();
		for (int i = 0; i < this.getChildCount(); i++) {
				View subv = this.getChildAt(i);
				float[] offset = calcuOffset(i);
				RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				// lp.x - viewlp.x is the button's own spot inside the window; adding the offset
				// puts the child on the arc.
				rlp.leftMargin = (int)( lp.x - viewlp.x + offset[0]);
				rlp.topMargin = (int)(lp.y - viewlp.y + offset[1]);
				subv.setLayoutParams(rlp);
				subv.setVisibility(VISIBLE);
				// The child starts at minus its offset, on top of the button, and slides out to
				// the arc over 500 ms.
				TranslateAnimation animation = new TranslateAnimation(-offset[0], 0, -offset[1], 0);
				animation.setDuration(500);
				subv.setAnimation(animation);
				subv.startAnimation(animation);
		}
	}
	
	/**
	 * @Description 关闭动画,myview所有子view不可见
	 * @param direct true:直接关闭,不播放动画 false:播放关闭动画
	 */
	@Override
	protected void close(boolean direct) {
		for (int i = 0; i < this.getChildCount(); i++) {
			View subv = this.getChildAt(i);
			if (!direct) {
				float[] offset = calcuOffset(i);
				float fromx = -offset[0];
				float fromy = -offset[1];
				TranslateAnimation animation = new TranslateAnimation(0, fromx, 0, fromy);
				animation.setDuration(500);
				subv.setAnimation(animation);
				subv.startAnimation(animation);
			}
			subv.setVisibility(INVISIBLE);
		}
		// The Timer waits as long as the animation before making the window untouchable. Its
		// thread only posts to h, which re-lays the window on h's thread, and cancel() ends the
		// timer thread.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				setMeClickAble(false);
				h.sendEmptyMessage(0);
				timer.cancel();
			}
		}, 500);
	}
	
	/**
	 * @Description 计算btnView的距离centView的偏移量
	 * @param i 当前是第几个item
	 * @return float[0] btnView.x增量  float[1] btnView.y增量  
	 */
	@Override
	protected float[] calcuOffset(int i) {
		// A single child is counted as two, so count - 1 is never zero in the angle divisions
		// below.
		int count = this.getChildCount();
		if (count == 1) {
			count = 2;
		}
		float tox = 0,toy = 0;
		int left = lp.x - viewlp.x;
		int top = lp.y - viewlp.y;
		// Default radius of 60 dp, used for up to three children.
		int move = Cutil.dip2px(this.getContext(), 60);
		if (count > 3) {
			if (top != 0 && top != viewsheight - lp.height) {
				float ang = 180 / (count - 1);
				// The radius comes from the chord rule r = (subw/2) / sin(step/2), so neighbours
				// on the arc are about subw apart. Example: five children with subw 100 give a
				// step of 180/4 = 45 degrees and r = 50 / sin 22.5° ≈ 130.
				move = (int) (subw / 2 / Math.sin(Math.toRadians(ang / 2)));
				// If the half arc overflows, the window height becomes 2r + subw and is re-laid at
				// once.
				if (move > (viewsheight - subw) / 2) {
					viewlp.height = move * 2 + subw;
					viewsheight = move * 2 + subw;
					update();
				}
			} else {
				float ang = 90 / (count - 1);
				move = (int) (subw / 2 / Math.sin(Math.toRadians(ang / 2)));
				if (move > (viewsheight - subw)) {
					viewlp.height = subw + move;
					viewsheight = subw + move;
					update();
					// The taller window moved, so the centView's place in it is taken again.
					top = lp.y - viewlp.y;
				}
			}
		}
		// The width grows the same way, to subw + move.
		if (move > viewswidth - subw) {
			viewlp.width = subw + move;
			viewswidth = subw + move;
			update();
		}
		// left is 0 when the window shares the button's left side. top is 0 when the window is
		// top-aligned and viewsheight - lp.height when it is bottom-aligned.
		if (left == 0) {
			if (top == 0) {
				// Top-left fans from straight right (i = 0) to straight down. 90 / (count - 1) is
				// integer division, so five children step by 22 degrees. Example: three children,
				// move 60 dp, i = 1 gives about (42, 42) dp.
				float angle = (float) (Math
						.toRadians(90 / (count - 1))
						* i);
				tox = (float) (move * Math.cos(angle));
				toy = (float) (move * Math.sin(angle));
			} else if (top == viewsheight - lp.height) {
				// Bottom-left fans from straight up to straight right.
				float angle = (float) (Math
						.toRadians(90 / (count - 1))
						* i);
				tox = (float) (move * Math.sin(angle));
				toy = -(float) (move * Math.cos(angle));
			} else {
				// Middle-left fans in a half arc from up, through right, to down.
				float angle = (float) (Math
						.toRadians(180 / (count - 1))
						* i);
				tox = (float) (move * Math.sin(angle));
				toy = -(float) (move * Math.cos(angle));
			}
		} else {
			// The right-side cases mirror the left ones with tox negated, so the buttons fan
			// toward the screen's centre.
			if (top == 0) {
				float angle = (float) (Math
						.toRadians(90 / (count - 1))
						* i);
				tox = -(float) (move * Math.cos(angle));
				toy = (float) (move * Math.sin(angle));
			} else if (top == viewsheight - lp.height) {
				float angle = (float) (Math
						.toRadians(90 / (count - 1))
						* i);
				tox = -(float) (move * Math.sin(angle));
				toy = -(float) (move * Math.cos(angle));
			} else {
				float angle = (float) (Math
						.toRadians(180 / (count - 1))
						* i);
				tox = -(float) (move * Math.sin(angle));
				toy = -(float) (move * Math.cos(angle));
			}
		}

		return new float[] { tox, toy };
	}

	/**
	 * @Description 实例化BtnView
	 * @param act 传递过来的Activity
	 * @param args 传递btnView的图标名字
	 */
	public static View getViewBtn(Activity act, String... args) {
		String name = args[0];
		// getImage() scales the icon bitmap to 40 dp square.
		ImageView iv = getImage(act, ClassUtil.getDrawable(act, "mobilev2_337_float_" + name));
		iv.setBackgroundResource(ClassUtil.getDrawable(act, "mobilev2_337_float_bg"));
		return iv;
	}

	/**
	 * @Description myview未释放时,根据myview的布局参数更新myview
	 */
	private Handler h = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Skipped after destory(), because a Timer message can arrive after the panel has been
			// removed from the window.
			if (!isDestory())
				update();
		};
	};

}
