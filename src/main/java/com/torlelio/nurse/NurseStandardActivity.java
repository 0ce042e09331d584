/*
 * Opens InformationActivity's page screen on the service-standards page by putting "url" and
 * "title" into its own Intent before super.onCreate runs. The URL is the saved serviceSpecUrl,
 * falling back to the escort handbook address.
 */
package com.torlelio.nurse;

import android.os.Bundle;

import com.torlelio.nurse.http.HttpConstants;
import com.torlelio.nurse.utils.SPutils;

/**
 * 学习培训 / 服务规范：网页地址取版本检查存下的 serviceSpecUrl，没有时用护士服务手册
 */
public class NurseStandardActivity extends InformationActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("url", (String) SPutils.get(this, "serviceSpecUrl", HttpConstants.QH_SERVIVEINFO));
        getIntent().putExtra("title", "服务规范");
        super.onCreate(savedInstanceState);
    }
}
