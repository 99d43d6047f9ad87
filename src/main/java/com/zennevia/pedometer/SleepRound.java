/*
 * Draws sleep stages as a ring: first a full circle in the not-asleep colour, then a background
 * bitmap inside it, then one arc per run of equal stage values on top. Each stage value takes 1.25
 * degrees, so 288 values fill exactly 360 degrees, clockwise from the left of the ring. setStages
 * stores a copy of the data and requests a redraw, and onSizeChanged sets the bounds that onDraw
 * uses.
 */
package com.zennevia.pedometer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ellelio.pedometer.R;
import com.zennevia.pedometer.util.ActivityNavigator;

public class SleepRound extends View {

	/**
	 * Null until setStages is called; onDraw then draws only the base ring and the bitmap.
	 */
	private byte stages[];

	int colorNotSleep;
	int colorDeepSleep;
	int colorVeryLightSleep;
	int colorLightSleep;
	int colorAwake;

	private float strokeWidth;
	/**
	 * Sweep in degrees per stage value: 360 / 288 = 1.25.
	 */
	private float arcStep = 1.25F;
	private Paint notSleepPaint;
	private Paint deepSleepPaint;
	private Paint veryLightSleepPaint;
	private Paint lightSleepPaint;
	private Paint awakePaint;
	private RectF arcBounds;
	private RectF imageBounds;
	private Bitmap background;
	private float viewWidth;
	private float viewHeight;

	public SleepRound(Context context) {
		super(context);
	}

	/**
	 * Constructor used for layout inflation; only this one loads the bitmap, colours and paints
	 * that onDraw uses.
	 */
	public SleepRound(Context context, AttributeSet attrs) {
		super(context, attrs);
		background = BitmapFactory.decodeResource(context.getResources(), R.drawable.sleep_round);
		
		this.colorNotSleep = context.getResources().getColor(R.color.sleep_notsleep);
		this.colorDeepSleep = context.getResources().getColor(R.color.sleep_deepsleep);
		this.colorVeryLightSleep = context.getResources().getColor(R.color.sleep_verylightsleep);
		this.colorLightSleep = context.getResources().getColor(R.color.sleep_lightsleep);
		this.colorAwake = context.getResources().getColor(R.color.sleep_awake);
		
		// All five paints share this 12 dp stroke, so stage arcs lie exactly over the base ring.
		this.strokeWidth = ActivityNavigator.dpToPx(12f);
		this.notSleepPaint = new Paint();
		this.notSleepPaint.setStrokeWidth(this.strokeWidth);
		this.notSleepPaint.setAntiAlias(true);
		this.notSleepPaint.setStyle(Paint.Style.STROKE);
		this.notSleepPaint.setColor(this.colorNotSleep);
		
		this.deepSleepPaint = new Paint();
		this.deepSleepPaint.setColor(this.colorDeepSleep);
		this.deepSleepPaint.setAntiAlias(true);
		this.deepSleepPaint.setStyle(Paint.Style.STROKE);
		this.deepSleepPaint.setStrokeWidth(this.strokeWidth);
		
		this.lightSleepPaint = new Paint();
		this.lightSleepPaint.setColor(this.colorLightSleep);
		this.lightSleepPaint.setAntiAlias(true);
		this.lightSleepPaint.setStyle(Paint.Style.STROKE);
		this.lightSleepPaint.setStrokeWidth(this.strokeWidth);
		
		this.veryLightSleepPaint = new Paint();
		this.veryLightSleepPaint.setColor(this.colorVeryLightSleep);
		this.veryLightSleepPaint.setAntiAlias(true);
		this.veryLightSleepPaint.setStyle(Paint.Style.STROKE);
		this.veryLightSleepPaint.setStrokeWidth(this.strokeWidth);
		
		this.awakePaint = new Paint();
		this.awakePaint.setColor(this.colorAwake);
		this.awakePaint.setAntiAlias(true);
		this.awakePaint.setStyle(Paint.Style.STROKE);
		this.awakePaint.setStrokeWidth(this.strokeWidth);
		
		// Both bounds stay empty until onSizeChanged gives them real values.
		this.arcBounds = new RectF(0F, 0F, 0F,0F);
		this.imageBounds = new RectF();
	}

