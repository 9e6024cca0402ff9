/*
 * Post detail screen with no behavior beyond what it inherits from BaseActivity.
 */
package com.pelvano.immanager.activity;

public class ForumDetailActivity extends BaseActivity {
}
