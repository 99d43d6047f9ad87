/*
 * Shows each entry of BleService.logEntries on its own line in a text view. When the save button
 * is pressed, it writes the same text to IsportPedometer.txt through FileStorage if an SD card is
 * present, and otherwise shows a toast. The back button closes the screen.
 */
package com.zennevia.pedometer;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ellelio.pedometer.R;
import com.zennevia.pedometer.util.FileStorage;
import com.zennevia.pedometer.ble.BleService;

import java.io.IOException;

public class LogsActivity extends Activity implements View.OnClickListener {

	private TextView logView;
	/**
	 * Built once in onCreate and reused by the save handler, so entries logged after the screen
	 * opened are neither shown nor saved.
	 */
	private StringBuffer logbuffer;
	
	private String fileName="IsportPedometer.txt";
	@Override
	public void onClick(View v) {
		if (v.getId()==R.id.btnPre) {
			finish();
		}else if(v.getId()==R.id.save)
		{
			FileStorage fileStorage = new FileStorage(this);
			if(fileStorage.hasSdCard())
			{
				fileStorage.prepareFile(fileName);
				// A failure to create the file is only printed, and writeFile is still called
				// afterwards.
				try {
					fileStorage.createFile(fileName);
				} catch (IOException e) {
					e.printStackTrace();
				}

				fileStorage.writeFile(fileName, logbuffer.toString());
			}else
			{
				Toast.makeText(this, "没有SD卡", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logs);
		logView=(TextView)findViewById(R.id.editText1);
		final int size = BleService.logEntries.size();
		logbuffer = new StringBuffer();
		for (int i = 0; i < size; i++) {
			logbuffer
			.append((new StringBuilder(String.valueOf((String) BleService.logEntries.get(i)) )
					.append('\n').toString()));
		}
		logView.setText(logbuffer.toString());
		
		View backButton=findViewById(R.id.btnPre);
		backButton.setOnClickListener(this);
		View saveButton=findViewById(R.id.save);
		saveButton.setOnClickListener(this);
	}

}
