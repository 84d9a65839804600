package com.calrolin.android.widget.floatwin;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calrolin.android.utils.Cutil;

/**
 * 
 * @ClassName: BaseBackView <br>
 * @Description: BaseBackView,背景myview的父类
 */
public abstract class BaseBackView extends RelativeLayout {
	
	/**myview的宽度*/
	protected int viewswidth = 0;
	/**myview的高度*/
	protected int viewsheight = 0;
	/**btnView的宽度*/
	protected int subw = 0;
	/**WindowManager对象,Activity中获取*/
	protected WindowManager wm = null;
	/**悬浮窗centViews对象的布局参数,myview根据传递过来的centViews的布局参数进行计算*/
	protected WindowManager.LayoutParams lp = null;
	/**myview对象的布局参数*/
	protected WindowManager.LayoutParams viewlp = null;
	/**myview显示状态  true:释放 false:显示*/
	private boolean isdestory = true;

	/**
	 * @Description 构造函数 
	 * @param act 传递过来的Activity
	 * @param wm WindowManager对象
	 * @param lp centViews的布局参数
	 * @param w myview最大宽度
	 * @param h myview最大高度
	 * @param subw btnView的宽度
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public BaseBackView(Activity act,WindowManager wm, WindowManager.LayoutParams lp,int w,int h,int subw){
		super(act);
		this.wm = wm;
		this.lp = lp;
		this.viewswidth = w;
		this.viewsheight = h;
		this.subw = subw;
		
		/**设置myview的背景为透明*/
		this.setBackgroundColor(Color.TRANSPARENT);
		//android3.0及以上使用软件绘制层
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			// Software layers apply only from API 11 upward, so older devices skip this call; the
			// flag keeps drawing off the hardware pipeline for this translucent window.
			this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		
		/**设置myview的布局参数*/
		this.viewlp = new WindowManager.LayoutParams();
		// A panel window sits above its owning activity window, so the background can overlay the
		// app without a system-level permission.
		this.viewlp.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
		// The view starts untouchable so touches pass through to the window below until
		// setMeClickAble(true) is applied by an open.
		this.viewlp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
		this.viewlp.gravity = Gravity.LEFT | Gravity.TOP;
		this.viewlp.format = PixelFormat.RGBA_8888;
	}
	
	/**
	 * @Description 显示myview
	 */
	protected void show() {
		// The isdestory guard stops the same view being added to the WindowManager twice; a second
		// add while shown would throw.
		if (isdestory) {
			// The size and position must be measured before the window is added, since addView
			// takes viewlp as it stands at that moment.
			measueView();
			viewlp.width = viewswidth;
			viewlp.height = viewsheight;
			wm.addView(this, viewlp);
			isdestory = false;
		}
	}
	/**释放myview*/
	protected void destory() {
		// This has no isdestory guard, so calling it while the view is not attached reaches
		// removeView on a view the manager does not hold.
		wm.removeView(this);
		isdestory = true;
	}
	
	/**
	 * @Description 更新myview属性
	 */
	protected void update() {
		// Subclasses may change viewswidth or viewsheight while measuring, so width and height are
		// copied after measueView runs.
		measueView();
		viewlp.width = viewswidth;
		viewlp.height = viewsheight;
		wm.updateViewLayout(this, viewlp);
	}
	
	/**
	 * @Description 设置myview的触屏属性,如果myview处于可点击状态,则去掉FLAG_NOT_TOUCHABLE,myview可接收触屏事件
	 * @param clickAble true:可点击状态 false:不可点击
	 */
	protected void setMeClickAble(boolean clickAble){
		// The flags are only stored here; they take effect at the next update() or show() that
		// passes viewlp to the WindowManager.
		if (clickAble) {
			//不含FLAG_NOT_TOUCHABLE,同时监听外部触屏
			viewlp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
	                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
	                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
		}else{
			//不获取焦点,不接收触屏事件
			viewlp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
		}
	}
	
	/**
	 * @Description 返回myview显示状态
	 */
	protected boolean isDestory(){
		return isdestory;
	}
	
	/** myview外层测量布局,子类重写 */
	protected abstract void measueView();
	/**打开动画,子类重写*/
	protected abstract void open();
	/**
	 * 关闭动画,子类重写
	 * @param direct true:直接关闭 false:播放关闭动画
	 */
	protected abstract void close(boolean direct);
	/**
	 * @Description 计算btnView的距离centView的偏移量
	 * @param i 当前是第几个item
	 * @return float[0] btnView.x增量  float[1] btnView.y增量   
	 */
	protected abstract float[] calcuOffset(int i);
	
	/**
	 * @Description 生成ImageView
	 * @param act 传递过来的Activity
	 * @param resId 图片id
	 * @return ImageView
	 */
	public static ImageView getImage(Activity act,int resId){
		// decodeResource can return null for a missing resource, and getImage(act, bm) then
		// dereferences it.
		Bitmap bm = BitmapFactory.decodeResource(act.getResources(), resId);
		return getImage(act, bm);
	}
	
	/**
	 * @Description 生成ImageView
	 * @param act 传递过来的Activity
	 * @param bm bitmap对象
	 * @return ImageView
	 */
	public static ImageView getImage(Activity act,Bitmap bm){
		ImageView img = createImage(act);
		Matrix matrix = new Matrix();
		// Each axis is scaled on its own to a 40dp square, so a non-square bitmap is stretched.
		// For a 20x40 px bitmap where 40dp is 80 px, the scales are 4 and 2.
		matrix.postScale(
				Float.valueOf(Cutil.dip2px(act, 40f)) / bm.getWidth(),
				Float.valueOf(Cutil.dip2px(act, 40f)) / bm.getHeight());
		img.setImageBitmap(Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm
				.getHeight(), matrix, true));
		return img;
	}
	
	/**
	 * @Description 创建ImageView,让ImageView的背景为透明
	 * @param act 传递过来的Activity
	 * @return ImageView
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private static ImageView createImage(Activity act){
		ImageView img = new ImageView(act);
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			img.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		return img;
	}

}
