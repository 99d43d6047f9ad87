/*
 * Two-segment toggle whose selectedIndex is 0 for the left segment and 1 for the right; it
 * restyles both segments and reports selections to an IntValueListener. Clicks report only actual
 * changes, while setSelectedIndex reports every call with 0 or 1.
 */
package com.zennevia.pedometer;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellelio.pedometer.R;
import com.ellelio.pedometer.ids.AttrIdGroups;

public class SwitchButton extends LinearLayout implements View.OnClickListener{

	private Context context;
	private LinearLayout leftLayout;
	private LinearLayout rightLayout;
	private TextView leftText;
	private TextView rightText;
	private int selectedIndex;
	private IntValueListener switchListener;

	public SwitchButton(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Both label attributes must be set in the layout, because a missing one makes toString throw
	 * on a null result. The constructor applies no selection styling even though selectedIndex
	 * starts at 0.
	 */
	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.layout_switch, this);
		this.leftLayout = (LinearLayout) this.findViewById(R.id.switch_left);
		this.rightLayout = (LinearLayout) this.findViewById(R.id.switch_right);
		this.leftText = (TextView) this.findViewById(R.id.switch_left_text);
		this.rightText = (TextView) this.findViewById(R.id.switch_right_text);
		this.leftLayout.setOnClickListener(this);
		this.rightLayout.setOnClickListener(this);
		TypedArray a = context.obtainStyledAttributes(attrs, AttrIdGroups.extraAttrIds);
		String leftLabel = a.getText(0).toString();
		String rightLabel = a.getText(1).toString();
		this.leftText.setText(leftLabel);
		this.rightText.setText(rightLabel);
		a.recycle();
	}

	public final int getSelectedIndex() {
		return selectedIndex;
	}

	/**
	 * Values other than 0 and 1 are ignored. The listener fires even when the index is unchanged,
	 * but a listener set after an initial call does not hear that call.
	 */
	public final void setSelectedIndex(int selectedIndex) {
		if (selectedIndex == 0) {
			this.selectedIndex = 0;
			leftLayout.setBackgroundResource(R.drawable.switch_left_solide);
			leftText.setTextColor(Color.WHITE);
			rightText.setTextColor(Color.BLACK);
			rightLayout.setBackgroundResource(R.drawable.switch_right_storke);
			if (switchListener != null) {
				switchListener.onValueChanged(selectedIndex);
			}
		} else if (selectedIndex == 1) {
			this.selectedIndex = 1;
			rightLayout
					.setBackgroundResource(R.drawable.switch_right_solide);
			rightText.setTextColor(Color.WHITE);
			leftText.setTextColor(Color.BLACK);
			leftLayout
					.setBackgroundResource(R.drawable.switch_left_storke);
			if (this.switchListener != null) {
				this.switchListener.onValueChanged(selectedIndex);
			}
		}
	}
	
	
	/**
	 * Only one listener is kept; a new one replaces the old, and null stops notifications.
	 */
	public final void setOnSwitchListener(IntValueListener listener) {
		this.switchListener = listener;
	}

	/**
	 * Styling matches setSelectedIndex, but the listener is told only when the tapped side was not
	 * already selected.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.switch_left:
			if (selectedIndex != 0) {
				selectedIndex = 0;
				leftLayout
						.setBackgroundResource(R.drawable.switch_left_solide);
				leftText.setTextColor(Color.WHITE);
				rightText.setTextColor(Color.BLACK);
				rightLayout
						.setBackgroundResource(R.drawable.switch_right_storke);
				if (switchListener != null) {
					switchListener.onValueChanged(0);
				}
			}
			break;
		case R.id.switch_right:
			if (selectedIndex != 1) {
				selectedIndex = 1;
				rightLayout
						.setBackgroundResource(R.drawable.switch_right_solide);
				rightText.setTextColor(Color.WHITE);
				leftText.setTextColor(Color.BLACK);
				leftLayout
						.setBackgroundResource(R.drawable.switch_left_storke);
				if (switchListener != null) {
					switchListener.onValueChanged(1);
				}
			}
			break;
		}
	}
}
