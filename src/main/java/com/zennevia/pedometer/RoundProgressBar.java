/*
 * Draws a circular progress indicator over a TextView's own content: an optional full background
 * circle, a progress arc in primaryPaint and a secondary-progress arc in progressPaint, each
 * starting at 12 o'clock. Both constructors call initPaints for defaults, and the XML constructor
 * then overrides them from styled attributes. The setters clamp their values against max and
 * redraw. onSizeChanged sets the arc bounds used by onDraw, so no arc has any size until the view
 * has been laid out.
 */
package com.zennevia.pedometer;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.ellelio.pedometer.ids.AttrIdGroups;
import com.ellelio.pedometer.R;
import com.zennevia.pedometer.util.ActivityNavigator;

import java.util.Timer;

public class RoundProgressBar extends TextView {

	ProgressTask timerTask;
	float progressFraction;
	boolean animating;
	private boolean filled;
	private int startAngle;
	private RectF bounds;
	private Paint progressPaint;
	private Paint primaryPaint;
	private Paint backgroundPaint;
	private Paint outlinePaint;
	private int strokeWidth;
	private int progressColor;
	private boolean showBackground;
	private int secondaryProgress;
	private int progress;
	private int displayValue;
	private int step;
	Handler handler;
	private Timer timer;
	private int inset;
	float secondaryFraction;
	int max;

	/**
	 * Constructor
	 */
	public RoundProgressBar(Context context) {
		super(context);
		// the normal constructor is for java code
		initPaints();
	}

	/**
	 * Constructor
	 */
	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// the variant with the AttributeSet handles attributes set in an xml
		initPaints();
		// Attribute indices follow AttrIdGroups.RoundProgressBar: 0 is max (default 100), 1 filled
		// (true), 2 stroke width, 3 progress color, 4 show background (true) and 5 inset (0).
		TypedArray a = context.obtainStyledAttributes(attrs,
				AttrIdGroups.RoundProgressBar);

		max = a.getInt(0, 100);
		targetValue = max;
		filled = a.getBoolean(1, true);
		// In unfilled mode the three arc paints switch to STROKE and draw rings; filled mode also
		// passes useCenter to drawArc, which gives pie wedges.
		if (filled == false) {
			progressPaint.setStyle(Paint.Style.STROKE);
			primaryPaint.setStyle(Paint.Style.STROKE);
			backgroundPaint.setStyle(Paint.Style.STROKE);
		}
		inset = a.getInt(5, 0);
		showBackground = a.getBoolean(4, true);
		strokeWidth = a.getInt(2, 10);
		if (filled == true)
			strokeWidth = 0;
		// The width given to the paints is 18 dp converted by ActivityNavigator.dpToPx;
		// onSizeChanged uses the same width to pull in the bounds.
		strokeWidth = ActivityNavigator.dpToPx(18.0F);
		progressPaint.setStrokeWidth(strokeWidth);
		primaryPaint.setStrokeWidth(strokeWidth);
		backgroundPaint.setStrokeWidth(strokeWidth);
		progressColor = a.getColor(3, 0xffffcc00);
		progressPaint.setColor(progressColor);
		Resources r_sto = context.getResources();
		int startGradient = r_sto.getColor(R.color.start);
		int centerGradient = r_sto.getColor(R.color.center);
		int endGradient = r_sto.getColor(R.color.end);

