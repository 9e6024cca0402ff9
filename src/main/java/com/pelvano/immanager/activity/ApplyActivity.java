/*
 * Screen that adds nothing to BaseActivity beyond its inherited stored-login loading.
 */
package com.pelvano.immanager.activity;

public class ApplyActivity extends BaseActivity {
}
