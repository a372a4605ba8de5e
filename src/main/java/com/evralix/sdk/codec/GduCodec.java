/*
 * Decodes a stream of compressed H.264 or H.265 frames onto a Surface with Android MediaCodec,
 * using one background worker thread. Callers copy frames into a bounded queue with
 * addDataToDecoder, and the first call starts the worker; decoding only begins after init has
 * created, configured and started a codec. Each pass of the worker takes one queued frame, feeds
 * it to the codec, renders every output buffer that is ready, then sleeps for a time set by how
 * many frames are waiting. The worker and the calling threads share the codec, the parameter sets
 * in use and plain boolean flags. After repeated input or output failures the codec is
 * reconfigured; stopDecoder makes the worker release it, and stop ends the worker loop.
 */
package com.evralix.sdk.codec;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Message;
import android.view.Surface;

import com.evralix.common.GlobalVariable;
import com.evralix.config.GlobalConfig;
import com.evralix.drone.GimbalType;
import com.evralix.drone.PlanType;
import com.evralix.gdudecoder.DecoderPkgBean;
import com.evralix.gdusocketmodel.GlobalVariableTest;
import com.evralix.sdk.model.SpsFrame;
import com.evralix.util.DataUtil;
import com.evralix.util.logs.RonLog;
import com.evralix.util.logs.RonLog2File;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 解码
 */

public class GduCodec {
    /**
     * Set by stopDecoder. While a codec exists, the worker then calls onDestroyDecoder, which
     * clears the flag once release succeeds; if the codec is already null, the worker clears it
     * itself.
     */
    public boolean decoderIsStop;
    /**
     * While true, the worker sleeps in 500 ms steps and does not poll the queue, so incoming
     * frames pile up until the queue is full.
     */
    public boolean isPauseDecoder;
    private String TAG = "RonDecoder";

    /**
     * Used only by resetMediaCodec, to read the frame size out of a new SPS; mH265SPSParser plays
     * the same role for H.265.
     */
    private H264SPSParser mH264SPSParser = null;
    private H265SPSParser mH265SPSParser = null;

    //解码速率控制相关参数
    private final int RESET_MEDIACODEC = 1;
    /**
     * Sleep in milliseconds between worker passes when at most one frame is waiting; at about one
     * frame per pass this caps decoding near 1000 / 31 ≈ 32 frames per second.
     */
    private final int BASE_DECODE_PERIOD_TIME = 31;

    /**
     * Created with a capacity of 50. Because offer does not block, a frame added while 50 are
     * waiting is dropped without notice.
     */
    private BlockingQueue<DecoderPkgBean> waitQueue;
    /**
     * Loop condition of the worker thread; begin sets it and stop clears it.
     */
    private boolean isDecoding;
    /**
     * True once the codec has been released. changeDecoderConfig skips stop() while it is set.
     */
    private boolean isReleaseDecoder;
    /**
     * Until an I-frame arrives, decodeData drops every other frame. onPause and onResume clear it
     * so decoding restarts on a key frame.
     */
    private boolean hadGetFirstFrame;
    private boolean DecoderHadInit;
    private Thread thread;

    /**
     * Makes the first addDataToDecoder call start the worker thread. Nothing in this class clears
     * it, so that path starts the thread only once per instance.
     */
    private boolean isStartDecoder;

    private MediaCodec mMediaCodecDecoder = null;
    /**
     * A single BufferInfo is reused by every dequeueOutputBuffer call on the worker thread.
     */
    private MediaCodec.BufferInfo info;

    private OnDecoderListener mOnDecoderListener;
    private Surface surface;
    /**
     * Frame size used for the last configuration. resetMediaCodec compares a newly parsed SPS size
     * against this pair to decide whether to reconfigure.
     */
    private int mLastSPSWidth;
    private int mLastSPSHeight;
    /**
     * Count of frames queued to the codec, used to build a presentation time spaced at 30 frames
     * per second.
     */
    private int mFrameIndex = 0;
    private int mFrameOut = 0;
    private int inIndex, outIndex;
    /**
     * Parameter sets the codec was last configured with. Recovery paths in decodeData rebuild the
     * codec from these, and isSameSpsPps compares them with the mCurrent sets.
     */
    private byte[] mUsedSps;
    private byte[] mUsedPps;
    private byte[] mUsedVps;

