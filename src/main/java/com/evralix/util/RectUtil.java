package com.evralix.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频坐标转换为画面坐标
 */
public class RectUtil {

    /**
     * 视频中的框 (x, y, width, height) 按 screenH / videoH 缩放到 16:9 画面，
     * 并向内收 inset 像素（半个描边宽度），使描边留在画面内。
     *
     * @return left, top, right, bottom
     */
    public List<Short> videoPoint2ScreenArgWithHW(int x, int y, int width, int height, int screenH, int videoH, int inset) {
        int screenW = screenH * 16 / 9;
        List<Short> list = new ArrayList<>();
        list.add(clamp(x * screenH / videoH, inset, screenW - inset));
        list.add(clamp(y * screenH / videoH, inset, screenH - inset));
        list.add(clamp((x + width) * screenH / videoH, inset, screenW - inset));
        list.add(clamp((y + height) * screenH / videoH, inset, screenH - inset));
        return list;
    }

    private short clamp(int value, int min, int max) {
        return (short) Math.max(min, Math.min(max, value));
    }
}
