/*
 * Talks to the journey service over Retrofit 1 and saves downloaded files to external storage. A
 * journey download posts its summary to the caller's handler, then queues a point count and one
 * fetch message per trace point on the internal mHandler. Each fetch reports back to mHandler,
 * which keeps the success and fail counters and placeArray. Once the counters reach the count, it
 * sorts the places and sends the list to the caller's handler. Set the handler before downloading,
 * because results for a null handler are dropped. Calling cancel blocks new journey and point
 * fetches.
 */
package com.cn.dorlavex.net.proxy;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.cn.dorlavex.data.err.ErrorResult;
import com.cn.dorlavex.data.manager.strategyline.StrategyLineSummary;
import com.cn.dorlavex.data.struct.net.StrategyLineNet;
import com.cn.dorlavex.data.struct.net.TracePointNet;
import com.cn.dorlavex.data.struct.net.UploadFileCallback;
import com.cn.dorlavex.data.struct.positon.LLPoint;
import com.cn.dorlavex.data.third.db.data.travel.Place;
import com.cn.dorlavex.help.IConstant;
import com.cn.dorlavex.help.MessageWhat;
import com.cn.dorlavex.help.UIUtil;
import com.cn.dorlavex.help.compare.PlaceComparator;
import com.cn.dorlavex.help.md5.Md5;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedString;

/**
 * 攻略线路网络操作
 */
public class StrategyLineNetManager {
	String tag = "StrategyLineNetManager"; 

	/**
	 * Returns the caller's handler, which receives every message sent through sendMsg, or null
	 * after cancel or before setHandler.
	 */
	public Handler getHandler() {
		return handler;
	}

	/**
	 * Results sent while no handler is set are dropped, so set it before starting a download.
	 */
	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	private Handler handler = null;
	private Context context;
	/**
	 * Set only by cancel and never cleared, so once a manager is cancelled, downStrategyLineDetail
	 * and downStracePointDetail refuse every later request; the file, remove and upload methods do
	 * not check it.
	 */
	private boolean mCancel = false;
	
	/**
	 * Expected number of trace points, taken from msg.arg1 of MSG_LP_JOURNEY_GET_PLACE_TOTAL;
	 * compared against the two counters below in trySendMsg.
	 */
	private int mTracePointTotal;
	private int mGetTracePointTotalSuccess = 0;
	private int mGetTracePointTotalFail = 0;//这两个值的和要等于mTracePointTotal只有等于时，才是通知成功
	/**
	 * Places gathered from successful point fetches; a new list is made on each
	 * MSG_LP_JOURNEY_GET_PLACE_TOTAL, so a list already sent to the caller is not touched by the
	 * next journey.
	 */
	private ArrayList<Place> placeArray = new ArrayList<Place>();
	
	public StrategyLineNetManager(Context context) {
		this.context = context;
	}
	
	/**
	 * Clears queued point fetch messages and drops the caller's handler, so pending fetches do not
	 * start and later results go nowhere; the queue is cleared only when a handler was set.
	 */
	public void cancel(){
		mCancel = true;
		context = null;
		if(handler != null){
			mHandler.removeCallbacksAndMessages(null);
			handler = null;
		}
	}
	
