/*
 * Builds views in code: a centred loading view, and a GradientDrawable made by chained setters
 * that each change the same drawable and return the builder.
 */
package com.calrolin.android.utils;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ViewUtil {

	/** A full-size view with a spinner and "Loading..." in its middle. */
	public static View createLoadingView(Activity a) {
		LinearLayout ll = new LinearLayout(a);
		// Fills its parent, so the centred spinner and text sit in the middle of the area given.
		ll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setGravity(Gravity.CENTER);
		ll.addView(new ProgressBar(a));
		TextView text = new TextView(a);
		text.setText("Loading...");
		ll.addView(text);
		return ll;
	}

	public static GradientBuilder getGradient() {
		return new GradientBuilder();
	}

	/** Builds a GradientDrawable: a solid fill or a start-to-end gradient, with corners and stroke. */
	public static class GradientBuilder {
		private final GradientDrawable d = new GradientDrawable();
		/**
		 * Both ends are kept because setColors needs the pair: setStartColor(red) alone gives
		 * {red, 0}, a fade to transparent, until setEndColor sets the second.
		 */
		private int start = 0;
		private int end = 0;

		public GradientBuilder setOrientation(GradientDrawable.Orientation o) {
			d.setOrientation(o);
			return this;
		}

		public GradientBuilder setStartColor(int color) {
			start = color;
			d.setColors(new int[] { start, end });
			return this;
		}

		public GradientBuilder setEndColor(int color) {
			end = color;
			d.setColors(new int[] { start, end });
			return this;
		}

		public GradientBuilder setSolid(int color) {
			d.setColor(color);
			return this;
		}

		public GradientBuilder setCornerRadius(int radius) {
			d.setCornerRadius(radius);
			return this;
		}

		public GradientBuilder setStoke(int width, int color) {
			d.setStroke(width, color);
			return this;
		}

		/**
		 * Returns the builder's one drawable, not a copy, so later setter calls change a drawable
		 * already handed out.
		 */
		public Drawable build() {
			return d;
		}
	}
}
