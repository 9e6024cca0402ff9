/*
 * Picture screen that shares the static checkList of ImageChooseBaseActivity.
 */
package com.pelvano.immanager.activity;

public class ImagesActivity extends ImageChooseBaseActivity {
}
