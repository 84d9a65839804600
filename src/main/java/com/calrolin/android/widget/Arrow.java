package com.calrolin.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/**
 * The small triangle on top of a popup's content, pointing up at its close button; it is filled
 * with the content's colour.
 */
public class Arrow extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public Arrow(Context context, int color) {
		super(context);
		paint.setColor(color);
		paint.setStyle(Paint.Style.FILL);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Path p = new Path();
		p.moveTo(getWidth() / 2f, 0);
		p.lineTo(getWidth(), getHeight());
		p.lineTo(0, getHeight());
		p.close();
		canvas.drawPath(p, paint);
	}
}
