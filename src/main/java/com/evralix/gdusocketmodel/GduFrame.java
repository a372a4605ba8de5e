/*
 * Legacy reply frame holding only its content bytes.
 */
package com.evralix.gdusocketmodel;

/**
 * 旧版应答帧，只带内容
 */
public class GduFrame {
    public byte[] frameContent;
}
