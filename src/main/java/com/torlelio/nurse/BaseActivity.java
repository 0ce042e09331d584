package com.torlelio.nurse;

import android.support.v4.app.FragmentActivity;

/**
 * 可承载Fragment的Activity基类
 */
public class BaseActivity extends FragmentActivity {
}
