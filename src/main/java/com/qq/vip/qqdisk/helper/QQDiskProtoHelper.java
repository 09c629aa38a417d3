/*
 * Sends JSON requests through the MSF service and routes each reply to the callback that was
 * current when its request went out. sendMessage stores a MessageReqContext (command, request
 * object and callback) in mMessageReqContext under the application's message sequence. It then
 * builds the JSON with QQDiskJsonProtoParser, frames it behind a 4-byte length and sends it with
 * that sequence as the request id. onActionResult later looks the context up by the reply's
 * request id. On success it parses the payload with the stored command; otherwise it builds a
 * QQDiskException from the MSF result code. Either way it then removes the entry.
 */
package com.qq.vip.qqdisk.helper;

import android.os.RemoteException;

import com.qq.vip.qqdisk.QQDiskApplication;
import com.qq.vip.qqdisk.api.FileTask;
import com.qq.vip.qqdisk.common.QQDiskConstants;
import com.qq.vip.qqdisk.common.QQDiskException;
import com.qq.vip.qqdisk.common.QQDiskLog;
import com.qq.vip.qqdisk.proto.QQDiskJsonProtoParser;
import com.qq.vip.qqdisk.proto.QQDiskJsonProtoParser.CMD;
import com.tencent.qphone.base.BaseConstants;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.ToServiceMsg;
import com.tencent.qphone.base.util.BaseActionListener;
import com.tencent.qphone.base.util.BaseServiceHelper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * QQDisk协议消息帮助类 提供发送协议给服务器的包装方法，并处理服务器的回包
 * 
 */
public class QQDiskProtoHelper {

	/**
	 * 日志Tag
	 */
	public static final String TAG = "QQDiskProtoHelper:";


	/**
	 * 最大报文上下文缓存数目
	 */
	public static final int MAX_REQ_MESSAGE_CONTEXT = 200;

	// ////////////协议处理回调接口，对于每个协议都需要通过设置回调函数处理///////////////////

	/**
	 * 协议消息抽象回调实现。 你可以实现这个回调类，当异步请求获取到响应，或者异常的时候会被调用
	 */
	public abstract static class Callback {
		/**
		 * 成功的时候回调这个方法，返回解析后的协议的Java对象信息
		 * 
		 * @param doc
		 */
		public abstract void onSuccess(Object doc);

		/**
		 * 异常回调方法
		 * 
		 * @param ex
		 */
		public abstract void onError(QQDiskException ex);

		/**
		 * 服务回调，默认不做处理
		 */
		public void onService() {
		};
	}

	// ///////////////////////////////////////////////////////////////////////////////
	// 类的属性成员
	// ///////////////////////////////////////////////////////////////////////////////
	/**
	 * 协议服务回调接口
	 */
	private Callback mCallback;

	/**
	 * 协议命令字
	 */
	private CMD mCmd = null;

	/**
	 * 保存当前的请求seq对应的协议请求报文对象
	 */
	private Object mMessageReqObj = null;
	
	/**
	 * QQDisk 应用
	 */
	private QQDiskApplication mApplication = QQDiskApplication
			.getQQDiskApplication();

	/**
	 * TipMsg
	 */
	private String tipMsg = "";

	/**
	 * 缓存请求的数据
	 */
	private Map<Integer, MessageReqContext> mMessageReqContext = new HashMap<Integer, MessageReqContext>(
			MAX_REQ_MESSAGE_CONTEXT);

	/**
	 * Per-request state kept until the reply arrives. The CMD tells the parser how to read the
	 * reply JSON, and the reply goes to the callback that was set when the request was sent.
	 */
	class MessageReqContext {
		/**
		 * Decides how the reply JSON is parsed in onActionResult.
		 */
		private CMD mCmd;
		private Object mMessageObj;
		/**
		 * Set directly by setMessageReqObj rather than through a constructor, so a later
		 * setServiceCallback does not redirect replies to requests already in flight.
		 */
		private Callback mCallback;

