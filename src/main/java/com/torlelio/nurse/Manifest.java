/*
 * Groups the app's custom permission name strings as constants, so other code can refer to them by
 * field name.
 */
package com.torlelio.nurse;

public final class Manifest {
    
    public final static class permission {
        public static final String nurse = "getui.permission.GetuiService.com.yihu.nurse";
        public static final String INCOMING_CALL = "com.torlelio.nurse.permission.INCOMING_CALL";
        public static final String RECEIVE_MSG = "com.torlelio.nurse.permission.RECEIVE_MSG";
    }
}