	/**
	 * 异步下载一个线路，下载完毕，用handlemessage进行通知
	 * @param strategyLineId
	 * @return 是否能进行下载
	 */
    public boolean downStrategyLineDetail(int strategyLineId){
		// Returns false without a request when cancelled or when the id is 0 or negative; true
		// means only that the request was queued, not that it succeeded.
		boolean bret = false;
		if(!mCancel && strategyLineId > 0){
			HashMap<String,String> inPara = new HashMap<String,String>();
			inPara.put("method", "lp.journey.get");
			inPara.put("jid", String.valueOf(strategyLineId));
			// ProxyHelp builds the whole request URL, query included, from the method and jid; it
			// becomes the Retrofit endpoint, which is why each interface path is just "/".
			String url = ProxyHelp.getUrl(inPara);//下载线路参数
			Log.d(tag, "线路请求url==" + url);
			RestAdapter.Builder builder = new RestAdapter.Builder();
			builder.setEndpoint(url);
			RestAdapter restAdapter = builder.build();
			IStrategyLineNet strategyLineNet = restAdapter.create(IStrategyLineNet.class);
			
			//把每一个任务请求都运行到异步里
			strategyLineNet.downStrategyLine(new Callback<StrategyLineNet>() {	
				@Override
				public void success(StrategyLineNet strategyLineNet, Response res) {
					
					// A successful call with a null body sends no message at all, so the caller
					// hears neither success nor failure.
					if(strategyLineNet != null){
						Log.d(tag, "线路获取成功,数据==" + strategyLineNet.toString());
						
						String[] tracepoints = strategyLineNet.getTracepoints();
						// A journey with no trace point ids ends right away with
						// MSG_LP_JOURNEY_GET_SUCCESS_NO_POINT, and no point fetches happen.
						if(tracepoints != null && tracepoints.length != 0){
							//保存线路的概要信息，并通知数据点的个数
							StrategyLineSummary strategyLineSummary = new StrategyLineSummary();
							strategyLineSummary.setCoordinateFile(strategyLineNet.getCoordinateFile());
							strategyLineSummary.setPraiseCount(strategyLineNet.getPariseCnt());						
							strategyLineSummary.setCollectCount(strategyLineNet.getCollectCnt());
							strategyLineSummary.setCommentCount(strategyLineNet.getCommentCnt());
							
							// The summary goes to the caller first, with arg1 and arg2 set to 0,
							// before any point data is fetched.
							sendMsg(MessageWhat.MSG_LP_JOURNEY_UPDATE, strategyLineSummary, 0, 0);
							
							//开始发送调用请求请求每个志点的信息
							sendSelfMsg(MessageWhat.MSG_LP_JOURNEY_GET_PLACE_TOTAL, strategyLineSummary, tracepoints.length);
							
							// The count message was queued on mHandler before these fetch
							// messages, so the counters are reset before any point result arrives.
							// For 3 ids, the total is 3, and the third success or failure triggers
							// the final send. A break on cancel stops queuing the remaining ids.
							for(int i = 0; i< tracepoints.length; i++){
								String strPlaceId = tracepoints[i];
								sendSelfMsg(MessageWhat.MSG_LP_TRACEPOINT_GET, strPlaceId, -1);
								
								if(mCancel){
									break;
								}
							}
						}else{
							Log.d(tag, "线路获取成功，但是没有采集的数据点");
							sendMsg(MessageWhat.MSG_LP_JOURNEY_GET_SUCCESS_NO_POINT);
						}
					}
				}
				
				// Network or parse failure of the journey itself reports MSG_LP_JOURNEY_GET_FAIL
				// with no payload.
				@Override
				public void failure(RetrofitError error) {
					Log.d(tag, "线路获取失败");
					sendMsg(MessageWhat.MSG_LP_JOURNEY_GET_FAIL);
				}
			});
			bret = true;
		}
		
		return bret;
	}
    
