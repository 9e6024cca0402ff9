/*
 * Base for picture-choosing screens. checkList is static, so the chosen photos outlive any one
 * screen.
 */
package com.pelvano.immanager.activity;

import com.pelvano.immanager.bean.Photo;

import java.util.ArrayList;

public class ImageChooseBaseActivity extends BaseActivity {
	public static ArrayList<Photo> checkList = new ArrayList<Photo>();
}
