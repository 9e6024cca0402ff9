/*
 * Friend info screen that relies entirely on BaseActivity's onCreate.
 */
package com.pelvano.immanager.activity;

public class FriendInfoActivity extends BaseActivity {
}
