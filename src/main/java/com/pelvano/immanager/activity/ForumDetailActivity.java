package com.pelvano.immanager.activity;

// A screen of the wider app; only opened here.
public class ForumDetailActivity extends BaseActivity {
}