    /**
     * 异步下载一个数据点的详细信息，结果通过内部的Handler通知
     * @param placeId
     * @return 是否能进行下载
     */
    private boolean downStracePointDetail(String placeId){
		// Called only from mHandler; it returns false and sends no result message when cancelled
		// or when the id is empty.
		boolean bret = false;
		
		if(!mCancel && !TextUtils.isEmpty(placeId)){
			HashMap<String,String> inPara = new HashMap<String, String>();
			inPara.put("method", "lp.tracepoint.get");
			inPara.put("tid", placeId);
			String url = ProxyHelp.getUrl(inPara);
			Log.d(tag, "采集数据点请求url=" + url);
			RestAdapter.Builder builder = new RestAdapter.Builder();
			builder.setEndpoint(url);
			RestAdapter restAdapter = builder.build();
			IStrategyLineNet strategyLineNet = restAdapter.create(IStrategyLineNet.class);
			strategyLineNet.downTracePoint(new Callback<TracePointNet>() {
				
				@Override
				public void success(TracePointNet tracePointNet, Response res) {
					Log.d(tag, "采集数据点获取成功,数据==" + tracePointNet);
					// Stays null when the body is null, and is still sent as a success, so it is
					// counted but not added to placeArray.
					Place place = null;
					if(tracePointNet != null){
						place = new Place();
						place.setNetData(true);
						place.setTxtInfo(tracePointNet.getDescription());
						place.setTitle(tracePointNet.getTitle());
						place.setPosTxt(tracePointNet.getTitle());
						place.setAudio(tracePointNet.getAudio());
						place.setPhotos(tracePointNet.getPhotos());								
						String strCoordinate = tracePointNet.getCoordinate();//先纬度后经度
						if(!TextUtils.isEmpty(strCoordinate)){
							// At least two parts are needed; with fewer, the place keeps no point.
							// If either part is not a number, Double.valueOf throws before setPt,
							// so a value such as "30.5" followed by a non-number sets no point.
							String[] location = strCoordinate.split(IConstant.PROTO_STR_SLIDE);
							if(location != null && location.length >= 2){
								try {
									LLPoint llpt = new LLPoint();
									llpt.setLat(Double.valueOf(location[0]));
									llpt.setLon(Double.valueOf(location[1]));
									place.setPt(llpt);
								} catch (Exception ex) {
									ex.printStackTrace();
								}
							}
						}
						
						// The record time is parsed with the pattern "yyyy-MM-dd HH:mm:ss", for
						// example "2000-01-01 08:30:00".
						Date date = UIUtil.formatString(tracePointNet.getRecordTime(),"yyyy-MM-dd HH:mm:ss");
						place.setDate(date);
					}
					
					sendSelfMsg(MessageWhat.MSG_LP_TRACEPOINT_GET_SUCCESS, place, -1);
				}
				
				@Override
				public void failure(RetrofitError error) {
					Log.d(tag, "采集数据点获取失败");
					
					// A failure sends null, so only the fail counter moves.
					sendSelfMsg(MessageWhat.MSG_LP_TRACEPOINT_GET_FAIL, null, -1);
				}
			});
			bret = true;
		}
		
		return bret;
	}
    
    /**
     * 下载坐标文件，结果通过handler通知
     * @param url 文件的url
     * @return 是否能够发起下载
     */
    public boolean downCoordinateFile(String url){
		// Returns false for an empty url or missing external storage, and true once the cached
		// file is reported or the download thread starts.
		boolean bret = false;
		
		if(!TextUtils.isEmpty(url)){		
			//创建文件下载的内容
			String subUrl = UIUtil.generateFileName(url);
			String sdcardPath = UIUtil.getExternalStoragePath();
			if(TextUtils.isEmpty(sdcardPath)){
				// Uses the context, which cancel sets to null.
				Toast.makeText(context, "没有sdcard", Toast.LENGTH_LONG).show();
				return false;
			}
			
			// The mkdirs result is not checked; if the directory cannot be made, the download
			// fails later when the file is opened.
			String fullDir = UIUtil.getDownCoordinateDir();
			File file = new File(fullDir);
			if(!file.exists()){
				file.mkdirs();
			}
				
			// The local name comes from UIUtil.generateFileName(url), and an existing file at that
			// path counts as already downloaded, so success is reported without a network call.
			String fullPath = fullDir + "/" + subUrl;
			file = new File(fullPath);
			if(file.exists()){
				sendMsg(MessageWhat.MSG_DOWN_FILE_SUCCESS, fullPath, 0, 0);
			}else{
				// A null callback makes downFile report through the caller's handler with
				// MSG_DOWN_FILE_SUCCESS or MSG_DOWN_FILE_FAIL.
				downFile(url, fullPath, null);
			}						
			
			bret = true;
		}
		
		return bret;
	}
    