		// The TypedArray must be recycled once its values have been read.
		a.recycle();
	}

	/**
	 * sets the paint objects
	 */
	private void initPaints() {
		outlinePaint = new Paint();
		outlinePaint.setAntiAlias(true);
		outlinePaint.setStyle(Style.STROKE);
		outlinePaint.setStrokeWidth(0);

		strokeWidth = 0;
		progressColor = 0xffffcc00;

		progressPaint = new Paint();
		progressPaint.setAntiAlias(true);
		progressPaint.setStyle(Style.FILL);
		progressPaint.setStrokeWidth(strokeWidth);
		GradientDrawable.Orientation gradientDirection = GradientDrawable.Orientation.TOP_BOTTOM;
		GradientDrawable gradient = new GradientDrawable(gradientDirection,
				new int[] { 0xff000000, 0xffffffff });
		progressPaint.setColor(Color.RED);

		primaryPaint = new Paint();
		primaryPaint.setAntiAlias(true);
		primaryPaint.setStyle(Style.FILL);
		primaryPaint.setStrokeWidth(strokeWidth);
		int primaryColor = 0xffffcc00;
		primaryPaint.setColor(Color.RED);

		backgroundPaint = new Paint();
		backgroundPaint.setAntiAlias(true);
		backgroundPaint.setStyle(Style.FILL);
		backgroundPaint.setStrokeWidth(strokeWidth);
		backgroundPaint.setColor(Color.TRANSPARENT);

		// -90 degrees is 12 o'clock, because Canvas.drawArc measures 0 from 3 o'clock and sweeps
		// clockwise.
		startAngle = -90;
		secondaryProgress = 0;
		// A default max of 100 gives onDraw a non-zero divisor before any attribute or setter
		// changes it.
		max = 100;
		targetValue = 100;
		filled = true;
		showBackground = true;
		inset = 0;
		progress = 0;
		// Empty until onSizeChanged fills in real bounds.
		bounds = new RectF(0, 0, 0, 0);
		step = 25;
		progressFraction = 0.0f;
		secondaryFraction = 0.0f;
		animating = false;
		handler = new ProgressHandler(this);
		timer = new Timer();
	}

	/**
	 * Returns the value that setProgress clamped to 0..999, which does not depend on max.
	 */
	public final synchronized int getDisplayValue() {
		return this.displayValue;
	}

	int targetValue;

	/**
	 * Change the color of the progress bar at runtime.
	 * 
	 * @param color
	 *            The desired color value as an Integer
	 */
	public final void setPrimaryColor(int color) {
		// postInvalidate lets this be called from a non-UI thread, unlike the invalidate calls in
		// the progress setters.
		if (primaryPaint != null) {
			primaryPaint.setColor(color);
			this.postInvalidate();
		}
	}

	/**
	 * Clamped to 0..max, so the secondary arc never sweeps past a full circle.
	 */
	public final synchronized void setSecondaryProgress(int inValue) {
		this.secondaryProgress = inValue;
		if (this.secondaryProgress < 0)
			this.secondaryProgress = 0;
		if (this.secondaryProgress > this.max)
			this.secondaryProgress = this.max;
		this.invalidate(); // forces a redraw
	}

	/**
	 * displayValue and progress are clamped separately, displayValue to 0..999 and progress to
	 * 0..max. With max 100, setProgress(1500) gives displayValue 999 and progress 100, and
	 * setProgress(-5) gives 0 for both.
	 */
	public final synchronized void setProgress(int inValue) {
		this.progress = inValue;
		this.displayValue = this.progress;
		if (this.displayValue < 0)
			this.displayValue = 0;
		if (this.displayValue > 999)
			this.displayValue = 999;
		if (this.progress < 0)
			this.progress = 0;
		if (this.progress > this.max)
			this.progress = this.max;
		this.invalidate(); // forces a redraw
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The background is a full 360-degree arc drawn first, so both progress arcs lie on top of
		// it.
		if (showBackground == true) {
			canvas.drawArc(bounds, 0f, 360f, filled, backgroundPaint);
		}
		// The sweep is the fraction of max times 360: progress 25 of 100 sweeps 90 degrees, from
		// 12 to 3 o'clock.
		float angle = 360 * ((float) progress / (float) max);
		canvas.drawArc(bounds, startAngle, angle, filled, primaryPaint);
		// The secondary arc is drawn last and covers the primary arc wherever the two overlap.
		angle = 360 * ((float) secondaryProgress / (float) max);
		canvas.drawArc(bounds, startAngle, angle, filled, progressPaint);
	}

	@Override
	protected void onSizeChanged(int width, int height, int oldWidth,
			int oldHeight) {
		super.onSizeChanged(width, height, oldWidth, oldHeight);
		Log.i("", "W = " + width + ", H = " + height);

		// Strokes are centred on the arc, so the bounds are pulled in by half the stroke width;
		// with width 200, a 36 px stroke, no inset and no padding, the box runs from 18 to 182. A
		// non-zero inset replaces the padding entirely.
		if (this.inset != 0) {
			bounds.set(strokeWidth / 2 + inset, strokeWidth / 2 + inset, width
					- strokeWidth / 2 - inset, height - strokeWidth / 2 - inset);
		} else {
			int pl = this.getPaddingLeft();
			int pr = this.getPaddingRight();
			int pt = this.getPaddingTop();
			int pb = this.getPaddingBottom();
			bounds.set(pl + strokeWidth / 2, pt + strokeWidth / 2, width - pr
					- strokeWidth / 2, height - pb - strokeWidth / 2);
		}
	}

}
