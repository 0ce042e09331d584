/*
 * Contract to show or hide a loading indicator, selected by a dialog type code.
 */
package com.torlelio.nurse.interfac;

public interface CustomDialogsInterface {
    public static final int DIALOGTYPE_CUSTOM = 0;

    public void showLoading(int dialogType);

    public void hideLoading(int dialogType);
}
