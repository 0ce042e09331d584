// Stand-in for the Alipay SDK's PayTask: no Alipay here, so every payment answers "cancelled by the
// user" (resultStatus 6001, not paid); only a test may set another answer.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static String sResult = "resultStatus={6001};memo={用户取消};result={}";

    public PayTask(Activity activity) {
    }

    /** For tests only: the answer pay() gives from now on. */
    public static void setResultForTest(String result) {
        sResult = result;
    }

    public String pay(String orderInfo, boolean showLoading) {
        // orderInfo and showLoading are ignored here. The Alipay SDK starts a real payment with
        // them.
        return sResult;
    }
}
