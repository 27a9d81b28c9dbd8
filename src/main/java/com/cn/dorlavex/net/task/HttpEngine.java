/*
 * Runs one HTTP request per AsyncTask. doInBackground builds a connection from the InPacket's URL
 * and timeout, writes the OutPacket body for POST, hands the response text to the InPacket, and
 * maps failures to a status code and message. The outcome reaches the UI thread through
 * onPostExecute, as success or net error, or through onCancelled. Both paths remove the task from
 * HttpEngineManager by its id. conn is shared between the worker thread and Cancel, which
 * disconnects it to abort blocking calls.
 */
package com.cn.dorlavex.net.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.cn.dorlavex.app.CrashHandler;
import com.cn.dorlavex.help.UIUtil;
import com.cn.dorlavex.net.packet.in.InPacket;
import com.cn.dorlavex.net.packet.out.OutPacket;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * 1.只支持无返回值的执行
 * 2.返回值由InPacket管理
 * 3.Run线程里面不能进行对UI操作
 * 
 * 封装http请求,使用HttpURLConnection
 *
 */
public class HttpEngine extends AsyncTask<Void, Void, Void> {
	public static final String ENCODING_UTF8 = "utf-8";
	/**
	 * Status code for exceptions outside the IOException family. It is negative, so it cannot
	 * clash with an HTTP status.
	 */
	public static final int OTHER_ERROR = -999;
	
	/**
	 * Counts engines created in this process. Each constructor increments it and takes the new
	 * value as mId, so ids start at 1.
	 */
	private static int mInstanceCount = 0;
	

	protected int mId;
	private OutPacket mOutPacket;
	private InPacket mInPacket;
	/**
	 * Assigned on the worker thread by doInBackground and set to null by Cancel on the caller's
	 * thread.
	 */
	HttpURLConnection conn = null;
	/**
	 * Set from the server status or, on an exception, by the catch blocks. onPostExecute treats
	 * only 200 as success.
	 */
	private int responseCode;
	private String errorMsg;
	Context mContext = null;
	public Context getmContext() {
		return mContext;
	}

	public int getId() {
		return mId;
	}
	/**
	 * 
	 * @param out 请求包
	 * @param in  解析包
	 */
	protected HttpEngine(OutPacket out,InPacket in, Context context) {
		if(out == null || in == null)
			throw new RuntimeException("OutPacket and Inpacke must not null");
		
		mOutPacket = out;
		mInPacket = in;
		mInstanceCount++;
		mId = mInstanceCount;
		mContext = context;
	}