    /**
     * Base class with empty methods; callers override what they need. downFinish may run on the
     * calling thread for a cached file or on downFile's worker thread, and downFail only on the
     * worker thread.
     */
    public static class IDownFileCallback{
		public void downFinish(String fullPath){

		}
		public void downFail(){
			
		}
	}
    
    /**
     * 
     * @param url 音频文件的地址
     * @param callback void downFinish(String fullPath);回调
     * @return 是否能够启请求
     */
    public boolean downAudioFile(String url, IDownFileCallback callback){
		// Same flow as downCoordinateFile but into the sound directory. A cached file with a null
		// callback reports nothing, while a download with a null callback falls back to handler
		// messages.
		boolean bret = false;
		
		if(!TextUtils.isEmpty(url)){		
			//创建文件下载的内容
			String subUrl = UIUtil.generateFileName(url);
			String sdcardPath = UIUtil.getExternalStoragePath();
			if(TextUtils.isEmpty(sdcardPath)){
				Toast.makeText(context, "没有sdcard", Toast.LENGTH_LONG).show();
				return false;
			}
			
			String fullDir = UIUtil.getDownSoundDir();
			File file = new File(fullDir);
			if(!file.exists()){
				file.mkdirs();
			}
				
			String fullPath = fullDir + "/" + subUrl;
			file = new File(fullPath);
			if(file.exists()){
				if(callback != null){
					callback.downFinish(fullPath);
				}
			}else{
				downFile(url, fullPath, callback);
			}						
			
			bret = true;
		}
		
		return bret;
	}
	
	/**
	 * Empty base class for the outcome of remove requests; override doSuccess and doFail.
	 */
	public static class IRemoveCallback{
		public void doSuccess(){
			
		}
		public void doFail(){
			
		}
	}
    
    /**
     * 删除攻略线路,通过jid
     * @param sessionId
     * @param jid
     * @param callback
     * @return 是否能发起网络请求
     */
    public boolean removeJourney(String sessionId, String jid, final IRemoveCallback callback){
		// Always returns true. sessionId and jid go into the URL unchecked, and no cancel check is
		// made.
		boolean bret = false;
		HashMap<String,String> inPara = new HashMap<String,String>();
		inPara.put("method", "lp.journey.remove");
		inPara.put("sessionId", sessionId);
		inPara.put("jid", jid);
		String url = ProxyHelp.getUrl(inPara);
		Log.d(tag, "删除攻略 jid=" + jid);
		RestAdapter.Builder builder = new RestAdapter.Builder();
		builder.setEndpoint(url);
		RestAdapter restAdapter = builder.build();
		IStrategyLineNet strategyLineNet = restAdapter.create(IStrategyLineNet.class);
		
		//把每一个任务请求都运行到异步里
		strategyLineNet.removeJourney(new Callback<ErrorResult>() {	
			@Override
			public void success(ErrorResult er, Response res) {
				if(callback != null){
					// A reply whose code is non-empty counts as a failure; a null body or an empty
					// code counts as success.
					if(er != null && !TextUtils.isEmpty(er.getCode())){
						callback.doFail();
					}else{
						callback.doSuccess();
					}
				}
			}
			
			@Override
			public void failure(RetrofitError error) {
				if(callback != null){
					callback.doFail();
				}
			}
		});
		bret = true;
		
		return bret;
	}
    
