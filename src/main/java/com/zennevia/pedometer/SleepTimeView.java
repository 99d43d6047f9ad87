/*
 * Shows the two strings of one range at a time in two texts, with left and right arrows and
 * horizontal swipes to move between ranges. setRanges loads the list and resets to the first
 * entry. Clicks and touches change rangeIndex and redraw through showCurrentRange.
 */
package com.zennevia.pedometer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellelio.pedometer.R;

import java.util.ArrayList;

public class SleepTimeView extends LinearLayout implements View.OnClickListener, View.OnTouchListener {

	private Context context;
	private TextView sleepTimeText;
	private TextView awakeTimeText;
	private ImageView leftArrow;
	private ImageView rightArrow;
	/**
	 * Each entry is a String[] whose first two items are shown; rangeIndex selects the entry.
	 */
	private ArrayList ranges;
	private int rangeIndex;
	private float touchDownX;
	private float touchDownY;

	public SleepTimeView(Context context) {
		super(context);
		this.context = context;
		this.initViews();
	}

	public SleepTimeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.initViews();
	}

	private void initViews() {
		LayoutInflater.from(this.context).inflate(R.layout.layout_sleeptime,
				this);
		this.sleepTimeText = (TextView) this.findViewById(R.id.sleep_sleeptime);
		this.awakeTimeText = (TextView) this.findViewById(R.id.sleep_awaketime);
		this.leftArrow = (ImageView) this.findViewById(R.id.sleep_left);
		this.rightArrow = (ImageView) this.findViewById(R.id.sleep_right);
		this.leftArrow.setOnClickListener(this);
		this.rightArrow.setOnClickListener(this);
		this.setOnTouchListener(this);
	}

	/**
	 * rangeIndex must be a valid index, since the lookup and cast sit outside the try. An entry
	 * with fewer than two strings shows N/A in both texts. Arrows appear only where a neighbour
	 * exists: with 3 ranges, index 0 shows only the right arrow and index 2 only the left.
	 */
	private void showCurrentRange() {
		String[] strings = (String[]) this.ranges.get(this.rangeIndex);
		try {
			if (this.rangeIndex < this.ranges.size() - 1) {
				this.rightArrow.setVisibility(View.VISIBLE);
			} else {
				this.rightArrow.setVisibility(View.GONE);
			}
			if (this.rangeIndex > 0) {
				this.leftArrow.setVisibility(View.VISIBLE);
			} else {
				this.leftArrow.setVisibility(View.GONE);
			}
			this.sleepTimeText.setText(strings[0]);
			this.awakeTimeText.setText(strings[1]);
		} catch (Exception e) {
			this.sleepTimeText.setText("N/A");
			this.awakeTimeText.setText("N/A");
		}
	}

	/**
	 * Always restarts at the first range; a null or empty list hides both arrows and shows N/A.
	 */
	public final void setRanges(ArrayList ranges) {
		this.ranges = ranges;
		this.rangeIndex = 0;
		if (ranges == null || ranges.size() <= 0) {
			this.leftArrow.setVisibility(View.GONE);
			this.rightArrow.setVisibility(View.GONE);
			this.sleepTimeText.setText("N/A");
			this.awakeTimeText.setText("N/A");
		} else {
			this.rangeIndex = 0;
			this.showCurrentRange();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sleep_left:
			if (this.ranges != null && this.ranges.size() > 1
					&& this.rangeIndex > 0) {
				this.rangeIndex--;
				this.showCurrentRange();
			}
			break;
		case R.id.sleep_right:
			if (this.ranges != null && this.ranges.size() > 1
					&& this.rangeIndex < this.ranges.size() - 1) {
				this.rangeIndex++;
				this.showCurrentRange();
			}
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			this.touchDownX = event.getX();
			this.touchDownY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			float x = event.getX();
			float y = event.getY();
			if (x < this.touchDownX) {
				if (this.ranges != null && this.ranges.size() > 1
						&& this.rangeIndex < this.ranges.size() - 1) {
					this.rangeIndex++;
					this.showCurrentRange();
				}
			} else if (x > this.touchDownX) {
				if (this.ranges != null && this.ranges.size() > 1
						&& this.rangeIndex > 0) {
					this.rangeIndex--;
					this.showCurrentRange();
				}
			}

			break;
		}
		return true;
	}
}
