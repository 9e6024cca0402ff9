/*
 * Search screen with no behavior beyond BaseActivity.
 */
package com.pelvano.immanager.activity;

public class SearchActivity extends BaseActivity {
}
