/*
 * Mutable rectangle in video coordinates: position x, y plus width and height, all floats.
 */
package com.evralix.math;

/**
 * 视频坐标中的矩形
 */
public class Rectangle {
    public float x;
    public float y;
    public float width;
    public float height;

    public Rectangle(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
