/*
 * Fetches one order-list URL and reports the outcome to the listener.
 */
package com.torlelio.nurse.pager.orderfragment.biz;

public interface OrderFragmentBiz {

    void loadingPostData(String url,OnPostDataListener onPostDataListener);
}
