package com.solberel.common;

/**
 * Base of the screens that host fragment pages.
 */
public class BaseFragmentActivity extends BaseActivity {
}
