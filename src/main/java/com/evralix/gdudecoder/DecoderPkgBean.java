/*
 * One frame queued for decoding. Only the first position bytes of data are meaningful, and isI
 * marks an I-frame.
 */
package com.evralix.gdudecoder;

/**
 * 待解码的一帧
 */
public class DecoderPkgBean {
    public byte[] data;
    /** 有效长度 */
    public int position;
    public boolean isI;
}
