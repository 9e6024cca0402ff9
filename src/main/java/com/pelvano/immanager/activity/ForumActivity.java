/*
 * Forum screen whose only behavior is the login loading it inherits from BaseActivity.
 */
package com.pelvano.immanager.activity;

public class ForumActivity extends BaseActivity {
}
