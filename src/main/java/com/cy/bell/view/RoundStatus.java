/*
 * Draws a ring arc that starts at the top of the view and runs clockwise, with its sweep a
 * percentage of a full circle. toPercent stores the value and invalidates the view, so onDraw
 * repaints with the new sweep.
 */
package com.cy.bell.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.cy1.bell.R;

/**
 * Round progress ring; its width comes from the round_width attribute.
 */
public class RoundStatus extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float roundWidth;
	private float percent;

	public RoundStatus(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundStatus);
		// getDimension returns pixels, and the fallback 4 is used as is, in pixels.
		roundWidth = a.getDimension(R.styleable.RoundStatus_round_width, 4);
		a.recycle();
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		paint.setColor(Color.rgb(0x33, 0x99, 0xff));
	}

	public void toPercent(int value) {
		toPercent((float) value);
	}

	public void toPercent(float value) {
		percent = value;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The oval is inset by half the stroke width because the stroke is centred on the path;
		// this keeps the whole ring inside the view bounds.
		float half = roundWidth / 2;
		RectF oval = new RectF(half, half, getWidth() - half, getHeight() - half);
		// -90 degrees is 12 o'clock. A value of 25 sweeps 90 degrees and 100 sweeps the full
		// circle.
		canvas.drawArc(oval, -90, 360 * percent / 100, false, paint);
	}
}