    /**
     * 删除收藏的攻略
     * @param sessionId
     * @param id 攻略的jid
     * @param callback
     * @return 是否可以启动请求
     */
    public boolean removeFavorites(String sessionId, String id, final IRemoveCallback callback){
		// Sends lp.favorites.remove with type "journey". It reuses the removeJourney interface
		// method, because the method name is carried in the endpoint URL and the method only fixes
		// GET "/" and the ErrorResult reply.
		boolean bret = false;
		HashMap<String,String> inPara = new HashMap<String,String>();
		inPara.put("method", "lp.favorites.remove");
		inPara.put("sessionId", sessionId);
		inPara.put("id", id);
		inPara.put("type", "journey");
		String url = ProxyHelp.getUrl(inPara);
		Log.d(tag, "删除收藏 id=" + id);
		RestAdapter.Builder builder = new RestAdapter.Builder();
		builder.setEndpoint(url);
		RestAdapter restAdapter = builder.build();
		IStrategyLineNet strategyLineNet = restAdapter.create(IStrategyLineNet.class);
		
		//把每一个任务请求都运行到异步里
		strategyLineNet.removeJourney(new Callback<ErrorResult>() {	
			@Override
			public void success(ErrorResult er, Response res) {
				if(callback != null){
					if(er != null && !TextUtils.isEmpty(er.getCode())){
						callback.doFail();
					}else{
						callback.doSuccess();
					}
				}
			}
			
			@Override
			public void failure(RetrofitError error) {
				if(callback != null){
					callback.doFail();
				}
			}
		});
		bret = true;
		
		return bret;
	}
    
    /**
     * Empty base class for the feedback reply; the same code rule as the remove requests decides
     * which method is called.
     */
    public static class IFeedbackCallback{
		public void doSuccess(){
			
		}
		public void doFail(){
			
		}
	}
    
    /**
     * 上传反馈意见
     * @param sessionId
     * @param content 上传的内容
     * @param callback 服务器回调
     * @return 是否会发起请求
     */
    public boolean uploadFeedback(String sessionId, String content, final IFeedbackCallback callback){
		// Unlike the GET requests, the parameters travel in a form-encoded POST body built by
		// ProxyHelp.getPostBody, sent to the fixed post URL.
		boolean bret = false;
		HashMap<String,String> inPara = new HashMap<String,String>();
		inPara.put("method", "lp.interaction.feedback");
		inPara.put("sessionId", sessionId);
		inPara.put("content", content);
		String url = ProxyHelp.getPostUrl();//上传的地址
		String postData = ProxyHelp.getPostBody(inPara);
		
		RestAdapter.Builder builder = new RestAdapter.Builder();
		builder.setEndpoint(url);
		RestAdapter restAdapter = builder.build();
		IStrategyLineNet strategyLineNet = restAdapter.create(IStrategyLineNet.class);
		
		TypedString postTypeString = new TypedString(postData);
		//把每一个任务请求都运行到异步里
		strategyLineNet.uploadFeedback(postTypeString,"application/x-www-form-urlencoded", new Callback<ErrorResult>() {				
			@Override
			public void success(ErrorResult er, Response res) {
				if(callback != null){
					if(er != null && !TextUtils.isEmpty(er.getCode())){
						callback.doFail();
					}else{
						callback.doSuccess();
					}
				}
			}
			
			@Override
			public void failure(RetrofitError error) {
				if(callback != null){
					callback.doFail();
				}
			}
		});
		bret = true;
		
		return bret;
	}
    
	/**
	 * doSuccess receives the server's file id and url; doFail receives the server message or a
	 * fixed text.
	 */
	public static class IUploadFileCallback{
		public void doSuccess(String fileId,String fileUrl){
			
		}
		public void doFail(String err){
			
		}
	}
	
    /**
     * 上传图片
     * @param sessionId
     * @param filePath 图片文件的路径
     * @param callback
     */
    public void uploadPictrue(String sessionId, String filePath, IUploadFileCallback callback){
		// A missing file fails at once on the calling thread, and no request is made.
		File filePicture = new File(filePath);	
		if(filePicture.exists()){
			// "picture" becomes the TypedFile's mime type, which uploadFile reads back and sends
			// as the fileType part.
			TypedFile typeFile = new TypedFile("picture", filePicture);
			uploadFile(sessionId, typeFile, callback);
		}else{
			if(callback != null){
				callback.doFail("文件不存在.");
			}
		}
	}
    
