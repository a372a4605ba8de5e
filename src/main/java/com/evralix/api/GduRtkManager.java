/*
 * Runs a network RTK session: it opens an NTRIP caster connection through NetWorkServiceNtrip,
 * sends the drone's GGA fixes up to the caster, passes the returned RTCM through RTCMPackager and
 * forwards each packet to the drone over GduCommunication3. connectRTK chooses a path from
 * GlobalVariable.sRTKType. The phone path checks the credentials stored by initRTK and the flight
 * state, then opens NTRIP, first polling rtk1 status for a 482 receiver. The drone path hands the
 * credentials to the drone. Socket, NTRIP and packager callbacks post to a single Handler, which
 * updates mConnectStatus and notifies OnRtkListener, while a one-second Timer watchdog retries or
 * abandons a silent session.
 */
package com.evralix.api;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.evralix.api.rtk.NetWorkServiceNtrip;
import com.evralix.api.rtk.RTCMPackager;
import com.evralix.api.rtk.UtilNtrip;
import com.evralix.common.GlobalVariable;
import com.evralix.drone.RTKNetConnectStatus;
import com.evralix.gdusocket.GduCommunication3;
import com.evralix.gdusocket.GduSocketManager;
import com.evralix.gdusocket.SocketCallBack3;
import com.evralix.socketmodel.GduFrame3;
import com.evralix.util.DataUtil;
import com.evralix.util.logs.RonLog;
import com.evralix.util.logs.RonLog2FileGGA;
import com.evralix.util.logs.RonLog2FileRTCM;
import com.evralix.util.logs.RonLog2FileRTCM1;

import java.util.Timer;
import java.util.TimerTask;

public class GduRtkManager {

    /**
     * Built on the first getInstance call, then shared by every later caller.
     */
    private static GduRtkManager mGduRtkManager;
    /**
     * Set by the 4G status callback (true on state 8, false on any state other than 4) and cleared
     * when a drone RTK connection starts.
     */
    private  boolean isDroneRTKConnected = false;

    public static GduRtkManager getInstance() {
        if (mGduRtkManager == null) {
            mGduRtkManager = new GduRtkManager();
        }
        return mGduRtkManager;
    }

    /**
     * The NTRIP service is created before the null check so that initRTK still works. Without a
     * communication object the packager, handler, timer and status all stay null, and only methods
     * that check mGduCommunication are usable.
     */
    private GduRtkManager() {
        mGduCommunication = GduSocketManager.getInstance().getCommunication();
        mNetWorkServiceNtrip = new NetWorkServiceNtrip();
        if (mGduCommunication == null) {
            return;
        }

        mConnectStatus = RTKNetConnectStatus.DISCONNECT;
        // Must exist before addListener, which registers a pack listener on it.
        mRTCMPackager = new RTCMPackager();

        // Listeners are registered before the handler exists, which is why the GGA callback checks
        // mHandler for null.
        addListener();
        initHandler();

        initTimeoutTimer();
    }

    /**
     * Ticks every second after a one-second delay, on the Timer thread, and reads the same fields
     * that the handler thread writes. It acts only while a query is active and the status is one
     * of the three live states, so a failed or closed session stays quiet.
     */
    private void initTimeoutTimer() {
        mTimeoutTimer = new Timer();
        mTimeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!isStartQuery ||
                        (mConnectStatus != RTKNetConnectStatus.CONNECTED &&
                                mConnectStatus != RTKNetConnectStatus.SERVER_CONNECTED &&
                                mConnectStatus != RTKNetConnectStatus.SERVER_COMMUNICATE)) {
                    return;
                }

