/*
 * A draggable floating button, placed with WindowManager, that carries a BaseBackView panel with
 * it. Touch events move its LayoutParams so the grab point stays under the finger. On release the
 * button snaps to the nearer side edge and is clamped to the screen height. Each move or snap also
 * calls backview.update(), so the panel re-measures against the same lp. click() toggles open()
 * and close(), which swap the left/right on/off image and forward to the panel. setShow() starts a
 * re-snap once a second through the Handler, until destory() clears isshow.
 */
package com.calrolin.android.widget.floatwin;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.calrolin.android.utils.ClassUtil;

/**
 * @ClassName: BaseMoveView <br>
 * @Description: BaseMoveView,可移动的centView
 */
public class BaseMoveView extends ImageView {
	/**x,y为触点的屏幕坐标,touchX,touchY为按下时触点在centView内的坐标*/
	private float x = 0.0f, y = 0.0f,touchX = 0.0f, touchY = 0.0f;
	/**centView当前是否有move动作*/
	private boolean ismove = false;
	/**btnView当前是否打开*/
	private boolean isopen = false;
	/**centView,myview当前是否显示*/
	private boolean isshow = false;
	/**WindowManager对象,需要Activity传递过来*/
	private WindowManager wm = null;
	/**centView属性*/
	private WindowManager.LayoutParams lp = null;
	/**myview对象*/
	private BaseBackView backview = null;
	
	/**
	 * @Description 构造函数
	 */
	public BaseMoveView(Context context, WindowManager wm, WindowManager.LayoutParams lp, BaseBackView v) {
		super(context);
		this.wm = wm;
		this.lp = lp;
		this.setImageResource(ClassUtil.getDrawable(this.getContext(), "mobilev2_337_floatwin_rectleft_off"));
		this.backview = v;
		// The panel is added to the window here, before any touch, so later update() calls from
		// updatePosition() and the Handler act on a view that is already attached.
		backview.show();
	}
	
	/**
	 * @Description 添加子btnView
	 * @param v View对象
	 */
	public void addSubView(View v) {
		// Children start GONE and stay out of layout until the panel's open() shows them.
		v.setVisibility(View.GONE);
		backview.addView(v);
	}
	
