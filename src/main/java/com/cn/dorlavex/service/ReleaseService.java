/*
 * Uploads a locally stored travel line to a server from a bound Android service, with one worker
 * thread per line id. A caller binds and calls releaseStrategyLine, which starts an InnerThread.
 * That thread walks the line's places, uploads each place's audio and pictures that have no server
 * id yet, and posts the place summary; it then uploads the trail file and cover picture and posts
 * the line summary. Each asynchronous Retrofit callback reports through sendMessageToSelf to
 * ThreadHander, which counts finished files and opens the ConditionVariable the worker blocks on
 * between steps, or on any error stops the worker and marks the line failed. When the worker ends,
 * it asks the service handler to drop it from mThreadPool.
 */
package com.cn.dorlavex.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.cn.dorlavex.data.err.ErrorResult;
import com.cn.dorlavex.data.struct.net.UploadFileCallback;
import com.cn.dorlavex.data.struct.positon.LLPoint;
import com.cn.dorlavex.data.third.db.StrategyLineOpProxy;
import com.cn.dorlavex.data.third.db.data.travel.MoreInfo;
import com.cn.dorlavex.data.third.db.data.travel.Picture;
import com.cn.dorlavex.data.third.db.data.travel.Place;
import com.cn.dorlavex.data.third.db.data.travel.StrategyLine;
import com.cn.dorlavex.help.MessageWhat;
import com.cn.dorlavex.help.UIUtil;
import com.cn.dorlavex.help.log.LogManager;
import com.cn.dorlavex.help.md5.Md5;
import com.cn.dorlavex.net.proxy.ProxyHelp;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicInteger;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.Header;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedString;

public class ReleaseService extends Service {
	
	private String tag = ReleaseService.class.getSimpleName();
	
	/**
	 * Application context taken in onCreate. The worker threads use it for database access,
	 * broadcasts of state and toasts.
	 */
	private Context mContext;
	
	/**
	 * Maps a line id to its running upload thread. releaseStrategyLine refuses a second thread for
	 * an id while its entry exists, and the REMOVE_THREAD message clears the entry once run()
	 * ends.
	 */
	private HashMap<Integer,InnerThread> mThreadPool = new HashMap<Integer,InnerThread>();
	
	ReleaseBinder mReleaseBinder = new ReleaseBinder();
	
	/**
	 * Created while the service is constructed, so REMOVE_THREAD is handled on that thread's
	 * looper and mThreadPool is changed from there.
	 */
	Handler mHander = new Handler(){
		
		public void handleMessage(Message msg) {
			
		    switch(msg.what){
		    // 上传线程结束
		    case MessageWhat.REMOVE_THREAD:
		    	 // arg1 carries the line id that InnerThread.run sets just before it returns.
		    	 int strategyLineId = msg.arg1;
		    	 mThreadPool.remove(strategyLineId);
		    	 break;
		    }
		}
	};

	public IBinder onBind(Intent intent) {
		return mReleaseBinder;
	}

