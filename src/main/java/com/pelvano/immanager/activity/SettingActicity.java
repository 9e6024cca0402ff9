/*
 * Settings screen with nothing added to BaseActivity.
 */
package com.pelvano.immanager.activity;

public class SettingActicity extends BaseActivity {
}