    /**
     * Sends a multipart POST with three parts: the file, its MD5 as fileDigest, and its mime type
     * as fileType. sessionId and the method stay in the URL query.
     */
    private void uploadFile(String sessionId, TypedFile typeFile, final IUploadFileCallback callback){
		HashMap<String,String> inPara = new HashMap<String,String>();
		inPara.put("sessionId", sessionId);
		inPara.put("method", "lp.resource.upload");
		String url = ProxyHelp.getUrl(inPara);//上传的地址
		
		RestAdapter.Builder builder = new RestAdapter.Builder();
		builder.setEndpoint(url);
		RestAdapter restAdapter = builder.build();
		String mimieType = typeFile.mimeType();
		String fullPath = typeFile.file().getAbsolutePath();
		IStrategyLineNet strategyLineNet = restAdapter.create(IStrategyLineNet.class);
		// The MD5 is computed over the whole file on the calling thread before the request is
		// queued, so large files hold up the caller.
		String md5 = Md5.md5FileSum(fullPath);
		TypedString fileDigest = new TypedString(md5);
		TypedString fileType = new TypedString(mimieType);
		strategyLineNet.uploadFile(typeFile, fileDigest, fileType, new Callback<UploadFileCallback>() {
			
			@Override
			public void success(UploadFileCallback result, Response res) {
				if(callback != null){
					// A null reply or a non-empty code is a failure; the server message is passed
					// on when there is a reply, else a fixed text.
					if(result == null || !TextUtils.isEmpty(result.getCode())){
						callback.doFail(result != null ? result.getMessage() : "上传文件失败");
					}else{
						callback.doSuccess(result.getFileId(), result.getFileUrl());
					}
				}
			}
			
			@Override
			public void failure(RetrofitError error) {
				if(callback != null){
					callback.doFail("上传文件失败");
				}
			}
		});
	}
    
    /**
     * Each download runs on its own new thread because downFile() is a blocking Retrofit call that
     * returns the raw Response.
     */
    private void downFile(final String downUrl, final String fullPath, final IDownFileCallback callback){
		new Thread() {
			public void run() {
				try{
					RestAdapter.Builder builder = new RestAdapter.Builder();
					builder.setEndpoint(downUrl);
					RestAdapter restAdapter = builder.build();
					IStrategyLineNet strategyLineNet = restAdapter.create(IStrategyLineNet.class);
					Response response = strategyLineNet.downFile();
					
					InputStream is = response.getBody().in();
					// The body is copied 5 KB at a time until read returns -1.
					int size = 5*1024;//每次最多读取5k
					FileOutputStream fout = new FileOutputStream(fullPath);
					byte[] buf = new byte[size];
					try{
						while(true){
							int len = is.read(buf, 0, size);
							if(len == -1){
								break;
							}
							fout.write(buf, 0, len);
						}
					}finally{
						fout.close();
						is.close();
					}
					
					// The callback runs on this worker thread, while the handler message is
					// delivered on the handler's own thread.
					if(callback != null){
						callback.downFinish(fullPath);
					}else{
						sendMsg(MessageWhat.MSG_DOWN_FILE_SUCCESS, fullPath, 0, 0);
					}
					
					Log.d(tag, "下载文件请求fullPath==" + fullPath);
				}catch(Exception ex){
					ex.printStackTrace();
					// A partly written file would later pass for a finished download.
					new File(fullPath).delete();
					
					// Failure is reported the same way as success: to the callback if one was
					// given, else to the handler with a null payload.
					if(callback != null){
						callback.downFail();
					}else{
						sendMsg(MessageWhat.MSG_DOWN_FILE_FAIL, null, 0, 0);
					}
				}
			}  
		}.start();
	}
	
