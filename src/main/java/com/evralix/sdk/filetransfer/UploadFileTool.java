/*
 * Uploads a local file to a device through GduCommunication3 in five steps on a background thread:
 * connect, send a JSON description of the file, send the file in 192-byte chunks, send a
 * completion JSON carrying the MD5, then disconnect. Every step goes through checkSendFileData,
 * which clears mAckStatus, sends, then polls it. callback writes each reply's result into
 * mAckStatus and stores the session id and fid that later payloads carry. Progress, errors and
 * success are posted through mHandler to the UploadListener on the looper of the thread that built
 * the tool.
 */
package com.evralix.sdk.filetransfer;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.evralix.gdusocket.GduCommunication3;
import com.evralix.socketmodel.GduFrame3;
import com.evralix.util.ByteUtilsLowBefore;
import com.evralix.util.CRCX25;
import com.evralix.util.DataUtil;
import com.evralix.util.MD5Util;
import com.evralix.util.logs.RonLog;

import java.io.File;
import java.io.FileInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadFileTool implements
		FileTransAckListener {

	private String mFileName;
	/**
	 * Incremented by getUploadJson, then replaced by the fid in the upload JSON reply; it is
	 * written into each chunk and into the completion JSON.
	 */
	private int mFid;
	/**
	 * The session id from the connect reply, sent in the upload JSON, in byte 0 of each chunk and
	 * in the completion JSON.
	 */
	int mSessionId;
	/**
	 * Advanced once per sendFileData call; as a byte it wraps from 127 to -128.
	 */
	byte mSeq;
	private String mRemotePath;
	// 外部文件路径；
	private String mPath;
	private String mFileType;
	private GduCommunication3 mGduCommunication;

	private Thread mThread;

	private String mInitJson;
	private String mUploadJson;

	/**
	 * -1 means no reply or a negative one. checkSendFileData resets it, and callback writes the
	 * reply value.
	 */
	int mAckStatus = -1;

	/**
	 * Chunk payload size, also announced to the device as len in the upload JSON.
	 */
	protected static final int LENGTHOFPKG = 192;

	private String mOutPath = Environment.getExternalStorageDirectory()
			+ "/gdu";

	private UploadListener mUploadListener;

    /**
     * Registers itself so that comm delivers replies to callback. The Handler field is created on
     * this thread, which therefore needs a Looper.
     */
    public UploadFileTool(GduCommunication3 comm,
			UploadListener uploadListener) {
		this.mGduCommunication = comm;
		this.mUploadListener = uploadListener;
		comm.setFileTransAckListener(this);
	}

	/**
	 * 开始上传文件
	 * 
	 * @param filePath
	 * @param fileName
	 *            手机本地文件名，如xxx.jpg
	 * @param remotePath
	 *            上传至设备的路径
	 * @param fileType
	 *            上传文件类型，如Color、Assets
	 */
	public void startUpload(String filePath, @Deprecated String fileName,
			String remotePath, String fileType) {
		this.mPath = filePath;
		this.mFileName = fileName;
		this.mRemotePath = remotePath;
		this.mFileType = fileType;
		// A call while an upload thread is alive only replaces the stored fields and starts
		// nothing.
		if (mThread == null || !mThread.isAlive()) {
			this.mThread = new Thread(sendRunnable);
			isStopUpload = false;
			mThread.start();
		}
	}

	private boolean isStopUpload = false;

	/**
	 * 停止上传文件
	 */
	public void stopUpload() {
		// The flag is checked before each chunk, and the interrupt ends a pending sleep; the
		// running upload then reports the error of the step it was in.
		if (mThread != null) {
			mThread.interrupt();
			mThread = null;
			isStopUpload = true;
		}
	}

	private void getUploadJson() {
		UploadToJson uploadToJson = new UploadToJson();
		uploadToJson.id = mSessionId;
		uploadToJson.type = mFileType;
		uploadToJson.size = new File(mPath).length();
		uploadToJson.path = mRemotePath;
		uploadToJson.swin = 1;
		uploadToJson.fid = ++mFid;
		uploadToJson.len = LENGTHOFPKG;
		this.mUploadJson = uploadToJson.toJson();
		// The reset applies to the next call. Starting from 127, this JSON carries 128 and mFid
		// becomes 0.
		if (mFid > 127) /* fid 超出一字节范围了 */
		{
			mFid = 0;
		}

	}

	/**
	 * 初始化连接json
	 */
	private void getInitJson() {
		InitConnBean initConnBean = new InitConnBean();
		initConnBean.id = 0;
		initConnBean.data = 0;
		this.mInitJson = initConnBean.toJson();
	}

	/**
	 * 真正发送命令的线程
	 */
	private Runnable sendRunnable = new Runnable() {

		@Override
		public void run() {
			File file = new File(mPath);
			try {
				// An interrupt during this wait lands in the catch block as UploadFileError.
				Thread.sleep(1000);
				if (file.exists() && file.isFile()) {
					getInitJson();
					if (mInitJson == null) {
						if (mHandler != null) {
							mHandler.obtainMessage(ERROR,
									ErrorStatus.JsonCreatError).sendToTarget();
						}
						return;
					}
					byte [] byteJson = mInitJson.getBytes();

					RonLog.LogD("senRunnable run() 请求连接 mAckStatus = " + mAckStatus);

					// callback stores the session id from this reply, and getUploadJson needs it
					// next.
					checkSendFileData(byteJson, MsgType.CONNECT, 0,
							byteJson.length);

					// checkSendFileData leaves -1 when no matching reply came within its retries;
					// only -1 counts as failure.
					if (mAckStatus == -1) {
						if (mHandler != null) {
							RonLog.LogD("senRunnable run() 请求连接错误");
							mHandler.obtainMessage(ERROR,
									ErrorStatus.InitConnError).sendToTarget();
						}
						return;
					}
					getUploadJson();
					RonLog.LogD("senRunnable run() uploadJson = " + mUploadJson);
					if (mUploadJson == null) {
						if (mHandler != null) {
							mHandler.obtainMessage(ERROR,
									ErrorStatus.JsonCreatError).sendToTarget();
						}
						return;
					}
					byte[] bytesUploadJson = mUploadJson.getBytes();

					RonLog.LogD("senRunnable run() bytesUploadJson = "
							+ bytesUploadJson.length + "; mAckStatus = "
							+ mAckStatus);
					// The fid in this reply replaces mFid before the chunks are built.
					checkSendFileData(bytesUploadJson, MsgType.UPLOADJSON, 0,
							bytesUploadJson.length);

					if (mAckStatus == -1) {
						if (mHandler != null) {
							mHandler.obtainMessage(ERROR,
									ErrorStatus.InitConnError).sendToTarget();
							RonLog.LogD("senRunnable run() 上传json错误");
						}
						return;
					}
					// number进度百分比
					float number = 0f, beforeNumber = 0f;
					FileInputStream inputStream = null;
					byte[] bytes = new byte[LENGTHOFPKG];// 读取或写入文件的长度
					int len = 0;
					int currentPackage = 0;// 当前发送的是第几个包
					inputStream = new FileInputStream(file);
					// For a FileInputStream this is the count of unread bytes, here the whole
					// file.
					long fileLength = inputStream.available();
					// Counts whole chunks only, with a minimum of 1. A 500-byte file gives 2, yet
					// three reads of 192, 192 and 116 bytes follow, so the percentage passes 100
					// and is capped at 99.
					int needSendPkgNum = (int) (fileLength / bytes.length);// 总共需要发多少包

					if(0==needSendPkgNum)
					{
						needSendPkgNum=1;
					}

					while (-1 != (len = inputStream.read(bytes))) {
						if (isStopUpload) {

							break;
						}
						RonLog.LogD("senRunnable run() currentPackage = " + currentPackage);
						// Each chunk holds session id, fid, a 2-byte length, a 4-byte chunk index,
						// then the payload: 8 + len bytes.
						byte[] byteFile = new byte[len + 8];
						byteFile[0] = (byte) mSessionId;
						byteFile[1] = (byte) mFid;
						byte[] packageLength = ByteUtilsLowBefore
								.short2byte((short) len);
						byteFile[2] = packageLength[0];
						byteFile[3] = packageLength[1];// 包的字节大小
						byte[] bytesSeq = ByteUtilsLowBefore
								.int2byte(currentPackage);
						System.arraycopy(bytesSeq, 0, byteFile, 4,
								4);// 包的顺序
						System.arraycopy(bytes, 0, byteFile, 8, len);// 包的数据
						// The serial is the 1-based chunk number, and callback stores the device's
						// num, so the first chunk waits for num 1.
						checkSendFileData(byteFile, MsgType.UPLOADFILE,
								currentPackage + 1, byteFile.length);

						RonLog.LogD("senRunnable run() mAckStatus1 = " + mAckStatus);
						if (mAckStatus == -1) {
							if (mHandler != null) {
								RonLog.LogD("senRunnable run() 上传文件错误");
								mHandler.obtainMessage(ERROR,
										ErrorStatus.UploadFileError)
										.sendToTarget();
							}
							inputStream.close();
							return;
						}
						currentPackage++;

						// Above 100 MB, progress keeps two decimals: chunk 1 of 3 gives
						// round(3333.33)/100 = 33.33. Below that, integer division gives 33.
						if (fileLength > 104857600L) { // 大于100M的文件，进度精确到0.01
							number = Math.round(currentPackage * 100f / needSendPkgNum * 100f) / 100f;
						} else {
							number = currentPackage * 100 / needSendPkgNum;
						}
						// Only changed values are posted, and 100 is posted only after the
						// disconnect reply.
						if (beforeNumber != number) { // 将进度返回给外部处理，最多取99
							mHandler.obtainMessage(PROGRESS, number > 99 ? 99f : number)
									.sendToTarget();
						}
						beforeNumber = number;
					}
					inputStream.close();
					if (isStopUpload) {
						if (mHandler != null) {
							mHandler.obtainMessage(ERROR, ErrorStatus.UploadFileError).sendToTarget();
						}
						return;
					}
					UploadComplete complete = new UploadComplete();
					complete.setId(mSessionId);
					complete.setFid(mFid);
					complete.setPath(mRemotePath);
					complete.setChk("MD5");
					complete.setRes(MD5Util.getFileMD5(file)); // 计算MD5
					byte[] senByte = complete.toJson().getBytes();
					checkSendFileData(senByte, MsgType.UPLOADCOMPLETE, 0,
							senByte.length);

					RonLog.LogD("senRunnable run() mAckStatus2 = " + mAckStatus);
					if (mAckStatus == -1) {
						if (mHandler != null) {
							mHandler.obtainMessage(ERROR,
									ErrorStatus.SendCompleteERROR)
									.sendToTarget();
						}
						return;
					}

					RonLog.LogD("senRunnable run() 上传完毕 mAckStatus = " + mAckStatus);

					// The disconnect step reuses the connect JSON as its payload.
					checkSendFileData(byteJson, MsgType.DISCONNECT, 0,
							byteJson.length);
					if (mAckStatus == -1) {
						if (mHandler != null) {
							mHandler.obtainMessage(ERROR,
									ErrorStatus.DisCONNERROR).sendToTarget();
						}
						return;
					}

					// The Handler queues in order, so the listener sees progress 100 before
					// SUCCESS.
					if (mHandler != null) {
						mHandler.obtainMessage(PROGRESS, 100f).sendToTarget();
						mHandler.sendEmptyMessage(SUCCESS);
					}

					RonLog.LogD("senRunnable run() 上传成功");
				} else {
					if (mHandler != null) {
						mHandler.obtainMessage(ERROR, ErrorStatus.FileNotFind)
								.sendToTarget();
					}
					return;
				}
			} catch (Exception e) {
				// An interrupt during the first wait and file read errors both end up here as
				// UploadFileError.
				if (mHandler != null) {
					mHandler.obtainMessage(ERROR, ErrorStatus.UploadFileError).sendToTarget();
				}
			}
		}
	};

	/**
	 * 对发送数据检错
	 *
	 * @param datas 发送的数据。
	 * @param msgType 命令类型。
	 * @param serial  序号，本次请求发送的命令序号。
	 * @param len 上传file时候的长度。
	 */
	private void checkSendFileData(byte[] datas, MsgType msgType, int serial,
			int len) {
		try {
			sendFileData(datas, msgType, len); // 组帧，结果未使用
			// Cleared before the first send, so only a reply written after this point can match.
			mAckStatus = -1;
			// Sends up to RETRYTIME times with mSleepTime between sends, about 3 s per step. If
			// the matching value has not appeared after a sleep, the raw payload is sent again.
			for (int i = 0; i < RETRYTIME; i++) {
				switch (msgType) {
				case CONNECT:
					mGduCommunication.requestConnectFtp(null, datas);
					break;
				case UPLOADJSON:
					mGduCommunication.requestFTPUpload(null, datas);
					break;
				case UPLOADFILE:
					mGduCommunication.uploadFTP(null, datas);
					break;
				case UPLOADCOMPLETE:
					mGduCommunication.uploadFTPComplete(null, datas);
					break;
				case DISCONNECT:
					mGduCommunication.disconnectFTP(null, datas);
					break;
				default:
					break;
				}
				Thread.sleep(mSleepTime);
				if (mAckStatus == serial) {
					return; // 收到对应序号的应答就直接return
				}
			}
		} catch (InterruptedException e) {
			// Restores the interrupt flag and returns with mAckStatus as it stands, normally -1,
			// so the caller stops with an error.
			Thread.currentThread().interrupt();
		} catch (Exception e) {
		}
	}

	/**
	 * 打印字符串
	 * 
	 * @param datas
	 * @return
	 */
	private String printData(byte[] datas) {
		// Appends DataUtil.byte2Hex of each byte followed by a comma, including after the last.
		StringBuilder sb = new StringBuilder();
		for (byte data : datas) {
			sb.append(DataUtil.byte2Hex(data) + ",");
		}
		return sb.toString();
	}

	private final byte RETRYTIME = 10;
	/**
	 * 发送的sleep时间。
	 */
	private final int mSleepTime = 300;

	/**
	 * 组帧：帧头、固定字段、MsgID、帧序号、内容长度、内容、CRC校验。
	 * 
	 * @param  datas json序列化后的string数据。
	 * @param msgType  命令类型，按需定义
	 * @param length 内容长度。
	 * @return  组好的一帧数据，最后两字节为crc校验值。
	 *
	 */
	byte[] sendFileData(byte[] datas, MsgType msgType, int length) {
		// The frame is 12 header bytes, the payload, then 2 CRC bytes; a 20-byte payload gives a
		// 34-byte frame with the CRC at 32 and 33.
		byte[] frameData = new byte[14 + datas.length];
		frameData[0] = (byte) 0xFE;
		frameData[1] = (byte) 0x55;
		frameData[2] = (byte) 0x01;
		frameData[3] = (byte) 0x00;
		frameData[4] = GduCommunication3.SYS_APP;
		frameData[5] = GduCommunication3.COMP_APP;
		frameData[6] = GduCommunication3.SYS_DRONE;
		frameData[7] = GduCommunication3.COMP_FC;
		if (msgType == MsgType.CONNECT) {
			frameData[8] = GduCommunication3.MSG_FTP_CONNECT;  // msgID的最后两位
			frameData[9] = (byte) 0;
		} else if (msgType == MsgType.UPLOADJSON) {
			frameData[8] = GduCommunication3.MSG_FTP_UPLOAD_JSON;
			frameData[9] = (byte) 0;
		} else if (msgType == MsgType.UPLOADFILE) {
			frameData[8] = GduCommunication3.MSG_FTP_UPLOAD_FILE;
			frameData[9] = (byte) 0;
		} else if (msgType == MsgType.UPLOADCOMPLETE) {
			frameData[8] = GduCommunication3.MSG_FTP_COMPLETE;
			frameData[9] = (byte) 0;
		}else if (msgType == MsgType.DISCONNECT) {
			frameData[8] = GduCommunication3.MSG_FTP_DISCONNECT;
			frameData[9] = (byte) 0;
		}
		frameData[10] = mSeq++; // 帧序号
		// Only the low 8 bits of the length fit in this byte.
		frameData[11] = (byte) length;
		System.arraycopy(datas, 0, frameData, 12, datas.length); // 从第12位放入数据
		frameData[12 + datas.length] = (byte) 0x00;
		frameData[13 + datas.length] = (byte) 0x00; // 末两位初始化为0，方便crc计算
		int ret = CRCX25.crc_calculate(frameData, 2, frameData.length - 2); // crc校验。
		// The CRC is stored with ByteUtilsLowBefore.short2byte, the same byte order as the chunk
		// length field.
		byte[] retbyte = ByteUtilsLowBefore.short2byte((short) ret);
		frameData[12 + datas.length] = retbyte[0]; // 最后两位赋值为crc
		frameData[13 + datas.length] = retbyte[1];
		return frameData;
	}

	@Override
	public void callback(GduFrame3 data) {
		// Passes results to the upload thread only through mAckStatus, mSessionId and mFid.
		String payloadJson = new String(data.frameContent);
		RonLog.LogD("callback() callback = " + data.frameMsgID + "; payloadJson = " + payloadJson);
		if (payloadJson != null) {
			try {
				JSONObject jsonObject = new JSONObject(payloadJson);
				// Chunk replies carry num, stored as is and compared with the chunk serial; other
				// replies carry ack, where 0 succeeds and anything else becomes -1.
				if (data.frameMsgID == GduCommunication3.MSG_FTP_UPLOAD_FILE) {
					mAckStatus = jsonObject.getInt("num");
					RonLog.LogD("callback() ackStatus = " + mAckStatus);
				} else {
					int ack = jsonObject.getInt("ack");
					RonLog.LogD("callback() ack = " + ack);
					if (data.frameMsgID == GduCommunication3.MSG_FTP_CONNECT) {
						mSessionId = jsonObject.getInt("id");
						RonLog.LogD("callback() mSessionId = " + mSessionId);
					}
					if (data.frameMsgID == GduCommunication3.MSG_FTP_UPLOAD_JSON) {
						mFid = jsonObject.getInt("fid");
						RonLog.LogD("callback() fid = " + mFid);
					}
					mAckStatus = ack == 0 ? ack : -1;
				}
			} catch (JSONException ex) {
				// On a parse failure or a missing key, mAckStatus is left unchanged, so the
				// waiting loop resends until its retries run out.
				RonLog.LogD("命令回调处理出错" + ex.toString());
			}
		} else {
			mAckStatus = -1;
		}

	}

	private static final byte ERROR = 1;
	private static final byte SUCCESS = 2;
	private static final byte PROGRESS = 3;

	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// With no listener the message is consumed and dropped; ERROR carries an ErrorStatus
			// and PROGRESS a Float in msg.obj.
			if (mUploadListener == null) {
				return true;
			}
			switch (msg.what) {
			case ERROR:
				mUploadListener.error((ErrorStatus) msg.obj);
				break;
			case SUCCESS:
				mUploadListener.success();
				break;
			case PROGRESS:
				mUploadListener.uploadProgress((Float) msg.obj);

				break;

			default:
				break;
			}
			return false;
		}
	});
}
