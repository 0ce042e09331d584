// Stand-in for the WeChat SDK's WXAPIFactory: WeChat is not present here, so registering and
// sending fail (no share, no payment).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId) {
        // Both calls give false, unlike WeChat's SDK.
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return false;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                Log.w("WXAPI", "WeChat not available, request not sent: " + req.getClass().getSimpleName());
                return false;
            }
        };
    }
}
