// Stand-in for the QR-code scanner, which needs the camera: the text typed into it comes back as the
// scan's "result" with RESULT_OK.
package com.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EditText text = new EditText(this);
		text.setSingleLine();
		text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				setResult(RESULT_OK, new Intent().putExtra("result", v.getText().toString()));
				finish();
				return true;
			}
		});
		setContentView(text);
	}
}
