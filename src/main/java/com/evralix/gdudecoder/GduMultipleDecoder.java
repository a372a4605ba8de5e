/*
 * Takes video chunks from GduCommunication3's video listener and splits them into NAL units at
 * start codes. Each picture slice is joined with the non-slice units before it to form an access
 * unit. That unit goes to the inherited decoder, to an optional MP4 muxer, and to the listener.
 * mPending, mPrefix and the latest SPS and PPS carry state between calls. initSurfaceView must run
 * before init, begin starts the decoder only once, and startVideo arms recording, which begins at
 * the next I-frame once both SPS and PPS are known.
 */
package com.evralix.gdudecoder;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.view.Surface;

import com.evralix.gdusocket.GduCommunication3;
import com.evralix.sdk.codec.GduCodec;
import com.evralix.sdk.codec.H264SPSParser;
import com.evralix.sdk.model.SpsFrame;
import com.evralix.util.logs.RonLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * 接收飞机的 H.264 码流（Annex-B），按访问单元送入 GduCodec 解码，并可录制为 MP4
 */
public class GduMultipleDecoder extends GduCodec {
    /** 全名：GduCodec 的同名接口会遮住 import */
    private com.evralix.gdudecoder.OnDecoderListener mOnDecoderListener;
    /**
     * Holds the bytes from the last start code seen onward; they are carried across addStream
     * calls because one NAL can span several chunks.
     */
    private final ByteArrayOutputStream mPending = new ByteArrayOutputStream();
    /** 下一帧图像前的参数集、SEI 等 */
    private final ByteArrayOutputStream mPrefix = new ByteArrayOutputStream();
    /**
     * Latest SPS and PPS, start codes included; they feed the muxer's csd buffers and the
     * onSpsPpsGot callback.
     */
    private byte[] mSps;
    private byte[] mPps;
    /**
     * Set by begin and never cleared in this class, so any later begin call does nothing.
     */
    private boolean isBegun;

    private int mWidth;
    private int mHeight;
    private byte[] mInitSps;
    private byte[] mInitPps;
    private byte[] mInitVps;
    private Surface mSurface;

    private MediaMuxer mMuxer;
    private int mTrackIndex;
    private boolean isMuxerStarted;
    private long mMuxFrameCount;

    /**
     * With a null communication no listener is registered, so addStream, which is private, is
     * never fed by this instance.
     */
    public GduMultipleDecoder(GduCommunication3 communication) {
        super();
        if (communication != null) {
            communication.setOnVideoListener(new GduCommunication3.OnVideoListener() {
                @Override
                public void onVideo(byte[] data) {
                    addStream(data);
                }
            });
        }
    }

    public void setOnDecoderListener(com.evralix.gdudecoder.OnDecoderListener listener) {
        mOnDecoderListener = listener;
    }

    public void initSurfaceView(int width, int height, byte[] sps, byte[] pps, Surface surface) {
        initSurfaceView(width, height, sps, pps, null, surface);
    }

    /**
     * Only stores the values; nothing reaches the decoder until init is called.
     */
    public void initSurfaceView(int width, int height, byte[] sps, byte[] pps, byte[] vps, Surface surface) {
        mWidth = width;
        mHeight = height;
        mInitSps = sps;
        mInitPps = pps;
        mInitVps = vps;
        mSurface = surface;
    }

    /**
     * 用 initSurfaceView 给的参数启动解码器
     */
    public void init() {
        // Without a VPS the five-argument inherited init is used; with one, the six-argument form
        // is used.
        if (mInitVps == null) {
            init(mWidth, mHeight, mInitSps, mInitPps, mSurface);
        } else {
            init(mWidth, mHeight, mInitSps, mInitPps, mInitVps, mSurface);
        }
    }

    /**
     * 只启动一个解码线程，addDataToDecoder 也会调用这里
     */
    @Override
    public synchronized void begin() {
        // The check and set happen under this object's lock, so concurrent callers start the
        // inherited begin only once.
        if (!isBegun) {
            isBegun = true;
            super.begin();
        }
    }

    /**
     * 码流分片，按起始码切成 NAL
     */
    private synchronized void addStream(byte[] data) {
        mPending.write(data, 0, data.length);
        byte[] buffer = mPending.toByteArray();
        int start = -1;
        int i = 0;
        // Scans for 00 00 01; a zero byte just before it makes the code the 4-byte 00 00 00 01, so
        // the NAL boundary moves back one byte.
        while (i + 2 < buffer.length) {
            if (buffer[i] == 0 && buffer[i + 1] == 0 && buffer[i + 2] == 1) {
                int codeStart = (i > 0 && buffer[i - 1] == 0) ? i - 1 : i;
                // Example: buffer 00 00 00 01 67 ... 00 00 00 01 68 .... The match at i=1 gives
                // codeStart 0 and sets start to 0. The next match gives codeStart at the following
                // 00 and emits the SPS bytes from 0 up to it. The last NAL in a buffer is never
                // emitted here, because its end is unknown until the next start code arrives.
                if (start >= 0 && codeStart > start) {
                    onNal(Arrays.copyOfRange(buffer, start, codeStart));
                }
                start = codeStart;
                i += 3;
            } else {
                i++;
            }
        }
        // Keeps everything from the last start code onward for the next call; if no start code was
        // found at all, the whole buffer is dropped.
        mPending.reset();
        if (start >= 0) {
            mPending.write(buffer, start, buffer.length - start);
        }
    }

