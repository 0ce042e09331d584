// Stand-in for Baidu Map SDK's BaiduMapAppNotSupportNaviException: no app can take the navigation.
package com.baidu.mapapi.navi;

public class BaiduMapAppNotSupportNaviException extends RuntimeException {
    public BaiduMapAppNotSupportNaviException(String message) {
        super(message);
    }
}