		public MessageReqContext() {

		}

		public MessageReqContext(CMD _cmd, Object _messageObj) {
			mCmd = _cmd;
			mMessageObj = _messageObj;
		}

		public void setCmd(CMD _cmd) {
			mCmd = _cmd;
		}

		public QQDiskJsonProtoParser.CMD getCmd() {
			return mCmd;
		}

		public void setMessageObj(Object _messageObj) {
			mMessageObj = _messageObj;
		}

		public Object getMessageObj() {
			return mMessageObj;
		}
	}

	// ///////////////////////////////////////////////////////////////////////////////
	// 类的方法
	// ///////////////////////////////////////////////////////////////////////////////

	/**
	 * 主构造函数
	 * 
	 * @param _callback
	 */
	public QQDiskProtoHelper(Callback _callback) {
		// Field initializers, including mBaseActionListener and the null mBaseServiceHelper, run
		// before this body, so the listener passed here is non-null and the helper assigned here
		// is kept; every constructor does the same.
		mCallback = _callback;
		mBaseServiceHelper = BaseServiceHelper.getBaseServiceHelper(QQDiskConstants.MSF_APPID, mBaseActionListener);
	}

	/**
	 * The CMD given here is the one sendMessage(Object) uses.
	 */
	public QQDiskProtoHelper(Callback _callback, CMD _cmd) {
		mCallback = _callback;
		mCmd = _cmd;

		mBaseServiceHelper = BaseServiceHelper.getBaseServiceHelper(QQDiskConstants.MSF_APPID, mBaseActionListener);
	}

	public QQDiskProtoHelper(Callback _callback, CMD _cmd,
			Object jsonMessageReqObj) {
		mCallback = _callback;
		mCmd = _cmd;
		mMessageReqObj = jsonMessageReqObj;
		mBaseServiceHelper = BaseServiceHelper.getBaseServiceHelper(QQDiskConstants.MSF_APPID, mBaseActionListener);
	}

	/**
	 * 设置回调处理函数
	 * 
	 * @param _callback
	 */
	public void setServiceCallback(Callback _callback) {
		// Affects contexts stored by later sends and errors from send failures; replies to earlier
		// requests still go to the callback captured at send time.
		mCallback = _callback;
	}

	public void setCmd(CMD _cmd) {
		mCmd = _cmd;
	}

	public CMD getCmd() {
		return mCmd;
	}

	private void setMessageReqObj(CMD _cmd, Object _messageObj) {
		MessageReqContext context = new MessageReqContext(_cmd,
				_messageObj);
		context.mCallback = mCallback;
		// A reply is matched only if getMsgSeq returns the same value here as when newToServiceMsg
		// sets the request id. The context is stored before sending, so it already exists when the
		// reply comes back.
		mMessageReqContext.put(mApplication.getMsgSeq(), context);
	}

	private Object getMessageReqObj(int requestId) {
		return mMessageReqContext.get(requestId);
	}

	private void delMessageReqObj(int requestId) {
		// Called only from onActionResult after a reply's code is handled; MAX_REQ_MESSAGE_CONTEXT
		// is only the HashMap's initial capacity, so nothing else bounds the map.
		mMessageReqContext.remove(requestId);
	}

	/**
	 * 通过MSF服务发送报文，发送失败时回调onError
	 * 
	 * @param _toServiceMsg
	 */
	private void sendToServiceMsg(ToServiceMsg _toServiceMsg) {
		// A send failure is reported as FileTask.ERR_SOCK_EXCEPTION, which QQDiskErrorHelper
		// treats as a network problem. Any stored context stays in the map.
		QQDiskLog.i(TAG, _toServiceMsg.toString());
		try {
			mBaseServiceHelper.sendMsg(_toServiceMsg);
		} catch (Exception e) {
			QQDiskException ex = new QQDiskException(FileTask.ERR_SOCK_EXCEPTION,"网络超时，请检查网络后再试");
			// Reports to the helper's current callback, not the one stored in the request context.
			mCallback.onError(ex);
			System.out.println(TAG + "  exception:");
			e.printStackTrace();
		} 
	}