    private void onNal(byte[] nal) {
        // The start code length decides where the header byte sits, and the NAL type is its low
        // five bits: for example, 0x65 & 0x1f = 5 (an IDR slice) and 0x41 gives 1.
        int offset = nal[2] == 1 ? 3 : 4;
        int type = nal[offset] & 0x1f;
        // A slice closes the access unit: the prefix gathered since the last slice plus this
        // slice, with type 5 marking an I-frame.
        if (type == 5 || type == 1) {
            mPrefix.write(nal, 0, nal.length);
            byte[] unit = mPrefix.toByteArray();
            mPrefix.reset();
            onAccessUnit(unit, type == 5);
            return;
        }
        if (type == 7) {
            mSps = nal;
        } else if (type == 8) {
            // onSpsPpsGot fires only when the PPS bytes differ from the stored ones and an SPS is
            // already held, so repeated identical parameter sets don't notify again.
            boolean changed = mPps == null || !Arrays.equals(mPps, nal);
            mPps = nal;
            if (changed && mSps != null && mOnDecoderListener != null) {
                mOnDecoderListener.onSpsPpsGot(mSps, mPps);
            }
        }
        // Every non-slice NAL, parameter sets included, is buffered so the next access unit
        // carries it in front of its slice.
        mPrefix.write(nal, 0, nal.length);
    }

    private void onAccessUnit(byte[] unit, boolean isI) {
        // Each unit goes first to the decoder, then to the recorder, then to the listener, all on
        // the thread that called addStream and while this object's lock is held.
        addDataToDecoder(unit, unit.length, isI);
        writeVideo(unit, isI);
        if (mOnDecoderListener != null) {
            mOnDecoderListener.onH264Got(unit, unit.length);
        }
    }

    /**
     * 从下一个 I 帧开始写入 dir/name
     */
    public synchronized void startVideo(String dir, String name) {
        // Closes any current recording first, so a second call switches to the new file.
        stopVideo();
        new File(dir).mkdirs();
        try {
            // On IOException mMuxer stays null, and writeVideo skips every unit until the next
            // successful startVideo.
            mMuxer = new MediaMuxer(new File(dir, name).getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (IOException e) {
            RonLog.LogE("startVideo " + e.getMessage());
        }
    }

    public synchronized void stopVideo() {
        if (mMuxer == null) {
            return;
        }
        try {
            // MediaMuxer.stop is valid only after start, so a muxer that never saw an I-frame is
            // only released.
            if (isMuxerStarted) {
                mMuxer.stop();
            }
            mMuxer.release();
        } catch (IllegalStateException e) {
            RonLog.LogE("stopVideo " + e.getMessage());
        }
        mMuxer = null;
        isMuxerStarted = false;
    }

    private synchronized void writeVideo(byte[] unit, boolean isI) {
        if (mMuxer == null) {
            return;
        }
        if (!isMuxerStarted) {
            // The muxer can start only on a key frame with both parameter sets known, so any units
            // before that are not recorded.
            if (!isI || mSps == null || mPps == null) {
                return;
            }
            // SpsFrame receives the SPS without its start code. The width and height parsed from
            // it size the track, and the Annex-B SPS and PPS become csd-0 and csd-1.
            int offset = mSps[2] == 1 ? 3 : 4;
            SpsFrame spsFrame = new SpsFrame().getSpsFrame(Arrays.copyOfRange(mSps, offset, mSps.length));
            if (spsFrame == null) {
                return;
            }
            H264SPSParser parser = new H264SPSParser();
            MediaFormat format = MediaFormat.createVideoFormat("video/avc", parser.getWidth(spsFrame), parser.getHeight(spsFrame));
            format.setByteBuffer("csd-0", ByteBuffer.wrap(mSps));
            format.setByteBuffer("csd-1", ByteBuffer.wrap(mPps));
            mTrackIndex = mMuxer.addTrack(format);
            mMuxer.start();
            isMuxerStarted = true;
            mMuxFrameCount = 0;
        }
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        // Timestamps assume a fixed 30 fps whatever the arrival time: frame n is stamped n * 33333
        // µs, so the third frame (n=2) is at 66666 µs.
        info.set(0, unit.length, mMuxFrameCount++ * (1000000 / 30), isI ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
        mMuxer.writeSampleData(mTrackIndex, ByteBuffer.wrap(unit), info);
    }
}
