/*
 * Declares the app's main activity on top of BaseActivity, adding only one constant.
 */
package com.ixmenix.neo_vpn;

import activity.BaseActivity;

public final class MainActivity extends BaseActivity {
    public static final int DEFAULT_VALUE = 0;
}