    /**
     * Parameter sets compared with the ones in use by isSameSpsPps and passed to
     * changeDecoderConfig by resetMediaCodec. changeDecoderConfig clears mCurrentVps when it
     * switches to H.264.
     */
    private byte[] mCurrentSps;
    private byte[] mCurrentPps;
    private byte[] mCurrentVps;

    /**
     * Filled by getCurrentVideoWH before each input attempt, so that recovery calls use the size
     * the global settings currently select.
     */
    private int mCurrentWidth, mCurrentHeight;

    private boolean isH265;

    private long lastDecoerTime;
    /**
     * Worker sleep in milliseconds, recomputed by calculateSleepTime after every decoded pass.
     */
    private long needSleepTime = 32;
    private long lastReceiveDataTime = 0;

    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * builds this object. A RESET_MEDIACODEC message runs resetMediaCodec on that thread, not on
     * the worker.
     */
    private Handler mHandler;
    private boolean needReleaseAndNoRender;

    /**
     * Consecutive failures to get an input buffer, and consecutive queued frames with no output
     * buffer. Each triggers a reconfiguration when it reaches 100.
     */
    private int mDecoderDeadCount, mDecoderOutDeadCount;
    private boolean isGetFirstSp = false;


    private long mDecoderQueueTimeout = 0;

    /**
     * Running totals of output and input failures. The init methods reset them, and the status
     * strings report them.
     */
    private long mDecoderOutIndexErrorNum = 0;
    private long mDecoderInIndexErrorNum = 0;
    private long lastGetTime;
    private int lengthData;
    private long mDelayStartTime;
    private long mDelayTime;

    /**
     * Must run on a thread that has a Looper, because initHandler creates a Handler bound to the
     * current thread's Looper.
     */
    public GduCodec() {
        mH264SPSParser = new H264SPSParser();
        mH265SPSParser = new H265SPSParser();
        waitQueue = new LinkedBlockingQueue<DecoderPkgBean>(50);
        info = new MediaCodec.BufferInfo();
        initHandler();
    }

    /**
     * The frame is copied, so the caller may reuse data once this returns. length must not exceed
     * data.length, or arraycopy throws. A null data queues an all-zero array of length bytes.
     * position records the valid byte count that decodeData later feeds to the codec.
     */
    public void addDataToDecoder(byte[] data, int length, boolean isI) {
        if (!isStartDecoder) {
            isStartDecoder = true;
            begin();
        }
        DecoderPkgBean frameData = new DecoderPkgBean();
        frameData.data = new byte[length];
        frameData.position = length;
        frameData.isI = isI;
        if (data != null)
            System.arraycopy(data, 0, frameData.data, 0, length);
        waitQueue.offer(frameData);
    }

    /**
     * isDecoding is set before the thread starts, so the worker's first loop check already passes.
     */
    public void begin() {
        isDecoding = true;
        thread = new Thread(runnable);
        thread.start();
    }