	/** 重写onTouchEvent,处理centView的触屏事件*/
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Raw coordinates are screen-based, while getX()/getY() are relative to this view; lp is
		// set from their difference, so the grab point stays under the finger.
		x = event.getRawX();
		y = event.getRawY();
		switch (event.getAction()) {
		//当手指按下时
		case MotionEvent.ACTION_DOWN:
			touchX = event.getX();
			touchY = event.getY();
			// Reset on every gesture, so a tap that never crosses the 5 px threshold is still
			// handled as a click by ImageView.
			ismove = false;
			break;
		//当手指离开屏幕时
		case MotionEvent.ACTION_UP:
			//对centView的坐标属性进行校验
			checkXY();
			//更新centView的LayoutParams属性
			updatePosition();
			//将touchX,touchY重置
			touchX = 0.0f;
			touchY = 0.0f;
			break;
		//当手指在屏幕上移动时
		case MotionEvent.ACTION_MOVE:
			// A move of more than 5 px in any direction counts as a drag.
			if (Math.abs(event.getX()-touchX) > 5f || Math.abs(event.getY()-touchY) > 5f) {
				// Dragging closes an open panel at once, with no animation; close() does nothing
				// when the panel is already closed.
				ismove = true;
				//一旦有move动作,就调用btnView的close(boolean)进行关闭
        		close(true);
			}
			//更新centView的LayoutParams属性
			updatePosition();
			break;
		}
		// After a drag, events are consumed here, so ImageView never treats the ACTION_UP as a
		// click; a tap falls through to the normal click handling.
		return ismove ? true : super.onTouchEvent(event);
	}
	
	/**
	 * @Description 对centView的坐标属性进行校验
	 */
	private void checkXY() {
		//当前屏幕宽度
		float width = wm.getDefaultDisplay().getWidth();
		// Snaps to the nearer side. Example: on a 1080 px wide screen with a 100 px view, a
		// release at rawX 600 gives x = 980. touchX is zeroed at the end, so lp.x lands exactly on
		// 0 or on width - getWidth(), which are the values the panels' measueView() tests for.
		if (x < width / 2) {
			x = 0;
			// The off image is swapped only after a drag; after a tap the image is left to open()
			// and close().
			if (ismove)
				this.setImageResource(ClassUtil.getDrawable(this.getContext(), "mobilev2_337_floatwin_rectleft_off"));
		} else {
			x = width - getWidth();
			if (ismove)
				this.setImageResource(ClassUtil.getDrawable(this.getContext(), "mobilev2_337_floatwin_rectright_off"));
		}
		// touchY is zeroed together with the clamp, so lp.y becomes exactly the edge value; inside
		// the range the grab offset is kept.
		if (y < getHeight()) {
			y = 0.0f;
			touchY = 0.0f;
		}
		if (y > wm.getDefaultDisplay().getHeight() - getHeight()) {
			y = wm.getDefaultDisplay().getHeight() - getHeight();
			touchY = 0.0f;
		}
		touchX = 0.0f;
	}
	/**
	 * @Description 根据centView的坐标属性更改centView的LayoutParams属性,更新centView,更新myview
	 */
	private void updatePosition() {
		// The window position is updated first and the panel second, because the panel's
		// measueView() reads this same lp.
		lp.x = (int) (x - touchX);
		lp.y = (int) (y - touchY);
		wm.updateViewLayout(this, lp);
		backview.update();
	}
	
	/**
	 * @Description 当点击事件发生时调用btnView的open(),close()
	 */
	public void click(){
        if (isopen) {
        	close(false);
		} else {
			open();
		}
	}
	
	/**
	 * @Description 根据centView的坐标属性生成并添加相应的的背景图片,然后调用btnView的open()
	 */
	public void open(){
		if (!isopen) {
			// lp.x has already been snapped, so comparing it with half the screen width picks the
			// left or right on image.
			if (lp.x < wm.getDefaultDisplay().getWidth() / 2) {
				this.setImageResource(ClassUtil.getDrawable(this.getContext(), "mobilev2_337_floatwin_rectleft_on"));
			} else {
				this.setImageResource(ClassUtil.getDrawable(this.getContext(), "mobilev2_337_floatwin_rectright_on"));
			}
			backview.open();
			isopen = true;
		}
	}
	
	/**
	 * @Description 根据centView的坐标属性生成并添加相应的的背景图片,然后调用btnView的close(boolean)
	 */
	public void close(boolean onlyclose){
		/**当centView打开其btnView时,调用btnView的close(boolean)*/
		if (isopen) {
			// onlyclose is passed on as the panel's direct flag; true skips the closing animation.
			backview.close(onlyclose);
			if (lp.x < wm.getDefaultDisplay().getWidth() / 2) {  
				this.setImageResource(ClassUtil.getDrawable(this.getContext(), "mobilev2_337_floatwin_rectleft_off"));
			} else {
				this.setImageResource(ClassUtil.getDrawable(this.getContext(), "mobilev2_337_floatwin_rectright_off"));
			}
			isopen = false;
		}
	}
	
	/**
	 * @Description 释放子view
	 */
	public void destory(){
		// Clearing isshow ends the setShow() loop after its current sleep.
		isshow = false;
		backview.destory();
	}
	
	/**
	 * @Description isshow为true时,每隔1秒向Handler h发送消息Message,再由Handler h的handleMessage(Message)执行centView的校准
	 */
	public void setShow() {
		if (!isshow) {
			isshow = true;
			// The background thread only sleeps and posts. The layout work runs in h, on the
			// looper of the thread that built this view, where window updates for the view belong.
			new Thread() {
				@Override
				public void run() {
					while (isshow) {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
						}
						// One more message can still arrive after destory(); handleMessage checks
						// isshow before it touches the window.
						h.sendEmptyMessage(0);
					}
				}

			}.start();
		}
	}
	
	/**
	 * @Description 处理更改centView的LayoutParams属性及myview,如果centView消失在屏幕时,将其转移到相应的屏幕边缘
	 */
    private Handler h = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			float width = wm.getDefaultDisplay().getWidth();
			float height = wm.getDefaultDisplay().getHeight();
			// Anything in the left half snaps to 0 and everything else to the right edge. A view
			// already at width - getWidth() stays there, even if that value is below width / 2.
			if(lp.x < width / 2 && lp.x != width - getWidth()){
				lp.x = 0;
			}else{
				lp.x = (int)(width - getWidth());
			}
			// Same vertical clamp as checkXY(): the top limit is 0 and the bottom limit is the
			// screen height minus the view height.
			if (lp.y < getHeight()) {
				lp.y = 0;
			} else if (lp.y > wm.getDefaultDisplay().getHeight() - getHeight()) {
				lp.y = wm.getDefaultDisplay().getHeight() - getHeight();
			}
			if (isshow) {
				wm.updateViewLayout(BaseMoveView.this, lp);
				backview.update();
			}

		};
	};
	
}
