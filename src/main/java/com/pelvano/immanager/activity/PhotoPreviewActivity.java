/*
 * Fills the screen with one ImageView and shows the "images" extra in it, either a web address or
 * a file path, through displayForCallBack.
 */
package com.pelvano.immanager.activity;

import android.os.Bundle;
import android.widget.ImageView;

public class PhotoPreviewActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView image = new ImageView(this);
		setContentView(image);
		displayForCallBack(image, getIntent().getStringExtra("images"), 0);
	}
}
