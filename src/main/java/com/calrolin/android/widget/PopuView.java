/*
 * A translucent Activity that shows a popup: a header with a close button and a small arrow above
 * a content area holding the caller's view, which slides in and out with animations. All state is
 * static, so only one popup works at a time. Builder setters write the static size, colour and
 * listener. create starts the Activity, and onCreate builds the container and calls
 * OnInitFinishiListener. show must run only after onCreate, usually from that callback, because
 * initView relies on the static context and container set there. dismiss plays the exit animation,
 * then calls OnCloseListener and finishes the Activity.
 */
package com.calrolin.android.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;

import com.calrolin.android.Settings;
import com.calrolin.android.utils.AnimUtil;
import com.calrolin.android.utils.ClassUtil;
import com.calrolin.android.utils.Cutil;
import com.calrolin.android.utils.ManifestUtil;

public class PopuView extends Activity {
	public static LinearLayout contentView;
	private static PopuView context;
	private static LinearLayout container;
	public static OnCloseListener listener;
	public static OnInitFinishiListener flistener;
	/**
	 * Settings are static and are not reset, so they carry over into later popups until set again.
	 */
	public static class Builder{
		private Activity father;
		public Builder(Activity father) {
			this.father=father;
		}
		public Builder setViewHeight(int height){
			PopuView.viewHeight=height;
			return this;
		}
		public Builder setListener(OnCloseListener listener){
			PopuView.listener=listener;
			return this;
		}
		public Builder setViewWidth(int width){
			PopuView.viewWidth=width;
			return this;
		}
		public Builder setTriangleColor(int color){
			PopuView.triangleColor=color;
			return this;
		}
		public Builder create(OnInitFinishiListener flistener){
			PopuView.flistener=flistener;
			Intent intent=new Intent(father, PopuView.class);
			father.startActivity(intent);
			return this;
		}
		public void show(View child){
			// The default slide-in lasts 500 ms.
			PopuView.initView(child,500);
		}
		public void show(View child,long duration){
			PopuView.initView(child,duration);
		}
	}
	/**
	 * Header and content have zero height with weights 1 and 5, so they share the container one to
	 * five. For example, 1200 px gives a 200 px header and 1000 px of content.
	 */
	private static void initView(View child,long duration) {
		container.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams hParams=new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, Cutil.dip2px(context, 0));
		hParams.weight=1;
		LinearLayout header=new LinearLayout(context);
		header.setLayoutParams(hParams);
		header.setOrientation(LinearLayout.VERTICAL);
		
		Button button=new Button(context);
		button.setTextColor(Color.WHITE);
		button.setBackgroundResource(ClassUtil.getDrawable(context, "mobile_337_popu_view_close_bg"));
		LinearLayout.LayoutParams wrapParams=new LinearLayout.LayoutParams(
				Cutil.dip2px(context, 38), Cutil.dip2px(context, 38));
		wrapParams.gravity=Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM;
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PopuView.dismiss();
			}
		});
		header.addView(button, wrapParams);

		LinearLayout.LayoutParams cParams=new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, Cutil.dip2px(context, 0));
		cParams.weight=5;
		
		LinearLayout.LayoutParams tparams=new LinearLayout.LayoutParams(
				Cutil.dip2px(context, 9),Cutil.dip2px(context, 9));
		tparams.gravity=Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM;
		Arrow triangle=new Arrow(context,PopuView.triangleColor);
		// Bottom gravity keeps the 38 dp close button and the 9 dp arrow at the bottom of the
		// header, next to the content.
		header.setGravity(Gravity.BOTTOM);
		header.addView(triangle, tparams);
		
		contentView=new LinearLayout(context);
		contentView.setOrientation(LinearLayout.VERTICAL);
		contentView.setLayoutParams(cParams);
		// This must follow the creation of contentView, because resetView adds the child to it.
		resetView(child);


		container.addView(header);
		container.addView(contentView);

		Animation anim=getInAnimation();
		anim.setDuration(duration);
		container.startAnimation(anim);
	}

	public static int triangleColor=Color.WHITE;
	public static int viewHeight=LinearLayout.LayoutParams.MATCH_PARENT;
	public static int viewWidth=LinearLayout.LayoutParams.MATCH_PARENT;
	@SuppressLint("InlinedApi")
	private static int configChanges=ActivityInfo.CONFIG_KEYBOARD_HIDDEN|
			ActivityInfo.CONFIG_ORIENTATION|
			ActivityInfo.CONFIG_SCREEN_SIZE;

	/**
	 * A view can have only one parent, so the child is detached first; otherwise addView would
	 * throw. A null child leaves the content empty.
	 */
	private static void resetView(View child) {
		if(child!=null){
			ViewGroup.LayoutParams params=new ViewGroup.LayoutParams(
					PopuView.viewWidth, PopuView.viewHeight);
			ViewParent father=child.getParent();
			if(father!=null){
				((ViewGroup)father).removeView(child);
			}
			contentView.addView(child,params);
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature must come before setContentView, or Android throws.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		context=this;
		container=new LinearLayout(context); 
		setContentView(container);
		// The listener receives this Activity, which is the point where show can safely be called.
		if(flistener!=null){
			flistener.finish(context);
		}
	}
	/**
	 * If no Activity has been created, no animation runs, so the close listener is not called and
	 * nothing is finished.
	 */
	public static void dismiss(){
		Animation animation=getOutAnimation();
		if(animation!=null){
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					if(listener!=null){
						listener.close();
					}
					if(context!=null){
						context.finish();
					}
				}
			});
			container.startAnimation(animation);
		}
	}
	/**
	 * The same as dismiss(), with an explicit exit duration.
	 */
	public static void dismiss(long duration){
		Animation animation=getOutAnimation();
		if(animation!=null){
			animation.setDuration(duration);
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					if(listener!=null){
						listener.close();
					}
					if(context!=null){
						context.finish();
					}
				}
			});
			container.startAnimation(animation);
		}
	}

	private static Animation getInAnimation(){
		return AnimUtil.getAnim(context, "dutop");
	}
	private static Animation getOutAnimation(){
		return context == null ? null : AnimUtil.getAnim(context, "topud");
	}
	@Override
	public void onBackPressed() {
		// Back plays the exit animation instead of finishing at once.
		dismiss();
	}
	public static interface OnCloseListener{
		public void close();
	}
	public static interface OnInitFinishiListener{
		public void finish(Context context);
	}
	/**
	 * The check passes only when the manifest entry matches exactly: the three configChanges
	 * flags, soft input hidden, the Theme.Translucent style (skipped when Settings has no
	 * context), only the hardware-acceleration flag from HONEYCOMB_MR2 on, and standard launch
	 * mode.
	 */
	public static ManifestUtil.ActivityChecker getCheck() {
		return new ManifestUtil.ActivityChecker(PopuView.class.getName()){
			@Override
			public boolean check(ActivityInfo info) {
				return info.configChanges==configChanges
						&&info.softInputMode==WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						&&(Settings.getContext()==null?true:info.theme==ClassUtil.getStyle(Settings.getContext(), "Theme.Translucent"))
						&&info.flags==(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB_MR2?ActivityInfo.FLAG_HARDWARE_ACCELERATED:0)
						&&info.launchMode==ActivityInfo.LAUNCH_MULTIPLE;// standard
			}
		};
		
	}
}
