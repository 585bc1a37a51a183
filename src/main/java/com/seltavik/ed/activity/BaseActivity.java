package com.seltavik.ed.activity;

/** Parent of the content screens; all it needs comes from NavigationActivity. */
public class BaseActivity extends NavigationActivity {
}