                long currentTime = System.currentTimeMillis();
                // Timeline: a query stamped at t=0 with no RTCM since then is retried at about
                // t=9s while mReconnectCount is 6 or less. Once more than six retries have failed
                // and RTCM has been silent for over 16s, the session is given up as
                // CONNECT_FAILED.
                if ((currentTime - mLastQueryTime > 9000) && mReconnectCount > 6 && (currentTime - mLastReceiveRTCMDataTime > 16000)) {
                    // Clearing isStartQuery makes later ticks return at the guard until
                    // getRTCMData starts a new query.
                    isConnectServer = false;
                    isStartQuery = false;
                    mReconnectCount = 0;
                    mConnectStatus = RTKNetConnectStatus.CONNECT_FAILED;

                    if (mOnRtkListener != null) {
                        mOnRtkListener.onDisConnect();
                    }
                    if (mNetWorkServiceNtrip != null) {
                        mNetWorkServiceNtrip.close();
                    }
                } else if ((currentTime - mLastQueryTime > 9000) && mReconnectCount <= 6 && (currentTime - mLastReceiveRTCMDataTime > 9000)) {
                    // Each retry calls getRTCMData, which restamps mLastQueryTime, so retries come
                    // at least nine seconds apart. Seven retries raise the count from 0 to 7.
                    // After that, a gap of 9 to 16 seconds with no RTCM matches neither branch and
                    // the watchdog just waits.
                    isReconnect = true;
                    mReconnectCount++;
                    if (mHandler != null) {
                        // The reconnect is posted, not called directly, so reConnect runs on the
                        // handler's thread. onReconnect fires only when a handler exists.
                        mHandler.sendEmptyMessage(RECONNECT);
                        if (mOnRtkListener != null) {
                            mOnRtkListener.onReconnect();
                        }
                    }
                }
            }
        }, 1000, 1000);
    }

    public void connectRTK() {
        // Type 0 first tells the drone type 1 and takes that type here, so that connectPhoneRTK,
        // which requires sRTKType to be 1, goes on.
        if (GlobalVariable.sRTKType == 0) {
            // The reply is ignored, and sRTKType is switched locally without waiting for it.
            mGduCommunication.setRtkType((byte) 1, (byte) 1, "", (short) 0x0, "", "", "", new SocketCallBack3() {
                @Override
                public void callBack(byte b, GduFrame3 gduFrame) {
                }
            });
            GlobalVariable.sRTKType = 1;
            connectPhoneRTK();
        } else if (GlobalVariable.sRTKType == 1) {
            connectPhoneRTK();
        } else if (GlobalVariable.sRTKType == 3) {
            connectDroneRtk();
        }
    }

    /**
     * 手机rtk连接服务器
     */
    public void connectPhoneRTK() {
        // The retry budget is reset even when validation below fails. Each failed check reports
        // through onConnectFailed and returns without touching mConnectStatus.
        mReconnectCount = 0;
        // All five values come from initRTK. TextUtils.isEmpty treats null the same as an empty
        // string, so calling this before initRTK reports CONNECT_FAILED.
        if (TextUtils.isEmpty(mIP) ||
                TextUtils.isEmpty(mPort) ||
                TextUtils.isEmpty(mAccount) ||
                TextUtils.isEmpty(mPassword) ||
                TextUtils.isEmpty(mMountPoint)) {
            if (mOnRtkListener != null) {
                mOnRtkListener.onConnectFailed(RTKNetConnectStatus.CONNECT_FAILED);
            }
            return;
        }

        //检查rtk类型
        if (GlobalVariable.sRTKType != 1) {
            if (mOnRtkListener != null) {
                mOnRtkListener.onConnectFailed(RTKNetConnectStatus.RTK_TYPE_ERROR);
            }
            return;
        }

        //检查飞机状态
        if (GlobalVariable.droneFlyState != 1) {
            // Any droneFlyState other than 1 is refused.
            if (mOnRtkListener != null) {
                mOnRtkListener.onConnectFailed(RTKNetConnectStatus.FORBID_CONNECT);
            }
            return;
        }

        // Marks a fresh connection. The watchdog sets this flag to true when it retries.
        isReconnect = false;

        RonLog2FileGGA.getSingle().saveData("网络连接RTK请求");

        connectPhoneRtkType();
        return;
    }

    /**
     * rtkType为3时连接482 RTK，否则连接F9P RTK
     */
    private void connectPhoneRtkType() {
        if (GlobalVariable.rtkType == 3) {
            connect482Rtk();
        } else {
            connectF9pRtk();
        }
    }

    private void connectF9pRtk() {
        connectNetRtk();
    }

    /**
     * 连接482RTK，等rtk1状态为3D或Fixed后再连接网络rtk
     */
    private void connect482Rtk() {
        // Sends 482 state 0 and rearms isSend, so change482RtkStates can send state 2 once after
        // the first RTCM packet of this session.
        mGduCommunication.change482RtkStates((byte)0,new SocketCallBack3(){
            @Override
            public void callBack(byte b, GduFrame3 gduFrame3) {}
        });
        isSend = false;
        checkStates();
    }

    /**
     * 每秒检查rtk 1 状态，为3D或Fixed时连接网络rtk
     */
    private void checkStates() {
        // A cancelled Timer cannot be rescheduled, so any earlier poll is stopped and a new Timer
        // is made, which keeps repeated calls from stacking polls.
        if (checkTimer != null) {
            checkTimer.cancel();
        }
        checkTimer = new Timer();
        checkTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Polls on the timer thread by exact string match. If the status never becomes 3D
                // or Fixed, polling continues until closeNetRTK cancels it.
                if (GlobalVariable.rtk_model.getRtk1_status().equals("3D") || GlobalVariable.rtk_model.getRtk1_status().equals("Fixed")) {
                    connectNetRtk();
                    // Cancelling right after connecting means each checkStates call opens NTRIP at
                    // most once.
                    checkTimer.cancel();
                }
            }
        }, 1000, 1000);
    }
    /**
     * 连接飞机rtk
     */
    public void connectDroneRtk() {
        // Unlike the phone path, this neither starts a local query nor arms the watchdog. Progress
        // is reported by the 4G status callback.
        if (TextUtils.isEmpty(mIP) ||
                TextUtils.isEmpty(mPort) ||
                TextUtils.isEmpty(mAccount) ||
                TextUtils.isEmpty(mPassword) ||
                TextUtils.isEmpty(mMountPoint)) {
            if (mOnRtkListener != null) {
                mOnRtkListener.onConnectFailed(RTKNetConnectStatus.CONNECT_FAILED);
            }
            return;
        }
        //检查rtk类型
        if (GlobalVariable.sRTKType != 3) {
            if (mOnRtkListener != null) {
                mOnRtkListener.onConnectFailed(RTKNetConnectStatus.RTK_TYPE_ERROR);
            }
            return;
        }
        isDroneRTKConnected = false;
        // Integer.parseInt throws NumberFormatException for a non-numeric port. The short cast
        // keeps the low 16 bits, so 40000 is sent as -25536, which has the same bit pattern,
        // 0x9C40.
        short port = (short) Integer.parseInt(mPort);
        mGduCommunication.setRtkType((byte) 1, (byte) 3, mIP, port, mMountPoint, mAccount, mPassword, new SocketCallBack3() {
            @Override
            public void callBack(byte b, GduFrame3 gduFrame) {

            }
        });
    }

    /**
     * Values for msg.what on mHandler. They are compared with the switch cases in initHandler.
     */
    private final int GGA_GOT = 1;
    private final int RTCM_GOT = 2;
    private final int SERVER_CONNECT_FAILED = 3;
    private final int SERVER_CONNECT_SUCCEED = 4;
    private final int RTK_TYPE_SET_SUCCEED = 5;
    private final int RTK_TYPE_SET_FAILED = 6;
    private final int REQUEST_GGA_SUCCEED = 7;
    private final int REQUEST_GGA_FAILED = 8;
    private final int RTK_PARAM_SEND_SUCCEED = 9;
    private final int RTK_PARAM_SEND_FAILED = 10;
    private final int RTK_DRONE_STATUS_UPDATE = 11;
    private final int RECONNECT = 12;

    private void requestGGA() {
    }

    /**
     * Stamped by getRTCMData. The watchdog measures its nine-second retry interval from this time.
     */
    private long mLastQueryTime;

    /**
     * 当网络出现问题的时候，重新连接调用
     */
    private  void reConnect(){
        // Closes the current caster session before asking again, and the new request restamps the
        // query time.
        RonLog2FileRTCM1.getSingle().saveData( " reConnect ");
        if (mNetWorkServiceNtrip != null) {
            mNetWorkServiceNtrip.close();
        }
        getRTCMData();
    }
    /**
     * @param ip
     * @param port
     * @param id
     * @param password
     * @param mountPoint
     */
    public void initRTK(String ip, String port, String id, String password, String mountPoint) {
        // Stores the credentials both in the NTRIP service and in the fields that the connect
        // methods check, so it must run before connectRTK. mountPoint must be non-null when a
        // packager exists, because equals is called on it.
        mNetWorkServiceNtrip.initParameter(ip, port, id, password, mountPoint);
        this.mIP = ip;
        this.mPort = port;
        this.mMountPoint = mountPoint;
        this.mAccount = id;
        this.mPassword = password;
        //挂载点为RTCM32_GGB时解包
        if (mRTCMPackager != null) {
            if (mountPoint.equals("RTCM32_GGB")) {
                mRTCMPackager.isPack(true);
            } else {
                mRTCMPackager.isPack(false);
            }
        }
    }

    /**
     * 是否解析rtcm
     *
     * @param isPack
     */
    public void isPack(boolean isPack) {
        // Overrides the mount-point-based choice made in initRTK, and only until initRTK runs
        // again.
        if (mRTCMPackager != null) {
            mRTCMPackager.isPack(isPack);
        }
    }

    /**
     * 设置rtk type
     *
     * @param type
     * @param onRTKTypeSetListener
     */
    public void setRTKType(final byte type, OnRTKTypeSetListener onRTKTypeSetListener) {
        if (mGduCommunication == null) {
            return;
        }
        this.mOnRTKTypeSetListener = onRTKTypeSetListener;
        // Any running caster session is torn down before the drone is switched.
        closeNetRTK();
        byte open = 0x01;
        // Type 3 is sent with open set to 0, and every other type with 1. GlobalVariable.sRTKType
        // is not updated here.
        if (type == 3) {
            open = 0;
        }
        mGduCommunication.setRtkType(open, type, "", (short) 0x0, "", "", "", new SocketCallBack3() {
            @Override
            public void callBack(byte b, GduFrame3 gduFrame) {
                // Reply code 0 counts as success. The result is posted so that onSet runs on the
                // handler's thread.
                if (b == 0) {
                    mHandler.sendEmptyMessage(RTK_TYPE_SET_SUCCEED);
                } else {
                    mHandler.sendEmptyMessage(RTK_TYPE_SET_FAILED);
                }
            }
        });
    }

    private void initHandler() {
        // A Handler built without an explicit Looper binds to the Looper of the constructing
        // thread. So the first getInstance call must come from a Looper thread, such as the main
        // thread.
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case GGA_GOT://gga
                        // GGA is forwarded only while the caster is connected, and frames shorter
                        // than 30 bytes are dropped.
                        if ((mNetWorkServiceNtrip != null) && isConnectServer && mCurrentGGADatas.length >= 30) {
                            mNetWorkServiceNtrip.addGGAData(mCurrentGGADatas);
                        }
                        break;
                    case RTCM_GOT://rtcm
                        byte[] datas = (byte[]) msg.obj;
                        // After the first packet the status is SERVER_COMMUNICATE, not CONNECTED,
                        // so onCommunicate fires for every packet received.
                        if (mOnRtkListener != null && mConnectStatus != RTKNetConnectStatus.CONNECTED) {
                            mOnRtkListener.onCommunicate();
                        }
                        mConnectStatus = RTKNetConnectStatus.SERVER_COMMUNICATE;
                        sendRTCM2Drone(datas, null);

                        // This stamp is what the watchdog compares against, so each forwarded
                        // packet postpones any reconnect, and data restores the retry budget.
                        mLastReceiveRTCMDataTime = System.currentTimeMillis();
                        mReconnectCount = 0;
                        // Has an effect only with a 482 receiver, and then only once per session
                        // because of isSend.
                        change482RtkStates();
                        break;
                    case SERVER_CONNECT_FAILED://服务器连接失败
                        if (mOnRtkListener != null) {
                            mOnRtkListener.onConnectFailed(mConnectStatus);
                        }
                        break;
                    case SERVER_CONNECT_SUCCEED://服务器连接成功
                        if (mOnRtkListener != null) {
                            mOnRtkListener.onServerConnected();
                        }
                        mConnectStatus = RTKNetConnectStatus.SERVER_CONNECTED;
                        // Pushes the latest known GGA at once, so the caster gets a position
                        // without waiting for the next drone frame. It is null if no frame has
                        // arrived yet.
                        if ((mNetWorkServiceNtrip != null) && isConnectServer && mCurrentGGADatas != null) {
                            mNetWorkServiceNtrip.addGGAData(mCurrentGGADatas);
                        }
                        break;
                    case RTK_TYPE_SET_SUCCEED://rtk类型设置成功
                        if (mOnRTKTypeSetListener != null) {
                            mOnRTKTypeSetListener.onSet(true);
                        }
                        break;
                    case RTK_TYPE_SET_FAILED://rtk类型设置失败
                        if (mOnRTKTypeSetListener != null) {
                            mOnRTKTypeSetListener.onSet(false);
                        }
                        break;
                    case REQUEST_GGA_FAILED://请求gga失败
                        if (mOnRtkListener != null) {
                            mOnRtkListener.onConnectFailed(RTKNetConnectStatus.GGA_GOT_FAILED);
                        }
                        break;
                    case RTK_PARAM_SEND_FAILED://发送rtk参数失败
                        if (mOnRtkListener != null) {
                            mOnRtkListener.onConnectFailed(RTKNetConnectStatus.CONNECT_FAILED);
                        }
                        break;
                    case RECONNECT://重新连接
                        reConnect();
                        break;
                }
                // Returning false lets the Handler's own handleMessage run after this callback.
                return false;

            }
        });
    }

    /**
     * One-shot guard for the 482 state-2 command. It is rearmed by connect482Rtk and closeNetRTK.
     */
    private boolean isSend = false;
    private Handler mHandler;
    private String mIP;
    private String mPort;
    private String mMountPoint;
    private String mAccount;
    private String mPassword;
    /**
     * Holds the packager's array itself, not the copy posted to the handler.
     */
    private byte[] mCurrentRTCMDatas;
    /**
     * The latest GGA payload without its two leading bytes. It is written on the socket callback
     * thread and read on the handler thread.
     */
    private byte[] mCurrentGGADatas;
    private Timer checkTimer;
    private GduCommunication3 mGduCommunication;
    private OnRTKTypeSetListener mOnRTKTypeSetListener;
    /**
     * Null when construction found no communication object.
     */
    private RTKNetConnectStatus mConnectStatus;
    private NetWorkServiceNtrip mNetWorkServiceNtrip;
    private RTCMPackager mRTCMPackager;
    private OnRtkListener mOnRtkListener;
    /**
     * Gates GGA forwarding. It is set true only by the NTRIP onServerConnected callback.
     */
    private boolean isConnectServer;
    /**
     * The watchdog compares the current time against this and mLastQueryTime. mReconnectCount is
     * its retry budget.
     */
    private long mLastReceiveRTCMDataTime;
    private boolean isStartQuery;
    private Timer mTimeoutTimer;
    private int mReconnectCount;
    private boolean isReconnect;

    private void change482RtkStates() {
        // Only the 482 receiver (rtkType 3) needs the state-2 switch.
        if (GlobalVariable.rtkType != 3) {
            return;
        }
        if (!isSend) {
            isSend = true;
            mGduCommunication.change482RtkStates((byte) 2, new SocketCallBack3() {
                @Override
                public void callBack(byte b, GduFrame3 gduFrame) {
                }
            });
        }
    }

    //get 4g modul info
    private void add4GInfoCallback() {
        // Registered once in addListener and never removed, since removeCallback clears only the
        // GGA callback. Frames are ignored unless sRTKType is 3.
        mGduCommunication.addCycleACKCB(GduCommunication3.CMD_4G, new SocketCallBack3() {
            @Override
            public void callBack(byte b, GduFrame3 gduFrame) {
                if (GlobalVariable.sRTKType != 3) {
                    return;
                }
                if (b == 0 && gduFrame.frameContent != null) {
                    byte states = gduFrame.frameContent[0];
                    // Both the flag and the callbacks depend on a listener being set. With none,
                    // isDroneRTKConnected is left unchanged.
                    if (mOnRtkListener != null) {
                        if (states == 8) {
                            isDroneRTKConnected = true;
                            mOnRtkListener.onCommunicate();
                        } else if (states != 4) {
                            isDroneRTKConnected = false;
                            mOnRtkListener.onConnectFailed(RTKNetConnectStatus.CONNECT_FAILED);
                        }
                    }
                }
            }
        });
    }

    /**
     * 设置rtk回调
     *
     * @param onRtkListener
     */
    public void setOnRtkListener(OnRtkListener onRtkListener) {
        mOnRtkListener = onRtkListener;
    }

    public RTKNetConnectStatus getConnectStatus() {
        return mConnectStatus;
    }

    /**
     * 打开rtk并获取差分数据
     */
    private void connectNetRtk() {
        // Switches RTK on at the drone, ignoring the reply, and starts the caster request in any
        // case.
        if (mGduCommunication != null) {
            mGduCommunication.switchRTK(true, new SocketCallBack3() {
                @Override
                public void callBack(byte b, GduFrame3 gduFrame) {
                }
            });
        }
        getRTCMData();
    }

    /**
     * get rtcm datas
     */
    private void getRTCMData() {
        // Setting isStartQuery and the stamp arms the watchdog for this query.
        mNetWorkServiceNtrip.getDifferentialData();
        isStartQuery = true;
        mLastQueryTime = System.currentTimeMillis();
    }

    /**
     * send gga to server
     */
    private void sendGGAData() {
        // Builds a GGA sentence from UtilNtrip and queues its bytes to the caster, as the handler
        // does with drone GGA.
        byte[] datas = UtilNtrip.getGGA().getBytes();
        mNetWorkServiceNtrip.addGGAData(datas);
    }

    /**
     * send rtcm to drone
     *
     * @param datas
     */
    private void sendRTCM2Drone(byte[] datas, SocketCallBack3 socketCallBack) {
        mGduCommunication.sendRTCM2Drone(datas, socketCallBack);
    }

    /**
     * add listener
     */
    private void addListener() {
        if (mGduCommunication == null) {
            return;
        }
        //get 4g moudle states
        add4GInfoCallback();
        //gga info callback
        mGduCommunication.addCycleACKCB(GduCommunication3.CMD_GGA, new SocketCallBack3() {
            @Override
            public void callBack(byte b, GduFrame3 gduFrame) {
                // Frames are used only while GlobalVariable.satellite_drone is below 70. The first
                // two bytes are stripped, so an 80-byte frame yields a 78-byte GGA.
                if (b == 0 && gduFrame != null && gduFrame.frameContent != null && GlobalVariable.satellite_drone < 70) {
                    int length = gduFrame.frameContent.length;
                    byte[] temp = new byte[length - 2];
                    System.arraycopy(gduFrame.frameContent, 2, temp, 0, (length - 2));
                    mCurrentGGADatas = temp;
                    if (mHandler != null && mCurrentGGADatas != null) {
                        mHandler.sendEmptyMessage(GGA_GOT);
                    }
                }
            }
        });

        //ntrip listener
        mNetWorkServiceNtrip.setOnNtripListener(new NetWorkServiceNtrip.OnNtripListener() {
            @Override
            public void onRTCMGot(byte[] datas, int mLength) {
                // Copies exactly mLength bytes into a fresh array, so the packager never holds the
                // listener's buffer.
                if (mRTCMPackager != null && datas != null) {
                    byte[] data = new byte[mLength];
                    System.arraycopy(datas, 0, data, 0, mLength);
                    mRTCMPackager.addRawDatas(data);
                    RonLog.LogD("test length " + mLength);
                    RonLog2FileRTCM.getSingle().saveData( " onRTCMGot raw " +mLength);
                }
            }

            @Override
            public void onServerConnected() {
                // The flag is set on the NTRIP thread before posting, so the handler's GGA gating
                // already sees it.
                isConnectServer = true;
                mHandler.sendEmptyMessage(SERVER_CONNECT_SUCCEED);
            }

            @Override
            public void onConnectFailed(int reason) {
                isConnectServer = false;
                // Reason 401, the HTTP Unauthorized code, maps to SERVER_UNAUTHORIZED. The status
                // is set before posting because the handler passes mConnectStatus to
                // onConnectFailed.
                if (reason == 401) {
                    mConnectStatus = RTKNetConnectStatus.SERVER_UNAUTHORIZED;
                } else {
                    mConnectStatus = RTKNetConnectStatus.CONNECT_FAILED;
                }
                mHandler.sendEmptyMessage(SERVER_CONNECT_FAILED);
            }
        });

        //rtcm listener
        mRTCMPackager.setOnRTCMPackListener(new RTCMPackager.OnRTCMPackListener() {
            @Override
            public void onRTCMPack(byte[] datas) {
                mCurrentRTCMDatas = datas;
                // Null or empty packets are not posted, so they neither reach the drone nor
                // refresh the watchdog stamp.
                if (datas != null && datas.length != 0) {
                    int length = datas.length;
                    // The message gets its own copy, so later reuse of the packager's array cannot
                    // change bytes still waiting in the queue.
                    byte[] data = new byte[length];
                    System.arraycopy(datas, 0, data, 0, length);
                    Message message = new Message();
                    message.obj = data;
                    message.what = RTCM_GOT;
                    mHandler.sendMessage(message);
                }
            }
        });
    }

    /**
     * remove gga listener
     */
    private void removeCallback() {
        // Removes only the GGA ACK callback. The 4G status callback stays registered.
        mGduCommunication.removeCycleACKCB(GduCommunication3.CMD_GGA);
    }

    /**
     * remove gga listener and rtk listener
     */
    public void removeListener() {
        // After this, handler cases and the watchdog skip all listener notifications, but the
        // session itself keeps running.
        removeCallback();
        if (mOnRtkListener != null){
            mOnRtkListener = null;
        }
    }

    /**
     * 关闭rtk
     */
    public void closeRTK() {
        // closeNetRTK alone notifies no one. This variant also reports onDisConnect.
        closeNetRTK();
        if (mOnRtkListener != null){
            mOnRtkListener.onDisConnect();
        }
    }

    /**
     * 关闭网络rtk
     */
    public void closeNetRTK() {
        // Clearing isStartQuery silences the watchdog, clearing isConnectServer stops GGA
        // forwarding, and clearing isSend rearms the state-2 command. mTimeoutTimer keeps ticking
        // and returns at its guard. mReconnectCount is left as it is.
        isConnectServer = false;
        isStartQuery = false;
        isSend = false;
        if (mGduCommunication != null) {
            mGduCommunication.switchRTK(false, null);
        }
        mConnectStatus = RTKNetConnectStatus.DISCONNECT;


        if (mNetWorkServiceNtrip != null) {
            mNetWorkServiceNtrip.close();
        }
        if (checkTimer != null) {
            // Stops any pending 482 status poll, so it cannot open NTRIP after the close.
            checkTimer.cancel();
        }
    }


    /**
     * 将数据拼成十六进制字符串
     *
     * @param data
     */
    private void printData(String type, byte[] data) {
        // Builds one two-digit hex value plus a comma for each byte.
        StringBuilder sb = new StringBuilder();
        for (byte a : data) {
            sb.append(DataUtil.byte2Hex(a) + ",");
        }
    }


    /**
     * 设置rtk类型监听
     */
    public interface OnRTKTypeSetListener {
        /**
         * Called on the handler thread with true when the drone's reply code to setRtkType was 0.
         */
        void onSet(boolean isSuccess);
    }

    /**
     * rtk监听
     */
    public interface OnRtkListener {
        /**
         * 服务器连接成功
         */
        void onServerConnected();

        /**
         * 重新连接时
         */
        void onReconnect();
        /**
         * when rtk is communicating
         */
        void onCommunicate();

        /**
         * when rtk is disconnect
         */
        void onDisConnect();

        /**
         * rtk连接失败
         *
         * @param status 错误
         */
        void onConnectFailed(RTKNetConnectStatus status);
    }
}
