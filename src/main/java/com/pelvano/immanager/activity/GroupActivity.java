/*
 * Group screen that does nothing of its own beyond BaseActivity.
 */
package com.pelvano.immanager.activity;

public class GroupActivity extends BaseActivity {
}
