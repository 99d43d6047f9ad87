/*
 * Progress dialog that shows its message in a custom layout instead of the platform's default
 * text. The message given to the constructor is placed into the layout when the dialog is first
 * created. updateMessage can change it only after that, because messageView stays null until
 * onCreate runs.
 */
package com.zennevia.pedometer;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellelio.pedometer.R;
import com.zennevia.pedometer.util.ErrorLogger;

public final class ProgressDialogHelper extends ProgressDialog {
	private String message;
	private TextView messageView;
	/**
	 * Read only in onCreate, so it must be set before the dialog is first shown; it defaults to
	 * false.
	 */
	protected boolean cancelOnTouchOutside;

	public ProgressDialogHelper(Context context, String message) {
		super(context);
		this.message = message;
		cancelOnTouchOutside = false;
	}

	/**
	 * 更新对话框内显示的提示信息
	 * 
	 * @param message
	 *            新的提示信息
	 */
	public final void updateMessage(String message) {
		// Before onCreate this call is dropped, and the constructor's message is what appears.
		if (messageView != null) {
			messageView.setText(message);
		}
	}

	@Override
	public final void dismiss() {
		// Any exception thrown by the platform dismiss is logged through ErrorLogger instead of
		// reaching the caller.
		try {
			super.dismiss();
		} catch (Exception ex) {
			ErrorLogger.log(getClass(), ex);
		}
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置成对话框调用时的布局
		LinearLayout myLayout = (LinearLayout) ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.dialog_layout, null);
		messageView = (TextView) myLayout.findViewById(R.id.tv_msga);
		messageView.setText(message);
		setContentView(myLayout);
		setCanceledOnTouchOutside(cancelOnTouchOutside);
		// This runs on first creation, so a setCancelable(false) made before the dialog was first
		// shown is replaced with true.
		super.setCancelable(true);
	}

	@Override
	public final void setCancelable(boolean bCancelable) {
		super.setCancelable(bCancelable);
	}
}