	/**
	 * 判断是否数据点全部下载完毕，如果完毕，就发送通知
	 */
	private void trySendMsg(){
		// Uses >= so the list is sent once results match the count; for example, with a total of
		// 3, two successes and one failure reach 3 and trigger the sort and send.
		if(mGetTracePointTotalFail + mGetTracePointTotalSuccess >= mTracePointTotal){
			
			//用PlaceComparator对数据点进行排序
			Collections.sort(placeArray, new PlaceComparator());		
			// Sends the list itself with arg1 and arg2 set to -1.
			sendMsg(MessageWhat.MSG_LP_JOURNEY_GET_SUCCESS, placeArray, -1, -1);
		}
	}
	
	/**
	 * Does nothing when no handler is set, as after cancel.
	 */
	private void sendMsg(int what) {
		if (handler != null) {
			Message msg = handler.obtainMessage();
			msg.what = what;
			msg.sendToTarget();
		}
	}
	
	private void sendMsg(int what, Object obj, int arg1, int arg2) {
		if (handler != null) {
			Message msg = handler.obtainMessage();
			msg.what = what;
			msg.obj = obj;
			msg.arg1 = arg1;
			msg.arg2 = arg2;
			msg.sendToTarget();
		}
	}
	
	/**
	 * 发送消息给本类内部的Handler
	 * @param what
	 * @param obj
	 * @param arg1
	 */
	private void sendSelfMsg(int what, Object obj, int arg1) {
		// Leaves arg2 at its default; mHandler handles each message in order on its own thread.
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage();
			msg.what = what;
			msg.obj = obj;
			msg.arg1 = arg1;
			msg.sendToTarget();
		}
	}
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this manager, so
	 * that thread needs a Looper. All counter and placeArray changes happen here, on that one
	 * thread.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {		
				case MessageWhat.MSG_LP_TRACEPOINT_GET://开始获取单个数据点的详细数据
				{
					// String.valueOf turns a null obj into the text "null", which is not empty and
					// so still passes downStracePointDetail's check.
					String strPlaceId = String.valueOf(msg.obj);
					downStracePointDetail(strPlaceId);
				}
					break;
				case MessageWhat.MSG_LP_TRACEPOINT_GET_SUCCESS:
				{
					// Counted before the type check, so a null place from an empty reply still
					// moves the journey toward completion.
					mGetTracePointTotalSuccess++;
					
					Object obj = msg.obj;
					if(obj != null && obj instanceof Place){
						Place place = (Place)msg.obj;
						placeArray.add(place);
					}					
					
					trySendMsg();
				}
					break;
				case MessageWhat.MSG_LP_TRACEPOINT_GET_FAIL:
				{
					mGetTracePointTotalFail++;
					trySendMsg();
				}
					break;
				case MessageWhat.MSG_LP_JOURNEY_GET_PLACE_TOTAL:
				{
					// Resets the counters and the list for a new journey; it must be handled
					// before any point result, which the queue order in downStrategyLineDetail
					// ensures.
					mTracePointTotal = msg.arg1;//记录数据点总数，并重新计数
					mGetTracePointTotalSuccess = 0;
					mGetTracePointTotalFail = 0;
					placeArray = new ArrayList<Place>();
				}
					break;			
			}
		}
	};

	/**
	 * Every endpoint is a full URL, so each path is "/". downFile is the only blocking method and
	 * must run off the main thread; the rest return through Callback.
	 */
	interface IStrategyLineNet {
		@GET("/")
		Response downFile();

		@GET("/")
		void downStrategyLine(Callback<StrategyLineNet> callback);

		@GET("/")
		void downTracePoint(Callback<TracePointNet> callback);

		@GET("/")
		void removeJourney(Callback<ErrorResult> callback);

		@POST("/")
		void uploadFeedback(@Body TypedString body, @Header("content-Type") String contentType, Callback<ErrorResult> callback);

		@Multipart
		@POST("/")
		void uploadFile(@Part("file") TypedFile file, @Part("fileDigest") TypedString fileDigest,
				@Part("fileType") TypedString fileType, Callback<UploadFileCallback> callback);
	}
}
