/*
 * Counts seconds on a repeating timer, posting a Runnable to the UI handler on each tick; each
 * BeginCount call restarts the count.
 */
package com.torlelio.nurse.utils;

import com.torlelio.nurse.utils.UIUtils;

import java.util.Timer;
import java.util.TimerTask;

public class MethodsUtils {
    private Timer mTimer;
    public void BeginCount() {
        // Cancelling the earlier timer keeps only one counter running.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer=new Timer();
        TimerTask mTimerTas=new TimerTask() {
            private int mCount_second;
            @Override
            public void run() {
                mCount_second++;
                UIUtils.getHandler().post(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }
        };
        mTimer.schedule(mTimerTas,0, 1000);
    }
}
