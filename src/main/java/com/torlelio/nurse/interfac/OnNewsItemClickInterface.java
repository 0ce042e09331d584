/*
 * Click callback that passes the tapped view and its integer position.
 */
package com.torlelio.nurse.interfac;

import android.view.View;

public interface OnNewsItemClickInterface {
    void onNewsItemClickInterface(View view, int position);
}