	/**
	 * 创建一个新的ToServiceMsg，报文体为4字节大端长度加Json内容
	 * 
	 * @return
	 */
	private ToServiceMsg newToServiceMsg(String jsonMsg) {
		long uin = mApplication.getLoginUin();
		ToServiceMsg toServiceMsg = new ToServiceMsg("MAIN_SERVICE",
				String.valueOf(uin), QQDiskConstants.SERVICE_CMD);
		 toServiceMsg.actionListener = mBaseActionListener;

		toServiceMsg.setAppId(QQDiskConstants.MSF_APPID);
		// 设置报文的唯一标识
		toServiceMsg.setRequestId(mApplication.getMsgSeq());
		// Example: a 10-byte JSON string gives a 14-byte buffer whose first 4 bytes hold 14, so
		// the length counts the prefix too.
		byte[] oriBytes = jsonMsg.getBytes();
		byte[] resultBytes = new byte[oriBytes.length + 4];
		ByteBuffer allBuffer = ByteBuffer.wrap(resultBytes);
		// A wrapped ByteBuffer already starts big-endian, so the prefix is big-endian on every
		// host whether or not this branch runs.
		if (ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN) 
		{
			allBuffer.order(ByteOrder.BIG_ENDIAN);
		}
		allBuffer.putInt(resultBytes.length);
		allBuffer.put(oriBytes);
		toServiceMsg.putWupBuffer(resultBytes);

		return toServiceMsg;
	}

	/**
	 * 发送抽象的业务类对象来请求协议解析
	 * 
	 * @param _messageObj
	 */
	public void sendMessage(Object _messageObj) {
		// Uses the CMD from the constructor or setCmd.
		setMessageReqObj(mCmd, _messageObj);
		QQDiskJsonProtoParser tProtoParser = new QQDiskJsonProtoParser(mCmd,
				_messageObj);
		String jsonMsg = tProtoParser.toJson();

		ToServiceMsg toServiceMsg = newToServiceMsg(jsonMsg);

		sendToServiceMsg(toServiceMsg);
	}

	/**
	 * 发送抽象的业务类对象来请求协议解析
	 * 
	 * @param _cmd
	 * @param _messageObj
	 */
	public void sendMessage(CMD _cmd, Object _messageObj) {
		// Uses the given CMD for this request only; mCmd is left unchanged.
		setMessageReqObj(_cmd, _messageObj);

		QQDiskJsonProtoParser tProtoParser = new QQDiskJsonProtoParser(_cmd,
				_messageObj);
		String jsonMsg = tProtoParser.toJson();

		ToServiceMsg toServiceMsg = newToServiceMsg(jsonMsg);

		sendToServiceMsg(toServiceMsg);
	}

	/**
	 * MSF 服务及回包处理
	 */

	BaseServiceHelper mBaseServiceHelper = null;

