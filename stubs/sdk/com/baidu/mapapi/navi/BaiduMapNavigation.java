// Stand-in for Baidu Map SDK's BaiduMapNavigation: opens the end point in a map app through a geo:
// Intent; throws BaiduMapAppNotSupportNaviException when no app handles it.
package com.baidu.mapapi.navi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class BaiduMapNavigation {
    /**
     * Ignores the start point and name, unlike the SDK.
     */
    public static boolean openBaiduMapNavi(NaviParaOption para, Context context) {
        String at = para.endPoint.latitude + "," + para.endPoint.longitude;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + at + "?q=" + at
                + (para.endName != null ? "(" + Uri.encode(para.endName) + ")" : "")));
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (context.getPackageManager().resolveActivity(intent, 0) == null) {
            throw new BaiduMapAppNotSupportNaviException("no map app installed");
        }
        context.startActivity(intent);
        return true;
    }
}
