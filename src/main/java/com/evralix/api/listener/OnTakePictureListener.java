/*
 * Reports the outcome of taking a picture and can supply a custom file name.
 */
package com.evralix.api.listener;

public interface OnTakePictureListener {
    void onTakePictureSucceed(String fileName);

    void onTakePictureFailed(int errorCode);

    /**
     * 自定义图片名，null 或空时用相机返回的名字
     */
    String getPictureName();
}