	private BaseActionListener mBaseActionListener = new BaseActionListener() {

		@Override
		public void onActionResult(FromServiceMsg msfMessage) throws RemoteException {
			// 处理业务的报文回送
			QQDiskLog.i(TAG, msfMessage.toString());

			// bizRet is only logged; routing depends on serviceRet alone.
			int serviceRet = msfMessage.getResultCode();
			int bizRet = msfMessage.getBusinessFailCode(0);

			// 服务端返回的requestId跟请求的requestId一致，表示返回就是requestId对应的协议的回包
			int retFlowId = msfMessage.getRequestId();

			try {
				// 根据返回req的唯一标识，找到请求时缓存的上下文
				MessageReqContext requestContext = (MessageReqContext) getMessageReqObj(retFlowId);
				// A reply with no stored context, such as one already handled, is only printed,
				// and no callback runs.
				if (requestContext != null) {
					Callback callback = requestContext.mCallback;
					System.out.println("QQDisk:received from "
							+ msfMessage
							+ " "
							+ msfMessage
                                    .getAttribute(msfMessage.serviceCmd) + " ,ret:"
							+ serviceRet + ", busifailcode:" + bizRet);
					QQDiskLog.i(TAG,"received rsp for " + requestContext.getCmd().toString()
									+ " service: " + msfMessage + " "
                                    + msfMessage.getAttribute(msfMessage.serviceCmd)
									+ " ,ret:" + serviceRet
									+ ", busifailcode:" + bizRet);
					// ///////////////////////////////////////////////////////////////
					// MSF 返回码
					// 1000请求处理成功
					switch (serviceRet) {
					case BaseConstants.CODE_OK: {
						tipMsg = msfMessage.getUin() + "请求["
								+ requestContext.getCmd().toString() + "]处理成功";
						System.out.println(TAG + tipMsg);
						byte[] contextBuf = msfMessage.getWupBuffer();
						// The 4-byte length prefix is skipped without being checked, and strBuf
						// only supplies the length. A buffer shorter than 4 bytes makes the array
						// size negative. That exception lands in the outer catch, so no callback
						// runs and the context stays in the map.
						byte[] strBuf = new byte[contextBuf.length - 4];
						String jsonMessage = new String(contextBuf, 4, strBuf.length);
						
						QQDiskJsonProtoParser parser = new QQDiskJsonProtoParser(
								requestContext.getCmd(), jsonMessage);
						Object retDoc = parser.parseJson();
						// An exception from parseJson or onSuccess also reaches the outer catch
						// before delMessageReqObj, which leaves the context stored.
						callback.onSuccess(retDoc);
						break;
					}
					// 1001表示你的系统繁忙，请稍后重试，这里统一处理
					case BaseConstants.CODE_FAIL: {
						QQDiskException ex = new QQDiskException(QQDiskConstants.ERR_MSF_REQ_FAIL, "服务器繁忙，请稍后再试");
						ex.setExtendData(msfMessage);
						callback.onError(ex);
						break;
					}
					// 1002服务器超时（超时重试）
					case BaseConstants.CODE_TIMEOUT: {
						QQDiskException ex = new QQDiskException(QQDiskConstants.ERR_MSF_REQ_TIMEOUT, "服务器连接超时，请稍后重试");
						ex.setExtendData(msfMessage);
						callback.onError(ex);
						break;
					}
					case BaseConstants.CODE_NO_LOGIN: // 尚未登陆
					{
						System.out.println(TAG
								+ "start login  activity.");

						QQDiskLog.i(TAG, "start login  activity.");
						QQDiskException ex = new QQDiskException(QQDiskConstants.ERR_MSF_NOT_LOGIN, "尚未登陆，请重新登陆");
						ex.setExtendData(msfMessage);
						callback.onError(ex);
						break;
					}
					// Both verification codes end the request silently: the context is removed,
					// but neither onSuccess nor onError is called.
					case BaseConstants.CODE_VERIFY_CODE: // 需要验证码
					case BaseConstants.CODE_VERIFY_CODETIMEOUT: // 验证码超时
						break;
					default: {
						// 默认返回的异常
						QQDiskException ex = new QQDiskException(QQDiskConstants.ERR_MSF_OTHER, "服务器忙，请稍后重试");
						callback.onError(ex);
					}
					}
					// Runs after every handled result code, so each reply consumes its context
					// once; a second reply with the same id falls to the else branch.
					delMessageReqObj(retFlowId);
				} // end of requestObj is not null
				else {
					System.out.println(TAG
							+ "Recieved invalid rsp for context id:"
							+ retFlowId);
				}
			} catch (Exception e) {
				// 处理回包时的异常
				e.printStackTrace();
			}
		}
	};
}
