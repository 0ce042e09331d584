package com.torlelio.nurse.systemfunction;

/**
 * 系统功能里面用到的常量
 *
 */
public interface ConstansForSysfunc {
    /**
     * 通过相册选择图片
     */
    public static final int INTENT_CODE_ALBUM = 0;
    /**
     * 通过拍照选择图片
     */
    public static final int INTENT_CODE_CAMERA = 1;
}
