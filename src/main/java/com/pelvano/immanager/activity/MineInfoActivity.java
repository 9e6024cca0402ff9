/*
 * Own-profile info screen that inherits only BaseActivity's login loading.
 */
package com.pelvano.immanager.activity;

public class MineInfoActivity extends BaseActivity {
}