	/**
	 * 取消Http请求,并断开连接
	 * 
	 * @param mayInterruptIfRunning
	 *            传给AsyncTask.cancel
	 */
	public boolean Cancel(boolean mayInterruptIfRunning) {
		// super.cancel makes isCancelled() true, and AsyncTask then calls onCancelled instead of
		// onPostExecute.
		boolean ret = super.cancel(mayInterruptIfRunning);
		try {
			// 此处disconnect,将会引发conn.getInputStream() , getResponseCode()抛出异常.
			if (conn != null) {
				conn.disconnect();
				conn = null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return ret;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			conn = iniConn();
			if (mOutPacket != null) {
				if (OutPacket.Method.POST == mOutPacket.requestMethod()) {
					OutputStream outputStream = conn.getOutputStream();
					if(outputStream != null){
						mOutPacket.fillData(outputStream, mContext);
						outputStream.flush();
						outputStream.close();
					}
				}
			}
			// A Cancel during the upload skips reading the response, and the outcome is reported
			// only through onCancelled.
			if(!isCancelled())
				readData(conn);
		}catch (ProtocolException e) {
			// ProtocolException and SocketTimeoutException are both IOExceptions, so they must be
			// caught before the IOException clause to get their own codes, 400 and 408.
			CrashHandler.recordNorMalException(e);
			responseCode = HttpURLConnection.HTTP_BAD_REQUEST;
			errorMsg = "请求错误";
		}catch (SocketTimeoutException e) {
			CrashHandler.recordNorMalException(e);
			responseCode = HttpURLConnection.HTTP_CLIENT_TIMEOUT;
			errorMsg = "连接服务器超时";
			
		} catch (IOException e) {
			CrashHandler.recordNorMalException(e);
			// Any other I/O failure, such as an unknown host or a refused connection, is reported
			// as 404.
			responseCode = HttpURLConnection.HTTP_NOT_FOUND;
			errorMsg = "服务器地址错误";
		} catch (Exception e) {
			CrashHandler.recordNorMalException(e);
			responseCode = OTHER_ERROR;
			errorMsg = "未知错误";
		} finally {
			// Cancel may null conn meanwhile, so it is read once.
			HttpURLConnection c = conn;
			if (c != null)
				c.disconnect();
		}

		return null;
	}

	
	private HttpURLConnection iniConn() throws ProtocolException, IOException {
		// Public parameters are joined with '&', so the packet URL must already carry a query
		// string. For example, host/x?id=1 with public params k=v becomes host/x?id=1&k=v.
		String strURL = mInPacket.URL();
		
		//每次请求添加公共参数
		if(!TextUtils.isEmpty(UIUtil.getPublicParam()))
			strURL +="&"+UIUtil.getPublicParam();
		
		URL url = new URL(strURL);
		HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
		// The packet's timeout, in milliseconds, bounds both the connect and each read.
		httpConn.setConnectTimeout(mInPacket.getTimeout());
		httpConn.setReadTimeout(mInPacket.getTimeout());

		if (mOutPacket != null) {
			if (OutPacket.Method.POST == mOutPacket.requestMethod()) {
				httpConn.setDoOutput(true);
				httpConn.setDoInput(true);
				httpConn.setUseCaches(false);
				httpConn.setRequestMethod("POST");
			}  else
				httpConn.setRequestMethod("GET");
		} else {// 没有请求Packet,直接走Get 请求
			httpConn.setRequestMethod("GET");
		}

		// 请求包未指定Content-Type时使用二进制流
		if (mOutPacket != null && mOutPacket.getRequestPropertyContentType() != null && !"".equals(mOutPacket.getRequestPropertyContentType())) {
			httpConn.setRequestProperty("Content-Type", mOutPacket.getRequestPropertyContentType());
		} else
			httpConn.setRequestProperty("Content-Type",
					"application/octet-stream");

		httpConn.setRequestProperty("Connection", "Keep-Alive");
		httpConn.setRequestProperty("Charset", "utf-8");
		httpConn.setRequestProperty(
				"User-Agent",
				"Mozilla/5.0 (Windows; U; Windows NT 5.2) AppleWebKit/525.13 (KHTML, like Gecko) Chrome/0.2.149.27 Safari/525.13");
		httpConn.setRequestProperty("Accept", "*/*");
		// 关闭GZIP 压缩
		httpConn.setRequestProperty("Accept-Encoding", "identity");
		return httpConn;
	}
	

	
	private void readData(HttpURLConnection conn) throws SocketTimeoutException, IOException {
		// An error status has its body on the error stream; getInputStream would throw.
		InputStream inputStream = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
		byte[] buffer = new byte[1024*7];
		int len = 0;

		// getContentLength returns -1 when the server sends no length (for example, chunked
		// encoding). That case takes the else branch, which reads until end of stream.
		int responseContentLength = conn.getContentLength();
		// With zero length, a 200 hands the packet an empty string. Any other status is rewritten
		// to 204 and so is reported as a net error.
		if (responseContentLength ==0) {
			responseCode = conn.getResponseCode();

			// 服务器正常处理,无数据返回
			if (responseCode == HttpURLConnection.HTTP_OK){
				mInPacket.httpResponse("", mOutPacket);
			}
			else
				responseCode = HttpURLConnection.HTTP_NO_CONTENT;
		} else {
			responseCode =  conn.getResponseCode();
			// A non-200 status with a body leaves responseCode as the server sent it and errorMsg
			// null, so onNetError gets that code with no message.
			if(responseCode == HttpURLConnection.HTTP_OK) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				

				while ((len = inputStream.read(buffer)) != -1) {
					
					// Stops copying once Cancel has been called. Cancel's disconnect can also make
					// read throw, which ends in doInBackground's IOException handler.
					if(isCancelled())//取消请求解析任务
						break;
					
					baos.write(buffer, 0, len);
				}
				// Decoded with the platform default charset and trimmed before being handed to the
				// packet.
				String strResult  = new String(baos.toByteArray());
				strResult = strResult.trim();
				mInPacket.httpResponse(strResult, mOutPacket);
			}
		}
		
		if(inputStream != null)
			inputStream.close();
		
	}

	/**
	 * Runs on the UI thread in place of onPostExecute once cancel has been called.
	 */
	@Override
	protected void onCancelled() {
		super.onCancelled();
		mInPacket.onCancel(mOutPacket);
		HttpEngineManager.removerWhenEnd(mId);
	};

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// Any code other than 200, including OTHER_ERROR, goes to onNetError together with
		// errorMsg.
		if(responseCode == HttpURLConnection.HTTP_OK)
			mInPacket.onSuccessful(mOutPacket);
		else
			mInPacket.onNetError(responseCode, errorMsg, mOutPacket);

		HttpEngineManager.removerWhenEnd(mId);
	}
	
	

}