	public void onCreate() {
		super.onCreate();
		mContext = getApplicationContext();
		LogManager.getInstance().log(tag,"ReleaseService::onCreate()");
	}

	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		LogManager.getInstance().log(tag,"ReleaseService::onStart()");
	}

	public void onDestroy() {
		super.onDestroy();
		
		// Stops every registered thread before clearing the map. stopSelf sets the exit flag and
		// opens the condition, so a thread blocked on an upload wakes, leaves its loop and skips
		// the remaining steps.
		Iterator<Integer> key = mThreadPool.keySet().iterator();
		while(key.hasNext()){
			Integer strategyLineId = key.next();
			 InnerThread innerThread = mThreadPool.get(strategyLineId);
			 if(innerThread != null){
				 innerThread.stopSelf();
			 }
			 
		}
		mThreadPool.clear();
		// Drops pending REMOVE_THREAD messages. With mHander then set to null, a thread that
		// finishes later raises an exception inside its own try block instead of posting.
		mHander.removeCallbacksAndMessages(null);
		mHander = null;
		LogManager.getInstance().log(tag,"ReleaseService::onDestroy()");
	}
	
	/**
	 * Runs one line's upload in a fixed order and blocks between steps on mCondition until
	 * ThreadHander opens it. Several fields below are written both by this thread and by the
	 * handler's thread.
	 */
	class InnerThread extends Thread{
		
		private  int strategyLineId = 0;
		private String sessionId = null;
		
		/**
		 * Volatile because stopSelf is called from the handler's thread or from onDestroy while
		 * run() polls the flag on this thread.
		 */
		private volatile boolean mExit = false;
		
		/**
		 * Created at the start of run(). Until then, sendMessageToSelf drops every message.
		 */
		private  ThreadHander mThreadHander;
												 
		/**
		 * Number of file uploads started for the current step and not yet confirmed. run
		 * increments it before each uploadFile, and ThreadHander decrements it on each success and
		 * opens the condition when it reaches zero.
		 */
		private AtomicInteger mSendFileTotal = new AtomicInteger(0);
		private ConditionVariable mCondition =  new ConditionVariable();
		/**
		 * Server ids collected for the current place. Only the first audio id is sent, while photo
		 * ids are joined into the place summary; both lists are cleared at the start of each
		 * place.
		 */
		private ArrayList<String> mCurPlaceAudioList = new ArrayList<String>();
		private ArrayList<String> mCurPhotosList = new ArrayList<String>();
		/**
		 * Trail file server id for the line summary; only its first entry is used.
		 */
		private ArrayList<String> mCurTrailList = new ArrayList<String>();
		/**
		 * Server tracepoint ids of the line's places, both those uploaded in an earlier run and
		 * those uploaded now, joined into the line summary's tracepoints.
		 */
		private ArrayList<String> mPlaceIdList = new ArrayList<String>();
		
		//当前发送的是点文件还是轨迹点文件
		private boolean mIsCurPlace = true;
		
		public  InnerThread(int id,String session){
			 strategyLineId = id;
			 sessionId = session;
		}
		
		/**
		 * Asks the thread to quit. The flag is checked after each wait and at the top of the place
		 * loop, and opening the condition releases a block() that is in progress.
		 */
		public void stopSelf(){
			mExit = true;
			enableContinue();
		} 
		/**
		 * Read by upload callbacks to choose between the place-phase and the line-phase handling
		 * of a returned file id.
		 */
		public boolean IsCurPlace(){
			return mIsCurPlace;
		}
		
		public void addCurPlaceAudio(String curPlaceAudio) {
			mCurPlaceAudioList.add(curPlaceAudio);
		}

		public synchronized void addCurPlacePhoto(String curPlacePhoto) {
			mCurPhotosList.add(curPlacePhoto);
		}

		public void addCurPlaceTrail(String curPlaceTrail) {
			mCurTrailList.add(curPlaceTrail);
		}
		public void addPlaceId(String placeId) {
			mPlaceIdList.add(placeId);
		}

		/**
		 * Marks the line as failed in the local database and broadcasts the line id with the
		 * action given to setAction. Returns the result of the database update.
		 */
		public boolean updateStrategyLineUploadfailFlag(){
			StrategyLineOpProxy strategyLineOpProxy = StrategyLineOpProxy.getInstance(mContext);
			boolean bret = strategyLineOpProxy.updateStrategyLineUploadingflag(strategyLineId, StrategyLine.EUploadingFlag.UPLOAD_FAIL);
		
			/* 发送广播通知 */
			Intent intent = new Intent("com.cn.dorlavex.help.receive.GlobalBroadcastReceiver");
			intent.setAction("com.cn.release.fail");
			intent.putExtra("STRATEGY_LINE_ID_INTENT", strategyLineId);
			ReleaseService.this.sendBroadcast(intent);
			return bret;
		}

		public void run(){
			LogManager.getInstance().log(tag,"Entern ReleaseService::InnerThread:run()");
			// For an id that is not positive, no upload step runs and only the final cleanup below
			// is done.
			if(strategyLineId > 0){
				LogManager.getInstance().log(tag,"entern ReleaseService::InnerThread:run() 开始建立消息队列");
				// run never calls Looper.prepare, so myLooper() returns null on this thread and
				// ThreadHander is bound to the main looper. Its messages are therefore handled on
				// the main thread while this thread blocks, which is also what lets ThreadHander
				// show toasts.
				Looper myLooper = Looper.myLooper();
				Looper mainLoop= Looper.getMainLooper();
				if(myLooper != null){
					mThreadHander = new ThreadHander(myLooper);
					LogManager.getInstance().log(tag,"ReleaseService::InnerThread:run() 建立了自己的消息队列 ");
				}else{
					mThreadHander = new ThreadHander(mainLoop);	
					LogManager.getInstance().log(tag,"ReleaseService::InnerThread:run() 建立的是主消息队列 ");
				}
				
				StrategyLineOpProxy strategyLineOpProxy = StrategyLineOpProxy.getInstance(mContext);
				LogManager.getInstance().log(tag,"ReleaseService::InnerThread:run() 开始获取线路上的点数据 ");
				// getNextPlace returns the line's places one by one until it returns null. If
				// openPlaceDao returns false, no upload step runs and the thread goes straight to
				// cleanup.
				if(strategyLineOpProxy.openPlaceDao(strategyLineId)){
					LogManager.getInstance().log(tag,"ReleaseService::InnerThread:run() 打开线路点数据成功 ");
					Place place;
					String filePath;
					String imagePath;
					File file;
					//上传关于点的数据，图片，语音
					mIsCurPlace = true;
					while(!mExit){
						place = strategyLineOpProxy.getNextPlace();
						if(place == null){
							break;
						}
						
						// A place that already has a server tracepoint id was sent in an earlier
						// run. Only its id is kept for the line summary and its files are not
						// checked again, so a retry resumes where the last run stopped.
						String serverId = strategyLineOpProxy.getPlaceServerTracepointId(place.getId());
						
						if(!TextUtils.isEmpty(serverId)){
							addPlaceId(serverId);
							LogManager.getInstance().log(tag,"ReleaseService::InnerThread:run() 当前点概要信息已经上传,id=="+serverId);
							continue;
						}
					
						
						// Per-place state is reset before any upload starts, so ids from the
						// previous place cannot mix into this place's summary.
						mSendFileTotal.lazySet(0);
						mCurPlaceAudioList.clear();
						mCurPhotosList.clear();
							
						LogManager.getInstance().log(tag,"ReleaseService::InnerThread:run() 查找到一个有数据的点,准备上传 ");
						//查看是否有音频文件，如果有查看音频是否上传完成
						filePath = place.getAudioPath(mContext);
						file = new File(filePath);
						// A missing audio file is skipped. An audio that already has a stored
						// server id is reused instead of being uploaded again.
						if(file.exists()){
							
							String audioFileServerId = strategyLineOpProxy.getAudioServerFileId(place.getAudioId());
							
							if(TextUtils.isEmpty(audioFileServerId)){
								mSendFileTotal.getAndIncrement();
								LogManager.getInstance().log(tag,"ReleaseService::InnerThread:run() 计数加一,该点有语音文件路径: "+ filePath);
								// The string passed to TypedFile is the MIME type, and uploadFile
								// sends it again as the fileType part.
								final TypedFile typedFile = new TypedFile("audio", file);
								uploadFile(typedFile, Type.AUDIO,place.getAudioId());
							}else{
								addCurPlaceAudio(audioFileServerId);
								LogManager.getInstance().log(tag,"ReleaseService::InnerThread:run() 该点有语音文件,上次已经上传完成，文件id=="+audioFileServerId+",路径:"+filePath);
							}
						}
						
						//上传图片
						ArrayList<Picture> pictureList = place.getPictures(mContext);
						// Pictures follow the same rules as audio: missing files are skipped, and
						// stored server ids are reused.
						for(Picture p:pictureList){
							int pictureId = p.getId();
							imagePath = p.getPath();
							file = new File(imagePath);
							if(file.exists()){
								String pictureFileServerId = strategyLineOpProxy.getPictureServerFileId(pictureId);
								
								if(TextUtils.isEmpty(pictureFileServerId)){
									mSendFileTotal.getAndIncrement();
									LogManager.getInstance().log(tag,"ReleaseService::InnerThread:run() 计数加一,该点有图片文件路径: "+ imagePath);
									final TypedFile typedFile = new TypedFile("picture", file);
									uploadFile(typedFile, Type.PICTURE,pictureId);
								}else{
									addCurPlacePhoto(pictureFileServerId);
									LogManager.getInstance().log(tag,"ReleaseService::InnerThread:run() 该点有图片文件,上次已经上传完成，文件id=="+pictureFileServerId+",路径: "+imagePath);
								}
							}
						}
						
						
						// The thread waits only when at least one upload was started. When every
						// file is already on the server, the place summary is sent at once.
						if(mSendFileTotal.get() > 0){
							LogManager.getInstance().log(tag,"ReleaseService::InnerThread:run() 该点有文件正在上传,等待上传完成");
							try {
								// close() resets the condition before waiting, so an open() left
								// over from an earlier step cannot let block() return at once. The
								// count is read after it, so files that all finished before close()
								// are not waited for.
								mCondition.close();
								if(mSendFileTotal.get() > 0 && !mExit)
									mCondition.block();
								
								LogManager.getInstance().log(tag,"ReleaseService::InnerThread:run() 当前点全部文件上传完成");
								// An error handled by ThreadHander sets mExit through stopSelf, so
								// the loop ends here without posting a summary for this place.
								if(mExit){
									LogManager.getInstance().log(tag,"Exit ReleaseService::InnerThread:run() 被强退出点信息上传");
									break;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						
						//准备上传概要信息
						LogManager.getInstance().log(tag,"ReleaseService::InnerThread:run() 上传该点的概要信息");
						// Joins photo ids into a bracketed list; for example, ids 12 and 15 give
						// "[12,15]". With no photos the string stays empty and the photos key is
						// left out.
						String photoids="";
						for (int i = 0, n = mCurPhotosList.size(); i < n; i++) {
							String id = mCurPhotosList.get(i);
							if (0 == i) {
								photoids += id;
							} else {
								photoids += ",";
								photoids += id;
							}
						}

						if (!TextUtils.isEmpty(photoids)) {
							photoids = "[" + photoids + "]";
						}
						
						String audioid = "";
						// Each place has a single audio path, so this list holds at most one id.
						if (mCurPlaceAudioList.size() > 0) {
							audioid = mCurPlaceAudioList.get(0);
						}
						LLPoint llpt = place.getPt();
						// Latitude comes first; for example, lat 39.9 and lon 116.4 give
						// "39.9,116.4".
						String  coordinate = String.format("%s,%s",String.valueOf(llpt.getLat()),String.valueOf(llpt.getLon()));
						String createTime = UIUtil.formatDate(place.getDate(), "yyyy-MM-dd HH:mm:ss");
						String title = place.getPosTxt();
						String defaultTitle = place.getPoiName();
						// Falls back to the POI name when the place has no position text.
						if(TextUtils.isEmpty(title)){
							title = defaultTitle;
						}
						String content = place.getTxtInfo();
						// Optional keys are put only when they are non-empty. coordinate and
						// createTime are always sent.
						HashMap<String,String> inPara = new HashMap<String,String>();
						if(!TextUtils.isEmpty(audioid)){
							inPara.put("audioId", audioid);
						}
						
						if(!TextUtils.isEmpty(photoids)){
							inPara.put("photos", photoids);
						}
						
						if(!TextUtils.isEmpty(content)){
							inPara.put("content", content);
						}
						
						if(!TextUtils.isEmpty(title)){
							inPara.put("title", title);
						}
					
						inPara.put("coordinate", coordinate);
						inPara.put("createTime", createTime);
						
						// Closing before the request starts means an open() from a quick reply
						// cannot be undone by a close() that comes after it.
						mCondition.close();
						uploadPlaceJson(inPara,place.getId());
						
						try {
							// Returns on success, or on an error, because stopSelf opens the
							// condition after setting mExit.
							mCondition.block();
							LogManager.getInstance().log(tag,"ReleaseService::InnerThread:run() 当前点概要信息上传完成");
								if(mExit){
									break;
								}
						} catch (Exception e) {
								e.printStackTrace();
						}
					}
					
					// This label lets the waits below leave the line phase with break uploadLine,
					// which skips the rest of the else branch and its final closePlaceDao. That is
					// why each of those exits closes the DAO first.
					uploadLine:
					if(mExit){
						strategyLineOpProxy.closePlaceDao();
						LogManager.getInstance().log(tag,"Exit ReleaseService::InnerThread:run() 被强退1");
						
					}else{
						LogManager.getInstance().log(tag,"ReleaseService::InnerThread:run() 全部的轨迹点信息上传完成 ");
						// State is reset for the line phase. mCurPhotosList is cleared so that the
						// cover id, if there is one, becomes its first entry.
						mSendFileTotal.lazySet(0);
						mCurTrailList.clear();
						mCurPhotosList.clear();
						
						// From here on, callbacks take the line-phase branch, which accepts TRAIL
						// ids as well as picture ids.
						mIsCurPlace = false;
						
						final Picture picture = strategyLineOpProxy.getCoverPicture(strategyLineId);
						final MoreInfo moreinfo = strategyLineOpProxy.getMoreInfo(strategyLineId);
						final String tracePath = moreinfo.getTraceFilepath();
						final File traceFile = new File(tracePath);
						// The trail file follows the same rules as place files: it is uploaded
						// only if it exists and has no stored server id.
						if(traceFile.exists()){
							String traceFileServerId = strategyLineOpProxy.getTraceFileServerFileId(moreinfo.getId());
							
							if(TextUtils.isEmpty(traceFileServerId)){
								mSendFileTotal.getAndIncrement();
								LogManager.getInstance().log(tag,"ReleaseService::InnerThread:run() 上传轨迹点文件: "+tracePath);
								final TypedFile typedFile = new TypedFile("trail", traceFile);
								uploadFile(typedFile, Type.TRAIL,moreinfo.getId());
							}else{
								addCurPlaceTrail(traceFileServerId);
								LogManager.getInstance().log(tag,"ReleaseService::InnerThread:run() 上传轨迹点文件: : 上次已经上传完成，文件id=="+traceFileServerId+",路径=="+tracePath);
							}
						}
						
						final String coverPath = picture.getPath();
						final File coverFile = new File(coverPath);
						// The cover picture is looked up in the same picture table as place
						// photos, so a stored id is reused.
						if(coverFile.exists()){
							String coverFileServerId = strategyLineOpProxy.getPictureServerFileId(picture.getId());
							if(TextUtils.isEmpty(coverFileServerId)){
								mSendFileTotal.getAndIncrement();
								LogManager.getInstance().log(tag,"ReleaseService::InnerThread:run() 上传封面文件: "+coverPath);
								final TypedFile typedFile = new TypedFile("picture", coverFile);
								uploadFile(typedFile, Type.PICTURE,picture.getId());
							}else{
								addCurPlacePhoto(coverFileServerId);
								LogManager.getInstance().log(tag,"ReleaseService::InnerThread:run() 上传封面文件: 上次已经上传完成，文件id=="+coverFileServerId+",路径=="+coverPath);
							}
						}
						
						
					
							// Same wait as in the place phase. On a forced exit the DAO is closed
							// and the line summary is skipped.
							if(mSendFileTotal.get() > 0){
						
								LogManager.getInstance().log(tag,"ReleaseService::InnerThread:run() 正在等待封面和轨迹点文件的上传");
							
								try {
									mCondition.close();
									if(mSendFileTotal.get() > 0 && !mExit)
										mCondition.block();
									LogManager.getInstance().log(tag,"ReleaseService::InnerThread:run() 封面和轨迹点文件上传完成,准备线路概要上传");
									
									if(mExit){
										strategyLineOpProxy.closePlaceDao();
										LogManager.getInstance().log(tag,"Exit ReleaseService::InnerThread:run() 被强退2");
										break uploadLine;	
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							
							}
							
					
			
						StrategyLine strategyLine = strategyLineOpProxy.getStrategyLine(strategyLineId);
						String  title = strategyLine.getTitle();
						// Empty strings are sent when no cover or trail id was collected. Unlike
						// the place summary, every key is always put.
						String  coverId = mCurPhotosList.isEmpty() ? "" : mCurPhotosList.get(0);
						String  trail = mCurTrailList.isEmpty() ? "" : mCurTrailList.get(0);
						String  shareStatus; 
						if(strategyLine.getPublicFlag()){
							shareStatus = "public";
						}else{
							shareStatus = "private";
						}
						String createTime = UIUtil.formatDate(strategyLine.getTime(),"yyyy-MM-dd HH:mm:ss");
						String tracepoints = "";
						String placeId;
						// Joins the place ids; for example, 101, 102 and 103 give "[101,102,103]".
						for(int i = 0,n=mPlaceIdList.size();i<n;i++){
							placeId = mPlaceIdList.get(i);
							if(i == 0){
								tracepoints+=placeId;
							}else{
								tracepoints+=",";
								tracepoints+=placeId;
							}
						}
						
						if(!TextUtils.isEmpty(tracepoints)){
							tracepoints = "["+tracepoints+"]";
						}
						
						HashMap<String,String> inPara = new HashMap<String,String>();
						inPara.put("title", title);
						inPara.put("photo",coverId);
						inPara.put("coordinateFileId",trail);
						inPara.put("shareStatus",shareStatus);
						inPara.put("createTime",createTime);
						inPara.put("tracepoints",tracepoints);
						
						// The condition is closed before sending, for the same reason as for the
						// place summary.
						mCondition.close();
						uploadStrategyLineJson(inPara);
						try {
							mCondition.block();
							if(mExit){
								strategyLineOpProxy.closePlaceDao();
								LogManager.getInstance().log(tag,"Exit ReleaseService::InnerThread:run() 被强退3");
								break uploadLine;
							}
							 // The local line is deleted and the success action is broadcast only
							 // after the server has accepted the line summary. An error wakes the
							 // block with mExit set, and the code leaves through the break above
							 // instead.
							 LogManager.getInstance().log(tag,"ReleaseService::InnerThread:run() 线路概要信息上传完成");
							
							//删除线路
							strategyLineOpProxy.deleteStrategyLine(strategyLineId);
							
							/* 发送广播通知 */
							Intent intent = new Intent("com.cn.dorlavex.help.receive.GlobalBroadcastReceiver");
							intent.setAction("com.cn.release.success");
							intent.putExtra("STRATEGY_LINE_ID_INTENT", strategyLineId);
							ReleaseService.this.sendBroadcast(intent);
						} catch (Exception e) {
								e.printStackTrace();
						}
						
							
						// Closes the DAO on the normal path, which includes the case where the
						// summary wait threw.
						strategyLineOpProxy.closePlaceDao();
					}	
				}
				
			}
			// A forced exit posts MSG_THREAD_EXIT, which only sets the fail flag and broadcasts
			// failure. A stop from onDestroy therefore also marks the line as failed.
			if(mExit){
				ErrorResult errorResult = new ErrorResult();
				errorResult.setObj(InnerThread.this);
				sendMessageToSelf(MessageWhat.MSG_THREAD_EXIT,errorResult);
			}
			LogManager.getInstance().log(tag,"ReleaseService::InnerThread:run() 给主消息队列发送消息");
			// Removal from mThreadPool happens on mHander's thread. The try also covers mHander
			// having been set to null in onDestroy.
			try {
				Message msg = mHander.obtainMessage();
				msg.what = MessageWhat.REMOVE_THREAD;
				msg.arg1 = strategyLineId;
				msg.sendToTarget();
			} catch (Exception e) {
				e.printStackTrace();
			}
			LogManager.getInstance().log(tag,"Exit ReleaseService::InnerThread:run()");
		}
		
		
		/**
		 * Starts an asynchronous multipart upload of one file and returns at once. The result
		 * comes back as a message to ThreadHander, and the callback fields type and typeId tell
		 * the callback which database row receives the server file id.
		 */
		private  void uploadFile(TypedFile typeFile,Type type,int typeId){
		
			HashMap<String, String> inPara = new HashMap<String,String>();
			inPara.put("sessionId", sessionId);
			// ProxyHelp builds the whole request URL from these parameters, and the interface uses
			// @POST("/"), so the endpoint is the full target (Retrofit adds one "/").
			inPara.put("method", "lp.resource.upload");

			String endPoint = ProxyHelp.getUrl(inPara);
			final RestAdapter mRestAdapter = new RestAdapter.Builder()
					.setEndpoint(endPoint).build();

			String mimeType =  typeFile.mimeType();
			String fullPath = typeFile.file().getAbsolutePath();
			IReleaseObj mReleaseObj = mRestAdapter.create(IReleaseObj.class);
			// The file's MD5 sum is sent with it as the fileDigest part.
			String md5 = Md5.md5FileSum(fullPath);
			TypedString fileDigest = new TypedString(md5);
			// 构造FileType参数
			TypedString fileType = new TypedString(mimeType);

			SubCallback<UploadFileCallback> mUploadFileCallback = new SubCallback<UploadFileCallback>() {
				public void success(UploadFileCallback fc,
						retrofit.client.Response response) {

					LogManager.getInstance().log(tag,"ReleaseService::mUploadFileCallback 一个文件上传成功返回");
					
					if(mInnerThread == null){
						return;
					}
					
					// A reply counts as success only when it has no error code and carries a file
					// id. Anything else stops the upload through SEND_FILE_FAIL_FOR_SERVER_THREAD.
					if (fc == null || !TextUtils.isEmpty(fc.getCode())
							|| TextUtils.isEmpty(fc.getFileId())) {
				
							LogManager.getInstance().log(tag,"ReleaseService::mUploadFileCallback 一个文件上传业务出错");
							
							ErrorResult errorResult = new ErrorResult();
							if(fc != null){
								errorResult.setCode(fc.getCode());
								errorResult.setMessage(fc.getMessage());
							}else{
								errorResult.setCode("999");
								errorResult.setMessage("未知错误");
							}
							errorResult.setObj(mInnerThread);
							
							// 业务出错
							mInnerThread.sendMessageToSelf(MessageWhat.SEND_FILE_FAIL_FOR_SERVER_THREAD,errorResult);
						} else {

							// The server id is stored on the local row first, so a later run finds
							// it and skips the file. Only then is it added to the list that the
							// summary is built from.
							StrategyLineOpProxy strategyLineOpProxy = StrategyLineOpProxy.getInstance(mContext);
							
							String serverFileId = fc.getFileId();
							
							LogManager.getInstance().log(tag,"ReleaseService::mUploadFileCallback 返回的资源文件id=="+(serverFileId));
							
							// In the place phase a TRAIL reply matches no branch, and in the line
							// phase an AUDIO reply matches no branch. The success message is sent
							// in either case.
							if(mInnerThread.IsCurPlace()){
								if(this.type == Type.PICTURE){
									strategyLineOpProxy.updetePictureForUploadFlag(this.typeId, true, serverFileId);
									mInnerThread.addCurPlacePhoto(serverFileId);
								}else if(this.type == Type.AUDIO){
									strategyLineOpProxy.updeteAudioForUploadFlag(this.typeId, true, serverFileId);
									mInnerThread.addCurPlaceAudio(serverFileId);
								}
							}else{
								if(this.type == Type.PICTURE){
									strategyLineOpProxy.updetePictureForUploadFlag(this.typeId, true, serverFileId);
									mInnerThread.addCurPlacePhoto(serverFileId);
								}else if(this.type == Type.TRAIL){
									strategyLineOpProxy.updeteTraceFileIdForUploadFlag(this.typeId, true, serverFileId);
									mInnerThread.addCurPlaceTrail(serverFileId);

								}
							}
							
							// Sent after the id has been added, so when this is the last file, the
							// summary built after the wait already contains it.
							mInnerThread.sendMessageToSelf(MessageWhat.SEND_FILE_SUCCESS_THREAD,null);
				}
			}

			public void failure(RetrofitError retrofitError) {
				LogManager.getInstance().log(tag,"ReleaseService::mUploadFileCallback 一个文件上传失败");
				// A network error becomes NET_ERROR. Any other failure is reported as a server
				// error carrying the HTTP reason text.
				if(retrofitError != null && retrofitError.isNetworkError()){
					ErrorResult errorResult = new ErrorResult();
					errorResult.setObj(mInnerThread);
					mInnerThread.sendMessageToSelf(MessageWhat.NET_ERROR,errorResult);
				 }else{
					String errorMessage = "";
					// Any exception while reading the response, for example when there is no
					// response, is caught and leaves the fallback text in place.
					try {
						retrofit.client.Response response =	retrofitError.getResponse(); 
						  errorMessage = response.getReason();
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (TextUtils.isEmpty(errorMessage)) {
						errorMessage = "未知错误";
					}
						ErrorResult errorResult = new ErrorResult();
						errorResult.setCode("999");
						errorResult.setMessage(errorMessage);
						errorResult.setObj(mInnerThread);
						mInnerThread.sendMessageToSelf(MessageWhat.SEND_FILE_FAIL_FOR_SERVER_THREAD,errorResult);
				 }
				}
			};
			// The context fields are set before the request is issued, so they are in place when
			// the callback runs.
			mUploadFileCallback.strategyLineId = strategyLineId; 
			mUploadFileCallback.type = type; 
			mUploadFileCallback.typeId = typeId; 
			mUploadFileCallback.mInnerThread = this; 

			mReleaseObj.uploadFile(typeFile, fileDigest, fileType,
					mUploadFileCallback);
		}
		
		/**
		 * Posts a place summary as a form-encoded body built from inPara plus the session id and
		 * method name; this adds those keys to the caller's map. On success the tracepoint id is
		 * kept for the line summary and stored on the place row through typeId, which carries
		 * placeId.
		 */
		public   void uploadPlaceJson(HashMap<String, String> inPara,final int placeId){
			
				inPara.put("sessionId", sessionId);
				inPara.put("method", "lp.tracepoint.create");
				String uploadUrl =ProxyHelp.getPostUrl();
				String body =ProxyHelp.getPostBody(inPara);
				
				RestAdapter.Builder builder = new RestAdapter.Builder();
				builder.setEndpoint(uploadUrl);
				RestAdapter adapter = builder.build();
				IReleaseObj mReleaseObj = adapter.create(IReleaseObj.class);
				SubCallback<UploadPlaceJsonCallback> mUploadPlaceJsonCallback = new SubCallback<UploadPlaceJsonCallback>(){

					@Override
					public void success(UploadPlaceJsonCallback r,
							Response response) {
						LogManager.getInstance().log(tag,"ReleaseService::UploadPlaceJsonCallback 点概要上传成功返回");
						if(mInnerThread == null){
							return;
						}
						
						// Unlike the line summary, a place reply must also carry a tracepoint id
						// to count as success.
						if(r == null || !TextUtils.isEmpty(r.code) || TextUtils.isEmpty(r.tracepointId)){
							LogManager.getInstance().log(tag,"ReleaseService::UploadPlaceJsonCallback 点概要上传 业务出错");
							// 业务出错
							ErrorResult errorResult = new ErrorResult();
							if(r != null){
								errorResult.setCode(r.code);
								errorResult.setMessage(r.message);
							}else{
								errorResult.setCode("999");
								errorResult.setMessage("未知错误");
							} 
							errorResult.setObj(mInnerThread);
							mInnerThread.sendMessageToSelf(MessageWhat.SEND_PLACEJSON_FAIL_FOR_SERVER_THREAD,errorResult);
						}else{
							
							String serverPlaceId = r.tracepointId;
						
							LogManager.getInstance().log(tag,"ReleaseService::UploadPlaceJsonCallback 返回点概要Id=="+(serverPlaceId));
							 mInnerThread.addPlaceId(serverPlaceId);
							 StrategyLineOpProxy strategyLineOpProxy = StrategyLineOpProxy.getInstance(mContext);
							 strategyLineOpProxy.updatePlaceForUploadFlag(this.typeId, true, serverPlaceId);
							 mInnerThread.sendMessageToSelf(MessageWhat.SEND_PLACEJSON_SUCCESS_THREAD,null);
						}	
					}
					
					public void failure(RetrofitError error) {
						LogManager.getInstance().log(tag,"ReleaseService::UploadPlaceJsonCallback 点概要上传失败");
						if(error != null && error.isNetworkError()){
							ErrorResult errorResult = new ErrorResult();
							errorResult.setObj(mInnerThread);
							mInnerThread.sendMessageToSelf(MessageWhat.NET_ERROR,errorResult);
						 }else{
								// 点数据上传失败
								 ErrorResult errorResult = new ErrorResult();
								 errorResult.setCode("999");
								 errorResult.setMessage("未知错误");
								 errorResult.setObj(mInnerThread);
								 mInnerThread.sendMessageToSelf(MessageWhat.SEND_PLACEJSON_FAIL_FOR_SERVER_THREAD,errorResult);
						 }
					}
				};
				
				mUploadPlaceJsonCallback.strategyLineId = strategyLineId; 
				mUploadPlaceJsonCallback.typeId = placeId; 
				mUploadPlaceJsonCallback.mInnerThread = this; 

				TypedString  typeString = new TypedString(body);
				LogManager.getInstance().log(tag,"ReleaseService::uploadPlaceJson 点数据=="+hideSessionId(body));
				mReleaseObj.uploadPlaceJson(typeString,"application/x-www-form-urlencoded",mUploadPlaceJsonCallback);
		}

		
		/**
		 * Posts the line summary with the same request shape. Success needs only an empty error
		 * code, because no id is read from the reply.
		 */
		public   void uploadStrategyLineJson(HashMap<String, String> inPara){
			
				inPara.put("sessionId", sessionId);
				inPara.put("method", "lp.journey.create");
				
			
				String uploadUrl =ProxyHelp.getPostUrl();
				String body =ProxyHelp.getPostBody(inPara);
					
				RestAdapter.Builder builder = new RestAdapter.Builder();
				builder.setEndpoint(uploadUrl);
				RestAdapter adapter = builder.build();
				
				IReleaseObj mReleaseObj = adapter.create(IReleaseObj.class);
				
				SubCallback<UploadPlaceJsonCallback> mUploadPlaceJsonCallback = new SubCallback<UploadPlaceJsonCallback>(){

					@Override
					public void success(UploadPlaceJsonCallback r,
							Response response) {
						LogManager.getInstance().log(tag,"ReleaseService::UploadPlaceJsonCallback 线路点概上传成功返回");
						if(mInnerThread == null){
							return;
						}
						
						if(r == null || !TextUtils.isEmpty(r.code)){
							LogManager.getInstance().log(tag,"ReleaseService::UploadPlaceJsonCallback 线路点概上传业务出错");
							// 业务出错
							ErrorResult errorResult = new ErrorResult();
							if(r != null){
								errorResult.setCode(r.code);
								errorResult.setMessage(r.message);
							}else{
								errorResult.setCode("999");
								errorResult.setMessage("未知错误");
							} 
							errorResult.setObj(mInnerThread);
							mInnerThread.sendMessageToSelf(MessageWhat.SEND_STRATEGYLINEJSON_FAIL_FOR_SERVER_THREAD,errorResult);
						}else{
							
							 mInnerThread.sendMessageToSelf(MessageWhat.SEND_STRATEGYLINEJSON_SUCCESS_THREAD,null);
						}	
					}
					
					public void failure(RetrofitError error) {
						LogManager.getInstance().log(tag,"ReleaseService::UploadPlaceJsonCallback 线路点概上传失败");
						if(error != null && error.isNetworkError()){
							ErrorResult errorResult = new ErrorResult();
							errorResult.setObj(mInnerThread);
							mInnerThread.sendMessageToSelf(MessageWhat.NET_ERROR,errorResult);
						 }else{
								// 线路数据上传失败
								 ErrorResult errorResult = new ErrorResult();
								 errorResult.setCode("999");
								 errorResult.setMessage("未知错误");
								 errorResult.setObj(mInnerThread);
								 mInnerThread.sendMessageToSelf(MessageWhat.SEND_STRATEGYLINEJSON_FAIL_FOR_SERVER_THREAD,errorResult);
						 }
					}
				};
				
				mUploadPlaceJsonCallback.strategyLineId = strategyLineId; 
				mUploadPlaceJsonCallback.mInnerThread = this; 

				TypedString  typeString = new TypedString(body);
				LogManager.getInstance().log(tag,"ReleaseService::uploadStrategyLineJson 线路数据=="+hideSessionId(body));
				mReleaseObj.uploadPlaceJson(typeString,"application/x-www-form-urlencoded",mUploadPlaceJsonCallback);
		}
		
		// 日志中隐藏sessionId
		private String hideSessionId(String text){
			// Every occurrence of the session id in the logged body is replaced with ***. When
			// there is no session id, the text is logged unchanged.
			if(text == null || TextUtils.isEmpty(sessionId)){
				return text;
			}
			return text.replace(sessionId, "***");
		}
		
			    /**
			     * Turns callback results into state changes on the owning InnerThread. It runs on
			     * the main looper while the worker reads the counter on its own thread, and
			     * mSendFileTotal is an AtomicInteger shared between them.
			     */
			    class ThreadHander extends Handler{
			
			    	public ThreadHander(Looper looper){
			    		super(looper);
			    	}
			    
			    public void handleMessage(Message msg){
					switch(msg.what){
					case MessageWhat.ENABLE_CONTINUE_THREAD:
						enableContinue();
						break;
					// 一个文件上传成功，全部完成后继续
					case MessageWhat.SEND_FILE_SUCCESS_THREAD:
						
						// Example: with three files started, the first two replies leave the count
						// at 2 and then 1, and the third brings it to 0 and releases the wait.
						mSendFileTotal.getAndDecrement();
						if(mSendFileTotal.get() <= 0){
							enableContinue();
						}
						break;
					// 点概要上传成功
					case MessageWhat.SEND_PLACEJSON_SUCCESS_THREAD:
						enableContinue();
						break;
						
					// 线路概要上传成功
					case MessageWhat.SEND_STRATEGYLINEJSON_SUCCESS_THREAD:
						enableContinue();
						break;
						
					// 业务出错，停止上传
					case MessageWhat.SEND_FILE_FAIL_FOR_SERVER_THREAD:
					case MessageWhat.SEND_PLACEJSON_FAIL_FOR_SERVER_THREAD:
					case MessageWhat.SEND_STRATEGYLINEJSON_FAIL_FOR_SERVER_THREAD:
						// On a server error, the thread named in the result is stopped, the line
						// is marked failed with a broadcast, and the server message is shown as a
						// toast.
						ErrorResult errorResult = (ErrorResult)msg.obj;
						Object obj = errorResult.getObj();
						if(obj != null && (obj instanceof InnerThread)){
							InnerThread It = (InnerThread)obj;
							It.stopSelf();
							It.updateStrategyLineUploadfailFlag();
							Toast.makeText(mContext, errorResult.getMessage(),Toast.LENGTH_LONG).show();
						}
						break;
						
					// 网络错误，停止上传
					case MessageWhat.NET_ERROR:
						 // A network error is handled the same way, except that a fixed
						 // network-error text is shown.
						 errorResult = (ErrorResult)msg.obj;
						 obj = errorResult.getObj();
						if(obj != null && (obj instanceof InnerThread)){
							InnerThread It = (InnerThread)obj;
							It.stopSelf();
							It.updateStrategyLineUploadfailFlag();
							Toast.makeText(mContext,"网络错误!",Toast.LENGTH_LONG).show();
						}
						break;
					
					// 线程已退出，只设置上传失败标志
					case MessageWhat.MSG_THREAD_EXIT:
						// Posted by run() after a forced exit, when the thread is already leaving,
						// so only the fail flag is set here.
						errorResult = (ErrorResult)msg.obj;
						obj = errorResult.getObj();
						if(obj != null && (obj instanceof InnerThread)){
							InnerThread It = (InnerThread)obj;
							It.updateStrategyLineUploadfailFlag();
						}
						break;
					}
				}
			}	
		
			/**
			 * Messages are dropped while mThreadHander is still null.
			 */
			public void sendMessageToSelf(int what, Object obj){
				if(mThreadHander != null){
					Message msg = mThreadHander.obtainMessage();
					msg.what = what;
					msg.obj = obj;
					msg.sendToTarget();
				}
			}	
		/**
		 * Releases the current or the next block() on mCondition. Because open() stays in effect
		 * until close(), a release that arrives before the wait still lets the worker pass.
		 */
		public void enableContinue(){
			try {
				if(mCondition != null){
					mCondition.open();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Handed out by onBind so a bound caller can start uploads or reach the service itself.
	 */
	public class ReleaseBinder extends Binder{
		public ReleaseService getService()
        {
            return ReleaseService.this;
        }
		
		/**
		 * Returns true when a new upload thread was started, and false while a thread for this
		 * line id is still registered. The session id goes into every request that the thread
		 * makes.
		 */
		public boolean releaseStrategyLine(int strategyLineId,String sessionId){
			boolean bret = false;
			if(mThreadPool.containsKey(strategyLineId) == false){
				InnerThread innerThread = new InnerThread(strategyLineId,sessionId);
				mThreadPool.put(strategyLineId, innerThread);
				innerThread.start();
				bret = true;
			}
			return bret;
		}
	}
	/**
	 * Retrofit interface whose void methods with a callback run asynchronously and report back
	 * through that callback. uploadPlaceJson serves both the place summary and the line summary,
	 * and the caller passes the content-type header value.
	 */
	interface IReleaseObj {
		@Multipart
		@POST("/")
		void uploadFile(@Part("file") TypedFile file,
				@Part("fileDigest") TypedString fileDigest,
				@Part("fileType") TypedString fileType,
				SubCallback<UploadFileCallback> callback);

		@POST("/")
		void uploadPlaceJson(@Body TypedString data,@Header("content-Type")String encoder, SubCallback<UploadPlaceJsonCallback> callback);
	}
	
	/**
	 * Callback base with empty handlers. Its public fields carry the line id, file kind, row id
	 * and owning thread into the anonymous subclasses, and the request code sets them after
	 * construction.
	 */
	static class SubCallback<T> implements retrofit.Callback<T> 
	{
		public void success(T t, Response response) {
		
		}
		public void failure(RetrofitError retrofitError) {
		}
		
		public int strategyLineId = 0;
		public Type  type = Type.UNKNOWN;
		public int typeId = 0;
		public InnerThread mInnerThread;
	}
	
	/**
	 * Reply shape shared by place and line summaries, filled by the adapter's converter by field
	 * name. A non-empty code means a server-side error.
	 */
	static class UploadPlaceJsonCallback {
		String code;
		String message;
		String tracepointId;
	}
	
	/**
	 * Kind of uploaded file, which file callbacks use to choose which local row and list receive
	 * the server id. UNKNOWN is the SubCallback default and matches no branch.
	 */
	enum Type{
		UNKNOWN,
		PICTURE,
		AUDIO,
		TRAIL
	}
}
