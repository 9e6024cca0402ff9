/*
 * Global search screen that inherits only BaseActivity's login loading.
 */
package com.pelvano.immanager.activity;

public class SearchAllActivity extends BaseActivity {
}