	/**
	 * Copies the array so later changes by the caller do not alter the drawing; postInvalidate
	 * lets it be called off the UI thread. A null argument throws.
	 */
	public final void setStages(byte stages[]) {
		this.stages = new byte[stages.length];
		for (int i = 0; i < stages.length; i++) {
			this.stages[i] = stages[i];
		}
		postInvalidate();
	}

	@Override
    protected void onDraw(Canvas canvas) {
		int runLength;
		float startAngle;
		int i;
		
        super.onDraw(canvas);
        
        
        // The base ring is drawn first so gaps left by stage 0 or unknown values show the
        // not-asleep colour.
        canvas.drawArc(this.arcBounds, 0F, 360F, false, this.notSleepPaint);
        canvas.drawBitmap(this.background, null, this.imageBounds, this.notSleepPaint);
        
        if(this.stages==null){
        	//do nothing;
        } else {
        	// consecutive equal stages are drawn as one arc, starting at the left (180 degrees)
             runLength = 0;
             startAngle = 180F;
             i = 0;
             // runLength counts how many following values equal the current one. When the run
             // ends, an arc of (runLength + 1) * 1.25 degrees is drawn and startAngle moves past
             // it. Stages 1,1,2 draw a deep-sleep arc from 180 sweeping 2.5 degrees, then a
             // light-sleep arc from 182.5 sweeping 1.25.
             while (i < stages.length) {
                 // The last value has no successor to compare with, so any pending run is drawn
                 // here and the loop ends.
                 if (i == stages.length - 1) {
                     switch (stages[i]) {
                         default:
                         case 0: // '\0'
                             break;

                         case 1: // '\001'
                             canvas.drawArc(this.arcBounds, startAngle, arcStep * (runLength + 1), false, deepSleepPaint);
                             break;

                         case 2: // '\002'
                             canvas.drawArc(arcBounds, startAngle, arcStep * (runLength + 1), false, lightSleepPaint);
                             break;

                         case 3: // '\003'
                             canvas.drawArc(arcBounds, startAngle, arcStep * (runLength + 1), false, veryLightSleepPaint);
                             break;

                         case 4: // '\004'
                             canvas.drawArc(arcBounds, startAngle, arcStep * (runLength + 1), false, awakePaint);
                             break;
                     }
                     break;
                 }
                 if (stages[i] == 1) {
                     if (stages[i + 1] == 1) {
                         runLength++;
                     } else {
                         canvas.drawArc(arcBounds, startAngle, arcStep * (runLength + 1), false, deepSleepPaint);

                         startAngle += arcStep * (runLength + 1);
                         runLength = 0;
                     }
                 } else
                 if (stages[i] == 2) {
                     if (stages[i + 1] == 2) {
                         runLength++;
                     } else {
                         canvas.drawArc(arcBounds, startAngle, arcStep * (runLength + 1), false, lightSleepPaint);

                         startAngle += arcStep * (runLength + 1);
                         runLength = 0;
                     }
                 } else
                 if (stages[i] == 3) {
                     if (stages[i + 1] == 3) {
                         runLength++;
                     } else {
                         canvas.drawArc(arcBounds, startAngle, arcStep * (runLength + 1), false, veryLightSleepPaint);

                         startAngle += arcStep * (runLength + 1);
                         runLength = 0;
                     }
                 } else
                 if (stages[i] == 4) {
                     if (stages[i + 1] == 4) {
                         runLength++;
                     } else {
                         canvas.drawArc(arcBounds, startAngle, arcStep * (runLength + 1), false, awakePaint);

                         startAngle += arcStep * (runLength + 1);
                         runLength = 0;
                     }
                 } else {
                     // Values other than 1 to 4 draw nothing but still advance the angle one step,
                     // keeping later arcs at their time position.
                     startAngle += arcStep;
                 }
                 i++;
             }


        }
         
        
    }

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Arc bounds are inset by half the stroke so the centred stroke stays inside the view; the
		// bitmap is inset by two strokes to sit within the ring. With a 24 px stroke and a 300 px
		// width, the arc spans 12 to 288 and the image 48 to 252.
		this.arcBounds.set((this.strokeWidth / 2), (this.strokeWidth / 2), w - (this.strokeWidth / 2), h - (this.strokeWidth / 2));
		this.imageBounds.set(2*(this.strokeWidth), 2*(this.strokeWidth), w -2*(this.strokeWidth), h - 2*(this.strokeWidth));
	    this.viewWidth = w;
	    this.viewHeight = h;
	}
}
