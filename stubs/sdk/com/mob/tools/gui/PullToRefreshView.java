// Stand-in for MobTools' com.mob.tools.gui.PullToRefreshView (the app only declares a field of this type).
package com.mob.tools.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class PullToRefreshView extends RelativeLayout {

    public PullToRefreshView(Context context) {
        super(context);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
