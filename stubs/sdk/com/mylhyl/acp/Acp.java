// Stand-in for mylhyl Acp: checks runtime permissions; missing ones are requested through the
// transparent AcpActivity, then the listener hears onGranted or onDenied(still missing).
package com.mylhyl.acp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class Acp {
    private static Acp sInstance;
    private final Context mContext;
    private AcpListener mPending;

    private Acp(Context context) {
        mContext = context;
    }

    public static synchronized Acp getInstance(Context context) {
        if (sInstance == null) {
            Context app = context.getApplicationContext();
            sInstance = new Acp(app != null ? app : context);
        }
        return sInstance;
    }

    /**
     * Goes straight from the system request to the listener, without the rationale and
     * denied-message dialogs that mylhyl Acp can show.
     */
    public void request(AcpOptions options, AcpListener listener) {
        List<String> missing = missing(options.permissions);
        if (missing.isEmpty()) {
            listener.onGranted();
            return;
        }
        mPending = listener;
        mContext.startActivity(new Intent(mContext, AcpActivity.class)
                .putExtra(AcpActivity.EXTRA_PERMISSIONS, missing.toArray(new String[0]))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private List<String> missing(String[] permissions) {
        List<String> missing = new ArrayList<String>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(mContext, p) != PackageManager.PERMISSION_GRANTED) missing.add(p);
        }
        return missing;
    }

    /** Called by AcpActivity once the system dialog has answered. */
    void onRequestResult(String[] permissions) {
        AcpListener listener = mPending;
        mPending = null;
        if (listener == null || permissions == null) return;
        List<String> denied = missing(permissions);
        if (denied.isEmpty()) listener.onGranted();
        else listener.onDenied(denied);
    }
}