    /**
     * resetMediaCodec runs on the handler's thread whenever a message with what equal to
     * RESET_MEDIACODEC (1) is handled; other message codes are ignored.
     */
    private void initHandler() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case RESET_MEDIACODEC:
                        resetMediaCodec();
                        break;
                }

            }
        };
    }

    public void setOnDecoderListener(OnDecoderListener listener) {
        mOnDecoderListener = listener;
    }

    public boolean isDecoderHadInit() {
        return DecoderHadInit;
    }

    /**
     * Called by the worker after a failed input dequeue. It tears down any existing codec and
     * builds a new one of the type chosen by whether vps is null. Unlike init, it does not store
     * surface, width or height in fields and does not return early when a codec exists. If
     * creation or configuration fails, only GlobalVariableTest.isInitDecoder is updated:
     * DecoderHadInit keeps its previous value, and the field holds either null or an unconfigured
     * codec.
     */
    public void reInit(int width, int height, byte[] sps, byte[] pps, byte[] vps, Surface surface) {
        RonLog.LogE("test d reInit reInit vps");
        if (mMediaCodecDecoder != null) {
            try {
                // stop throws on a codec in an error state. That is ignored so release still runs.
                try {
                    mMediaCodecDecoder.stop();
                } catch (IllegalStateException e) {
                }
                // Set before release so that, even if release throws, changeDecoderConfig will not
                // call stop() on this codec.
                isReleaseDecoder = true;
                mMediaCodecDecoder.release();
            } catch (Exception e) {
                RonLog.LogE("test decoder reInit " + e.getMessage());
            }
            RonLog.LogE("test decoder reInit mMediaCodecDecoder = null");
            mMediaCodecDecoder = null;
        }
        mUsedSps = sps;
        mUsedPps = pps;
        mUsedVps = vps;
        isH265 = false;
        if (vps != null) {
            isH265 = true;
        }
        MediaFormat format = getMediaFormat(isH265, sps, pps, vps, width, height);
        try {
            decoderIsStop = false;
            if (isH265) {
                mMediaCodecDecoder = MediaCodec.createDecoderByType("video/hevc");
            } else {
                mMediaCodecDecoder = MediaCodec.createDecoderByType("video/avc");
            }
            mMediaCodecDecoder.configure(format, surface, null, 0);
            mMediaCodecDecoder.start();
            isReleaseDecoder = false;
            DecoderHadInit = true;
            GlobalVariableTest.isInitDecoder = true;
        } catch (IOException e) {
            e.printStackTrace();
            GlobalVariableTest.isInitDecoder = false;
        } catch (IllegalStateException e) {
            GlobalVariableTest.isInitDecoder = false;
        } catch (IllegalArgumentException e) {
            GlobalVariableTest.isInitDecoder = false;
        }
    }

    /**
     * Does nothing when a codec already exists, apart from resetting the error counters. A
     * non-null vps selects HEVC; otherwise AVC is used. Only a fully configured and started codec
     * sets DecoderHadInit, which the worker needs before it polls any frame.
     */
    public void init(int width, int height, byte[] sps, byte[] pps, byte[] vps, Surface surface) {
        RonLog.LogE("test decoder init vps");
        mDecoderOutIndexErrorNum = 0;
        mDecoderInIndexErrorNum = 0;
        if (mMediaCodecDecoder != null) {
            RonLog.LogE("test decoder not null");
            return;
        }
        mUsedSps = sps;
        mUsedPps = pps;
        mUsedVps = vps;
        mLastSPSHeight = height;
        mLastSPSWidth = width;
        this.surface = surface;
        MediaFormat format;
        isH265 = false;
        if (vps != null) {
            isH265 = true;
        }
        format = getMediaFormat(isH265, sps, pps, vps, width, height);
        try {
            decoderIsStop = false;
            if (isH265) {
                mMediaCodecDecoder = MediaCodec.createDecoderByType("video/hevc");
            } else {
                mMediaCodecDecoder = MediaCodec.createDecoderByType("video/avc");
            }
            mMediaCodecDecoder.configure(format, surface, null, 0);
            mMediaCodecDecoder.start();
            DecoderHadInit = true;
            isReleaseDecoder = false;
            GlobalVariableTest.isInitDecoder = true;
        } catch (IOException e) {
            e.printStackTrace();
            GlobalVariableTest.isInitDecoder = false;
        } catch (IllegalStateException e) {
            GlobalVariableTest.isInitDecoder = false;
        } catch (NullPointerException e) {
            GlobalVariableTest.isInitDecoder = false;
        }
    }

    /**
     * Always builds an AVC decoder from SPS and PPS alone. mUsedVps and isH265 keep whatever
     * values they had before.
     */
    public void init(int width, int height, byte[] sps, byte[] pps, Surface surface) {
        RonLog.LogE("test decoder init pps");
        mDecoderOutIndexErrorNum = 0;
        mDecoderInIndexErrorNum = 0;
        if (mMediaCodecDecoder != null) {
            RonLog.LogE("test decoder not null");
            return;
        }
        mUsedSps = sps;
        mUsedPps = pps;
        mLastSPSHeight = height;
        mLastSPSWidth = width;
        this.surface = surface;
        MediaFormat format;
        format = getMediaFormat(false, sps, pps, null, width, height);
        try {
            decoderIsStop = false;
            mMediaCodecDecoder = MediaCodec.createDecoderByType("video/avc");
            mMediaCodecDecoder.configure(format, surface, null, 0);
            mMediaCodecDecoder.start();
            DecoderHadInit = true;
            isReleaseDecoder = false;
            GlobalVariableTest.isInitDecoder = true;
        } catch (IOException e) {
            e.printStackTrace();
            GlobalVariableTest.isInitDecoder = false;
        } catch (IllegalStateException e) {
            GlobalVariableTest.isInitDecoder = false;
        } catch (NullPointerException e) {
            GlobalVariableTest.isInitDecoder = false;
        }
    }


    /**
     * Reconfigures the existing codec in place rather than creating a new one: stop returns it to
     * the uninitialized state, and then configure and start run again with the given parameter
     * sets. It returns false only when there is no codec. Codec exceptions propagate to the
     * caller. The zero-size and 1088 corrections only affect values passed to getMediaFormat,
     * which replaces them anyway.
     */
    public boolean changeDecoderConfig(int width, int height, byte[] sps, byte[] pps, byte[] vps) throws IllegalStateException, IllegalArgumentException, MediaCodec.CryptoException {
        RonLog.LogE("test decodeData changeDecoderConfig " + width + " " + height);
        if (height == 0 || width == 0) {
            if (GlobalVariable.sResolutionRate == 1) {
                width = 1920;
                height = 1080;
            } else {
                width = 1280;
                height = 720;
            }
        }
        if (height == 1088) {
            height = 1080;
        }
        if (mMediaCodecDecoder == null) {
            RonLog.LogE("test decoder changeDecoderConfig is null");
            return false;
        }
        if (!isReleaseDecoder)
            mMediaCodecDecoder.stop();
        // A null vps switches to H.264 and clears both stored VPS arrays, so a later recovery does
        // not rebuild an HEVC format.
        if (vps != null) {
            isH265 = true;
        } else {
            isH265 = false;
            mCurrentVps = null;
            mUsedVps = null;
        }
        if (mMediaCodecDecoder == null) {
            return false;
        }
        MediaFormat format = getMediaFormat(isH265, sps, pps, vps, width, height);
        mUsedSps = sps;
        mUsedPps = pps;
        mUsedVps = vps;
        mMediaCodecDecoder.configure(format, surface, null, 0);
        mMediaCodecDecoder.start();
        DecoderHadInit = true;
        isReleaseDecoder = false;
        return true;
    }

    /**
     * The width and height arguments are always replaced: sResolutionRate 1 gives 1920x1080 and
     * any other value gives 1280x720. Following MediaCodec's codec-specific-data keys, HEVC takes
     * VPS, SPS and PPS joined in csd-0, while AVC takes SPS in csd-0 and PPS in csd-1.
     */
    private MediaFormat getMediaFormat(boolean isH265, byte[] SPS, byte[] PPS, byte[] VPS, int videoWidth, int videoHeight) {
        String format = "video/avc";
        if (isH265) {
            format = "video/hevc";
        }
        MediaFormat mediaFormat;

        if (GlobalVariable.sResolutionRate == 1) {
            videoWidth = 1920;
            videoHeight = 1080;
        } else {
            videoWidth = 1280;
            videoHeight = 720;
        }
        mediaFormat = MediaFormat.createVideoFormat(format, videoWidth, videoHeight);
        if (isH265) {
            mediaFormat.setByteBuffer("csd-0", ByteBuffer.wrap(getCsd(VPS, SPS, PPS)));
        } else {
            mediaFormat.setByteBuffer("csd-0", ByteBuffer.wrap(SPS));
            mediaFormat.setByteBuffer("csd-1", ByteBuffer.wrap(PPS));
        }

        return mediaFormat;
    }

    /**
     * The worker releases the codec on its next pass. The empty packet offered here carries null
     * data, which decodeData discards.
     */
    public void stopDecoder() {
        DecoderHadInit = false;
        decoderIsStop = true;
        waitQueue.offer(new DecoderPkgBean());
    }

    /**
     * The worker leaves its loop on its next check, which may be up to a 500 ms sleep away, and
     * then releases the codec.
     */
    public void stop() {
        isDecoding = false;
    }

    public int getLostPacent() {
        return -1;
    }

    /**
     * Frames queued during the pause are discarded, and decoding waits for the next I-frame.
     */
    public void onResume() {
        isPauseDecoder = false;
        waitQueue.clear();
        hadGetFirstFrame = false;
    }

    public void onPause() {
        hadGetFirstFrame = false;
        isPauseDecoder = true;
    }

    /**
     * Runs on the worker thread. stop errors are ignored. If release throws IllegalStateException,
     * the method waits 100 ms and retries, up to three times. Only a successful attempt clears
     * decoderIsStop. After three failures a last release is made with no catch, and the field is
     * nulled only if that call returns normally.
     */
    private void onDestroyDecoder() {
        if (mMediaCodecDecoder == null) {
            return;
        }
        // up to three release attempts, pausing between failures
        for (int i = 0; i < 3; i++) {
            try {
                try {
                    mMediaCodecDecoder.stop();
                } catch (IllegalStateException e) {
                }
                mMediaCodecDecoder.release();
                isReleaseDecoder = true;
                RonLog.LogE("test decoder onDestroyDecoder 1 mMediaCodecDecoder = null");
                mMediaCodecDecoder = null;
                decoderIsStop = false;
                return;
            } catch (IllegalStateException e) {
                e.printStackTrace();
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
        }
        if (mMediaCodecDecoder != null) {
            mMediaCodecDecoder.release();
        }
        RonLog.LogE("test decoder onDestroyDecoder 2 mMediaCodecDecoder = null");
        mMediaCodecDecoder = null;
    }

    /**
     * Each pass does one of three things: destroys the codec if a stop was requested, waits 500 ms
     * if there is no usable codec or decoding is paused, or decodes one frame and then sleeps. An
     * IllegalStateException from decoding skips that pass's sleep. An interrupt ends the loop, and
     * the codec is still released.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                while (isDecoding) {
                    if (mMediaCodecDecoder != null) {
                        if (decoderIsStop) {
                            onDestroyDecoder();
                            continue;
                        }
                        if (!DecoderHadInit || isPauseDecoder) {
                            //未初始化完成或暂停了解码,等待
                            Thread.sleep(500);
                        } else {
                            try {
                                decodeData();
                                calculateSleepTime();
                                Thread.sleep(needSleepTime);
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        decoderIsStop = false;
                        Thread.sleep(500);
                    }
                }
            } catch (InterruptedException e) {
            }
            onDestroyDecoder();
        }
    };

    /**
     * 根据现在缓存数量计算休眠时间
     */
    private void calculateSleepTime() {
        // The more frames are waiting, the shorter the sleep, so a backlog drains faster. For
        // example, four queued frames give 28 ms, and with the GIMBAL_8KC gimbal type that becomes
        // 36 ms.
        if (waitQueue != null) {
            int num = waitQueue.size();
            if (num > 5) {
                needSleepTime = 23;
            } else if (num > 4) {
                needSleepTime = 27;
            } else if (waitQueue.size() > 3) {
                needSleepTime = 28;
            } else if (waitQueue.size() > 2) {
                needSleepTime = 29;
            } else if (waitQueue.size() > 1) {
                needSleepTime = 30;
            } else {
                needSleepTime = BASE_DECODE_PERIOD_TIME;
            }
        }
        if (GlobalVariable.gimbalType == GimbalType.GIMBAL_FOUR_LIGHT) {
            needSleepTime += 6;
        } else if (GlobalVariable.gimbalType == GimbalType.GIMBAL_8KC) {
            needSleepTime += 8;
        }
    }

    /**
     * Time of the last frame that got an input buffer, set after its outputs are drained.
     */
    long lastDecoderTime;

    @TargetApi(21)
    private void decodeData() throws InterruptedException, IllegalStateException {
        if (waitQueue == null) {
            return;
        }
        // A zero timeout makes the poll return at once with null when the queue is empty, so an
        // idle pass does nothing but sleep.
        DecoderPkgBean frameData = waitQueue.poll(0, TimeUnit.MILLISECONDS);
        if (frameData != null) {
            if (frameData.data == null || frameData.data.length == 0) return;
            if (mMediaCodecDecoder == null) return;
            boolean isIframe = frameData.isI;
            int dataLen = frameData.data.length;
            if (GlobalConfig.DEBUG) {
                GlobalVariableTest.isRestartStream = false;
                // Debug throughput only. Once more than 450 ms have passed, the accumulated bytes
                // become KB/s: for example, 90000 bytes over 500 ms gives 90000 * 1000 / 1024 /
                // 500 = 175.
                lengthData += frameData.position;
                if (System.currentTimeMillis() - lastGetTime > 450) {
                    GlobalVariableTest.receiverDataLength = lengthData * 1000 / 1024 / (int) (System.currentTimeMillis() - lastGetTime);
                    lengthData = 0;
                    lastGetTime = System.currentTimeMillis();
                }
            }
            // The codec cannot decode predicted frames without a preceding key frame, so
            // everything before the first I-frame is dropped.
            if (hadGetFirstFrame == false) {
                if (frameData.isI) {
                    hadGetFirstFrame = true;
                } else {
                    return;
                }
            }
            int frameRate = 30;
            // Refreshes mCurrentWidth and mCurrentHeight so that the recovery calls below use the
            // size selected by the current settings.
            getCurrentVideoWH();
            try {
                // Failing to get an input buffer means the codec is unusable. After a 2 s pause it
                // is released and rebuilt from the current size and the parameter sets in use, and
                // the frame is lost.
                inIndex = mMediaCodecDecoder.dequeueInputBuffer(0);
            } catch (Exception e) {
                DecoderHadInit = false;
                Thread.sleep(2000);
                reInit(mCurrentWidth, mCurrentHeight, mUsedSps, mUsedPps, mUsedVps, surface);
                return;
            }
            if (inIndex >= 0) {
                // Integer division gives 33333 µs per frame, so frame 3 is stamped 99999 µs.
                long presentTimeUs = (long) mFrameIndex++ * (1000000 / frameRate);
                ByteBuffer byteBuffer = mMediaCodecDecoder.getInputBuffer(inIndex);
                byteBuffer.clear();

                byteBuffer.put(frameData.data, 0, frameData.position);
                mMediaCodecDecoder.queueInputBuffer(inIndex, 0, frameData.position, presentTimeUs, 0);
                mDecoderDeadCount = 0;
                try {
                    // Only one zero-wait check is made for output here. A frame that is not ready
                    // yet is picked up by a later pass.
                    outIndex = mMediaCodecDecoder.dequeueOutputBuffer(info, 0);
                } catch (Exception e) {
                    outIndex = MediaCodec.INFO_TRY_AGAIN_LATER;
                    RonLog.LogE("test dequeueOutputBuffer " + e.getMessage());
                }
                if (outIndex >= 0) {
                    // The listener receives the compressed input packet that was just queued, not
                    // the decoded picture, and only when some output buffer was ready.
                    if (mOnDecoderListener != null) {
                        mOnDecoderListener.onDataGot(frameData);
                    }
                    mDecoderOutDeadCount = 0;
                } else {
                    mDecoderOutIndexErrorNum++;
                    mDecoderOutDeadCount++;
                    // After 100 consecutive queued frames without any output buffer, the codec is
                    // stopped and reconfigured with the parameter sets in use. Any successful
                    // output resets the count.
                    if (mDecoderOutDeadCount == 100) {
                        mDecoderOutDeadCount = 0;
                        changeDecoderConfig(mCurrentWidth, mCurrentHeight, mUsedSps, mUsedPps, mUsedVps);
                    }
                }
                needReleaseAndNoRender = false;
                // Drains every output buffer that is ready. A non-negative index is a real buffer;
                // releasing it with render set to true sends the picture to the configured
                // Surface. The loop ends when dequeue returns a negative status.
                while (outIndex > -1) {
                    mFrameOut++;
                    GlobalVariable.isPreviewing = true;
                    switch (outIndex) {
                        case MediaCodec.INFO_TRY_AGAIN_LATER:
                        case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                        case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                            break;
                        default:
                            if (needReleaseAndNoRender) {
                                mMediaCodecDecoder.releaseOutputBuffer(outIndex, false);
                            } else {
                                try {
                                    mMediaCodecDecoder.releaseOutputBuffer(outIndex, true);
                                    long currentTime = System.currentTimeMillis();
                                    if (lastReceiveDataTime == 0) {
                                        lastReceiveDataTime = currentTime;
                                    }
                                    lastReceiveDataTime = currentTime;
                                    lastDecoerTime = currentTime;
                                } catch (IllegalStateException e) {
                                    e.printStackTrace();
                                    RonLog.LogE("test dequeueOutputBuffer " + e.getMessage());
                                }
                            }
                            break;
                    }
                    try {
                        outIndex = mMediaCodecDecoder.dequeueOutputBuffer(info, 0);
                    } catch (IllegalStateException e) {
                        outIndex = MediaCodec.INFO_TRY_AGAIN_LATER;
                        RonLog.LogE("test dequeueOutputBuffer " + e.getMessage());
                    }
                    needReleaseAndNoRender = false;
                }
                lastDecoderTime = System.currentTimeMillis();
                // Drops the reference to the frame bytes once they have been copied into the
                // codec's input buffer.
                frameData.data = null;
                frameData = null;
            } else {
                // With no free input buffer, the polled frame is lost. After 100 such passes in a
                // row, roughly 3.1 s at the 31 ms base sleep, the codec is reconfigured with the
                // parameter sets in use. DecoderHadInit is cleared first and set again only if
                // reconfiguration succeeds.
                mDecoderInIndexErrorNum++;
                mDecoderDeadCount++;
                if (mDecoderDeadCount == 100) {
                    mDecoderDeadCount = 0;
                    DecoderHadInit = false;
                    RonLog.LogD("test decodeData 22222aaaa mDecoderDeadCount " + mDecoderDeadCount);
                    changeDecoderConfig(mCurrentWidth, mCurrentHeight, mUsedSps, mUsedPps, mUsedVps);
                }
            }
        }
    }

    /**
     * The result does not depend on sCodingFormat: sResolutionRate 1 gives 1920x1080, anything
     * else 1280x720. The ByrT_IR_1K gimbal overrides this with 1280x1024 when sCameraLightType is
     * 0 and 1280x720 otherwise.
     */
    private void getCurrentVideoWH() {
        if (GlobalVariable.sCodingFormat == 1) {
            if (GlobalVariable.sResolutionRate == 1) {
                mCurrentWidth = 1920;
                mCurrentHeight = 1080;
            } else {
                mCurrentWidth = 1280;
                mCurrentHeight = 720;
            }
        } else {
            if (GlobalVariable.sResolutionRate == 1) {
                mCurrentWidth = 1920;
                mCurrentHeight = 1080;
            } else {
                mCurrentWidth = 1280;
                mCurrentHeight = 720;
            }
        }
        if (GlobalVariable.gimbalType == GimbalType.ByrT_IR_1K) {
            if (GlobalVariable.sCameraLightType == 0) {
                mCurrentWidth = 1280;
                mCurrentHeight = 1024;
            } else {
                mCurrentWidth = 1280;
                mCurrentHeight = 720;
            }
        }
    }


    /**
     * Acts only for the MGP12 plan type and only when the current SPS or PPS differs from the sets
     * in use. The listener is told about the change (type 0x02 for H.265, 0x01 for H.264) before
     * the SPS is parsed. The codec is reconfigured only if the size parsed from the SPS differs
     * from the last configured size.
     */
    private void resetMediaCodec() {
        if (GlobalVariable.planType == PlanType.MGP12) {
            if (isSameSpsPps()) {
                return;
            }
            if (mOnDecoderListener != null) {
                byte type;
                if (isH265) {
                    type = 0x02;
                } else {
                    type = 0x01;
                }
                mOnDecoderListener.onParameterChanged(GlobalVariable.sVideoPSList, type);
            }
            // At least 8 bytes are required; the leading four bytes are removed before parsing.
            if (mCurrentSps == null || mCurrentSps.length < 8) {
                return;
            }
            int spslen = mCurrentSps.length;
            byte[] sps = new byte[spslen - 4];
            System.arraycopy(mCurrentSps, 4, sps, 0, spslen - 4);
            int currentWidth = 0, currentHeight = 0;
            if (isH265) {
                H265SPSParser.vc_params_t params_t = mH265SPSParser.parseSequenceParameterSet(sps, sps.length + 3);
                if (params_t == null) {
                    return;
                }
                currentWidth = params_t.width;
                currentHeight = params_t.height;
            } else {
                SpsFrame currentSPSFrame = new SpsFrame().getSpsFrame(sps);
                if (currentSPSFrame == null) {
                    return;
                }
                currentWidth = mH264SPSParser.getWidth(currentSPSFrame);
                currentHeight = mH264SPSParser.getHeight(currentSPSFrame);
            }

            if (mLastSPSWidth != currentWidth || mLastSPSHeight != currentHeight) {
                RonLog2File.getSingle().saveData(" test changeDecoderConfig ");
                RonLog.LogD("test changeDecoderConfig  currentWidth " + currentWidth + " " + currentHeight + " mLastH " + mLastSPSHeight + " mLastW " + mLastSPSWidth);
                mLastSPSWidth = currentWidth;
                mLastSPSHeight = currentHeight;
                changeDecoderConfig(currentWidth, currentHeight, mCurrentSps, mCurrentPps, mCurrentVps);
            }
        }
    }

    /**
     * 判断是否与当前的SPS/PPS相同
     */
    private boolean isSameSpsPps() {
        // Any missing array counts as different, so resetMediaCodec goes on to check the frame
        // size. The VPS is not compared.
        if (mCurrentPps == null || mCurrentSps == null || mUsedSps == null || mUsedPps == null) {
            return false;
        }
        if (mCurrentSps.length != mUsedSps.length || mCurrentPps.length != mUsedPps.length) {
            return false;
        }
        for (int i = 0; i < mCurrentPps.length; i++) {
            if (mCurrentPps[i] != mUsedPps[i]) {
                return false;
            }
        }
        for (int i = 0; i < mCurrentSps.length; i++) {
            if (mCurrentSps[i] != mUsedSps[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Callbacks run on the thread that triggers them: onDataGot on the decoding worker, and
     * onParameterChanged on the thread that handles mHandler's messages.
     */
    public interface OnDecoderListener {
        void onParameterChanged(List<byte[]> vpsAllData, byte type);

        void onParameterSetGot(List<byte[]> vpsAllData, byte type);

        void onDataGot(DecoderPkgBean bean);

        void OnYUVGot(byte[] data, int selectedResolution);
    }


    public void decoderParamChanged() {
        RonLog.LogD("test decoderParamChanged");
        isGetFirstSp = false;
    }

    public void decoderDelay(long time) {
        mDelayStartTime = System.currentTimeMillis();
        mDelayTime = time;
    }

    /**
     * Logs at most the first 70 bytes. Each value is followed by ",0x", so the first value has no
     * prefix and the text ends with a trailing ",0x".
     */
    private void printData(String name, byte[] datas) {
        StringBuilder buffer = new StringBuilder();
        int len = datas.length;
        if (len > 70) len = 70;
        for (int i = 0; i < len; i++) {
            buffer.append(DataUtil.byte2Hex(datas[i]) + ",0x");
        }
        RonLog.LogD("test rtcm " + name + "   " + buffer.toString());
    }

    /**
     * Publishes the same status text that getDecoderInfo returns, writing it to
     * GlobalVariableTest.decoderStatus instead.
     */
    private void isDecoderNull() {
        boolean isDecoderNull = false;
        if (mMediaCodecDecoder == null) {
            isDecoderNull = true;
        }
        StringBuffer buffer = new StringBuffer();
        buffer.append(" isDecoderNull ").append(isDecoderNull).append(" isDecoding ").append(isDecoding).append(" decoderIsStop ").append(decoderIsStop).append(" DecoderHadInit ").append(DecoderHadInit).append(" isPauseDecoder ").append(isPauseDecoder).append(" isPreviewing ").append(GlobalVariable.isPreviewing)
                .append(" InIndexErrorNum ").append(mDecoderInIndexErrorNum).append(" OutIndexErrorNum ").append(mDecoderOutIndexErrorNum);


        GlobalVariableTest.decoderStatus = buffer.toString();
    }

    public String getDecoderInfo() {
        boolean isDecoderNull = false;
        if (mMediaCodecDecoder == null) {
            isDecoderNull = true;
        }
        StringBuffer buffer = new StringBuffer();
        buffer.append(" isDecoderNull ").append(isDecoderNull).append(" isDecoding ").append(isDecoding).append(" decoderIsStop ").append(decoderIsStop).append(" DecoderHadInit ").append(DecoderHadInit).append(" isPauseDecoder ").append(isPauseDecoder).append(" isPreviewing ").append(GlobalVariable.isPreviewing)
                .append(" InIndexErrorNum ").append(mDecoderInIndexErrorNum).append(" OutIndexErrorNum ").append(mDecoderOutIndexErrorNum);
        return buffer.toString();
    }

    /**
     * Joins the three parameter sets in the order VPS, SPS, PPS. For example, lengths 24, 40 and 8
     * give a 72-byte array with SPS at offset 24 and PPS at offset 64. A null argument throws
     * NullPointerException.
     */
    private byte[] getCsd(byte[] VPS, byte[] SPS, byte[] PPS) {
        byte[] data = new byte[VPS.length + SPS.length + PPS.length];
        System.arraycopy(VPS, 0, data, 0, VPS.length);
        System.arraycopy(SPS, 0, data, VPS.length, SPS.length);
        System.arraycopy(PPS, 0, data, VPS.length + SPS.length, PPS.length);
        return data;
    }
}
