/*
 * Records a travel route on an AMap map and stores it through ORMLite. Accepted position fixes are
 * appended as text rows to a trace file and drawn on a polyline. Stops become Place rows tied to
 * one StrategyLine row, and each stop can carry audio, pictures and text. One instance tracks the
 * line being made through strategyLineId and the open stop through curPlaceId. generateCurPlace
 * opens a stop, the ...ToCurPlace methods fill it, and closeCurPlace drops it if empty or marks it
 * on the map. The timer only posts COLLECT_POINT_START messages to the handler, static methods
 * edit or delete saved lines and places by id, and release() frees markers, timer, database helper
 * and polyline at the end.
 */
package com.cn.dorlavex.data.manager.strategyline;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.maps2d.model.PolylineOptions;
import com.cn.dorlavex.R;
import com.cn.dorlavex.app.CrashHandler;
import com.cn.dorlavex.data.location.SimulateLocation;
import com.cn.dorlavex.data.struct.positon.LLPoint;
import com.cn.dorlavex.data.third.db.DatabaseHelper;
import com.cn.dorlavex.data.third.db.data.travel.Audio;
import com.cn.dorlavex.data.third.db.data.travel.MoreInfo;
import com.cn.dorlavex.data.third.db.data.travel.Picture;
import com.cn.dorlavex.data.third.db.data.travel.Place;
import com.cn.dorlavex.data.third.db.data.travel.StrategyLine;
import com.cn.dorlavex.data.third.db.data.travel.StrategyLine.EUploadingFlag;
import com.cn.dorlavex.help.IConstant;
import com.cn.dorlavex.help.MessageWhat;
import com.cn.dorlavex.help.UIUtil;
import com.cn.dorlavex.help.control.mp3.PlayControl;
import com.cn.dorlavex.help.log.LogManager;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class StrategyLineManager {
	private String tag = "StrategyLineManager";
	/**
	 * Last point taken by addTracePoint(lat, lon, bForce). It starts at 0,0, which the distance
	 * check treats as no earlier point because it needs both coordinates above zero.
	 */
	private File traceFile = null;
	private LLPoint curPt = new LLPoint();
	/**
	 * Obtained lazily by getHelper() and handed back by releaseDb(); null means no helper is held
	 * by this instance.
	 */
	private DatabaseHelper databaseHelper = null;
	/**
	 * Row id of the StrategyLine being made. Database methods guard on a value above 0, so if the
	 * insert in the second constructor fails they do nothing.
	 */
	private int strategyLineId = 0;
	/**
	 * Id of the Place currently open for audio, pictures and text; 0 means none is open, and
	 * closeCurPlace resets it to 0.
	 */
	private int curPlaceId = 0;
	/**
	 * Markers drawn for saved places, each carrying its place id as the marker object; clearMarker
	 * removes them from the map.
	 */
	private List<Marker> markerList = new ArrayList<Marker>();
	private Context context;
	private AMap aMap;
	private Polyline polyline;
	private String traceFilepath;

	private Handler mHandler;	
	private Timer timer;
	private TimerTask timerTask;
	
	/**
	 * Last fix accepted by addTracePoint(SimulateLocation), against which each new fix is
	 * filtered. It is separate from curPt, so the two addTracePoint variants do not see each
	 * other's points.
	 */
	private SimulateLocation lastValidateLocation = null;
	
	
	/**
	 * Reopens an existing line: the trace file at traceFilepath is kept, so new rows are appended
	 * after the old ones, and an empty polyline is added for recoverPt to fill.
	 */
	public StrategyLineManager(Context context, AMap aMap, String traceFilepath, int strategyLineId) {
		this.context = context;
		this.aMap = aMap;
		this.traceFilepath = traceFilepath;
		
		traceFile = new File(this.traceFilepath);
		/**
		 * 添加轨迹线
		 */
		PolylineOptions popt = new PolylineOptions();
		popt.width(IConstant.LINE_WIDTH_MAP);
		popt.color(IConstant.LINE_COLOR_MAP);
		polyline = aMap.addPolyline(popt);
		
		// 初始化攻略线ID
		this.strategyLineId = strategyLineId;
	}
	
	/**
	 * Starts a new line: creates the trace directory if needed, picks a fresh file name, then
	 * inserts a MoreInfo row holding that path and a StrategyLine row in MAKEING state that points
	 * to it.
	 */
	public StrategyLineManager(Context context, AMap aMap) {
		this.context = context;
		this.aMap = aMap;
		
		String traceFileDir = UIUtil.getMakeCoordinateDir();
		File file = new File(traceFileDir);
		if(!file.exists())
			file.mkdirs();
		//文件路径
		traceFilepath = traceFileDir + "/" + UIUtil.generateTraceFileName();
		// A leftover file at this path is deleted next, so the append-mode writes start from an
		// empty trace.
		traceFile = new File(traceFilepath);
		
		// 删除
		if(traceFile.exists())
			traceFile.delete();
		
		/**
		 * 添加轨迹线
		 */
		PolylineOptions popt = new PolylineOptions();
		popt.width(IConstant.LINE_WIDTH_MAP);
		popt.color(IConstant.LINE_COLOR_MAP);
		polyline = aMap.addPolyline(popt);
		
		// 生成攻略线ID
		try{
			Dao<MoreInfo, Integer> moreInfoDao = getHelper().getMoreInfoDao();
			MoreInfo moreInfo = new MoreInfo();
			moreInfo.setTraceFilepath(traceFilepath);
			// create() fills in the generated id, which is read next and stored in the
			// StrategyLine so the trace file can later be found and deleted together with the
			// line.
			moreInfoDao.create(moreInfo);
			int moreInfoId = moreInfo.getId();
			
			Dao<StrategyLine, Integer> strategyLineDao = getHelper().getStrategyLineDao();
			StrategyLine strategyLine = new StrategyLine();
			strategyLine.setUploadingFlag(EUploadingFlag.MAKEING);
			strategyLine.setMoreId(moreInfoId);
			strategyLine.setTime(new Date());
			strategyLineDao.create(strategyLine);
			strategyLineId = strategyLine.getId();
		}catch(Exception ex){
			ex.printStackTrace();
		}		
	}
	
	// 恢复轨迹线
	public boolean recoverPt(List<LatLng> ptList){
		// Replaces the polyline's points with the given list; a null or empty list leaves the
		// polyline untouched.
		boolean bref = false;
		if(polyline != null && ptList != null && ptList.size() > 0)
			polyline.setPoints(ptList);
		return bref;
	}
	
	// 恢复采点
	public boolean recoverPlace(){
		boolean bref = false;
		try{
			// Draws one marker per saved place of this line, skipping places without a point or
			// with latitude or longitude of 0 or below. The result is true once the query has run,
			// even when no place was found.
			if(strategyLineId > 0){
				Dao<Place, Integer> placeDao = getHelper().getPlaceDao();
				List<Place> placeList = placeDao.queryForEq("strategyLineId", strategyLineId);
				if(placeList != null){
					for(Place place : placeList){
						if(place == null)
							continue;
						LLPoint llp = place.getPt();
						if(llp == null || llp.getLat() <= 0.0 || llp.getLon() <= 0.0)
							continue;
						
						LatLng ll = new LatLng(llp.getLat(), llp.getLon());
						
						MarkerOptions markerOptions = new MarkerOptions();
					    markerOptions.position(ll);
					    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.zhongjiandian2x));		    
					    Marker marker = aMap.addMarker(markerOptions);		
					    // The place id is stored on the marker so the marker can be mapped back to
					    // its Place row.
					    marker.setObject(place.getId());	
					    markerList.add(marker);
					}
				}
				bref = true;
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return bref;
	}
	
	/**
	 * Order matters: markers are cleared while aMap is still set, the timer stops before the
	 * handler is dropped, and releaseMap nulls aMap last. Afterwards context is null, so getHelper
	 * has nothing to open a helper with.
	 */
	public void release(){
		clearMarker();
		stopCollect();		
		releaseDb();
		releaseMap();
		
		mHandler = null;
		context = null;
	}
	
	public void setAMap(AMap aMap){
		this.aMap = aMap;
	}
	
	public void setHandler(Handler handler){
		mHandler = handler;
	}
	
	/**
	 * startCollect and resumeCollect both restart the same timer, and pauseCollect and stopCollect
	 * both cancel it; each pair differs only by name.
	 */
	public void startCollect(){
		startTimer();
	}
	
	public void pauseCollect(){
		stopTimer();
	}
	
	public void resumeCollect(){
		startTimer();
	}
	
	public void stopCollect(){
		stopTimer();
	}
	
	/**
	 * 校验并采集一个轨迹点
	 * @return 最近一个有效点
	 */
	public SimulateLocation addTracePoint(SimulateLocation location){
		// A fix is kept only if it passes every filter against the last kept fix: a newer time,
		// some speed, some bearing, a step longer than the smaller accuracy, and reachable at the
		// larger speed. The first fix passes them all. The result is this fix when kept, else the
		// previous kept one, so it is never null once a call has returned.
		LogManager.getInstance().log(tag, String.format("entern addTracePoint() 当前点:%s", location.toString()));
		
		// 判断是采集
		boolean bCollect = true;
		// maxSpeed lives outside the checks because the reachability test further down reuses it.
		float maxSpeed = 0.0f;
		// Only a later timestamp passes; an equal one is rejected too, so a repeated fix is
		// dropped.
		if(lastValidateLocation != null){
			// 判断是否时间最新
			if(location.getTime() <= lastValidateLocation.getTime()){
				bCollect = false;
				LogManager.getInstance().log(tag, String.format("时间不是最新:c=%d,p=%d",
						location.getTime(), lastValidateLocation.getTime()));
			}
		}
		
		if(bCollect){
			if(lastValidateLocation != null){
				// 判断是否有速度
				maxSpeed = Math.max(lastValidateLocation.getSpeed(), location.getSpeed());
				// The larger of the two speeds is used, so one moving fix is enough; only both
				// being 0 or less rejects the fix.
				if(maxSpeed <= 0.0f){
					bCollect = false;
					LogManager.getInstance().log(tag, String.format("没有速度"));
				}
			}
		}
		
		if(bCollect){
			if(lastValidateLocation != null){
				// 是否有导向
				float maxBearing = Math.max(lastValidateLocation.getBearing(), location.getBearing());
				// As with speed, only both bearings being 0 or less rejects the fix.
				if(maxBearing <= 0.0f){
					bCollect = false;
					LogManager.getInstance().log(tag, String.format("没有导向"));
				}
			}
		}
		
		if(bCollect){
			if(lastValidateLocation != null){
				// 判断是否与上一个点的距离足够长
				LatLng ll1 = lastValidateLocation.getPoint();
				LatLng ll2 = location.getPoint();
				float distance = AMapUtils.calculateLineDistance(ll1, ll2);
				
				// The step must reach the smaller accuracy radius. With accuracies 5 m and 8 m, a
				// step under 5 m is treated as jitter and dropped.
				float minaccuracy = Math.min(lastValidateLocation.getAccuracy(), location.getAccuracy());
				if(distance < minaccuracy){
					bCollect = false;
					LogManager.getInstance().log(tag, String.format("距离太短:distance=%f,minaccuracy=%f", distance,
							minaccuracy));
				}else{
					LogManager.getInstance().log(tag, String.format("距离够长:distance=%f,minaccuracy=%f", distance,
							minaccuracy));
				}
				
				if(bCollect){
					// 如果以当前可能的最大速度和时间能不能运动到当前点
					float maxaccuracy = Math.max(lastValidateLocation.getAccuracy(), location.getAccuracy());
					// Distance coverable at maxSpeed in the time between fixes. The millisecond
					// gap is divided by 1000, so with speed in metres per second this is metres.
					// Example: fixes 6000 ms apart with maxSpeed 2 give 12.
					float distance2 = (float)(location.getTime() - lastValidateLocation.getTime()) * maxSpeed / 1000.0f;
					
					// Even with the larger accuracy added the move must be coverable. With
					// distance2 12 m and maxaccuracy 8 m, a 15 m step passes (20 ≥ 15) and a 25 m
					// step fails.
					if(distance2 + maxaccuracy < distance){
						bCollect = false;
						LogManager.getInstance().log(tag, String.format("以当前速度不可达到目的地:distance=%f,distance2=%f,maxaccuracy=%f",
								distance, distance2, maxaccuracy));
					}
				}
			}
		}
				
		if(bCollect){		
			if(lastValidateLocation != null){
				LogManager.getInstance().log(tag, String.format("采集到一个有效点:%s,上个点:%s", location.toString(),
						lastValidateLocation.toString()));
			}else{
				LogManager.getInstance().log(tag, String.format("采集到一个有效点:%s,上个点为空", location.toString()));
			}
			
			// 将采集点写入到文件中
			double lat = location.getLat();
			double lon = location.getLon();
			
			StringBuilder sb = new StringBuilder();
			// Each point is one text row: latitude, FILE_ROW_SLIDE, longitude, FILE_SLIDE. The
			// file is opened in append mode and closed per point, so rows already written stay on
			// disk if the app stops.
			sb.append(lat).append(IConstant.FILE_ROW_SLIDE).append(lon).append(IConstant.FILE_SLIDE);
			String strPt = sb.toString();
			
			// 写入文件
			FileWriter fwrite = null;
			try{
				fwrite = new FileWriter(traceFilepath, true);
				fwrite.write(strPt);
				
				// 采集轨迹点，在线
				LatLng ll = new LatLng(lat, lon);
				// The point list is read, extended by one vertex and handed back with setPoints,
				// then the map is invalidated to redraw. A failure here is logged and the fix is
				// still kept below.
				List<LatLng> ptList = polyline.getPoints();
				ptList.add(ll);
				
				//增加一个点，绘制一个点
				polyline.setPoints(ptList);
				aMap.invalidate();
			}catch(Exception ex){
				CrashHandler.recordNorMalException(ex);
				ex.printStackTrace();
			}finally{
				if(fwrite != null){
					try {
						fwrite.close();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
			
			// Set outside the try, so the fix counts as the last kept one even when writing or
			// drawing failed.
			lastValidateLocation = location;
		}
		
		LogManager.getInstance().log(tag, String.format("exit addTracePoint()"));
		return lastValidateLocation;
	}
	
	/**
	 * 添加轨迹点，与当前点距离不足5米则不采集，强制添加的话，哪怕是一点点小的偏移也采集
	 * @param lat
	 * @param lon
	 * @param bForce 是否强制采集点为监听点
	 * @return 
	 * 返回上一个点
	 */
	public LLPoint addTracePoint(double lat, double lon, boolean bForce){
		// Takes a point only if it is at least 5 m from curPt; with bForce any move above 0 m is
		// enough, but a point equal to curPt is still skipped. Returns a copy of curPt from before
		// the update, which is 0,0 for the first point, or null when the point was skipped.
		LLPoint prePt = null;
		
		// 判断是采集
		boolean bCollect = true;
		if(curPt != null && curPt.getLat() > 0.0 && curPt.getLon() > 0.0){
			// 判断距离当前的最近采集点是否超过5米
			LatLng ll1 = new LatLng(curPt.getLat(), curPt.getLon());
			LatLng ll2 = new LatLng(lat, lon);
			float distance = AMapUtils.calculateLineDistance(ll1, ll2);
			Log.d("distance", "distance==" + distance);
			// Example: a point 3 m away is skipped unless bForce is set, and a point 6 m away is
			// taken either way.
			if(distance < 5.0f)
				bCollect = false;
			
			//强制采集时，只要有偏移就采集
			if(bForce && distance > 0.0f)
				bCollect = true;
		}
		
		if(bCollect){
			
			prePt = new LLPoint();
			prePt.setLat(curPt.getLat());
			prePt.setLon(curPt.getLon());
			
			// curPt moves before the file write, so a failed write still counts the point as taken
			// for the next distance check.
			curPt.setLat(lat);
			curPt.setLon(lon);
			
			String strPt = lat + IConstant.FILE_ROW_SLIDE + lon + IConstant.FILE_SLIDE;
			
			// 写入文件
			FileWriter fwrite = null;
			try{
				fwrite = new FileWriter(traceFilepath, true);
				fwrite.write(strPt);
				
				// 采集轨迹点，在线
				LatLng ll = new LatLng(lat, lon);
				List<LatLng> ptList = polyline.getPoints();
				ptList.add(ll);
				
				//增加一个点，绘制一个点
				polyline.setPoints(ptList);
				aMap.invalidate();
			}catch(Exception ex){
				CrashHandler.recordNorMalException(ex);
				ex.printStackTrace();
			}finally{
				if(fwrite != null){
					try {
						fwrite.close();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		}
		
		return prePt;
	}
	
	/**
	 * Returns the field itself, so changes made by the caller alter the next distance check.
	 */
	public LLPoint getCurPt(){
		return curPt;
	}
	
	public int getStrategyLineId(){
		return strategyLineId;
	}
	
	// 生成当前位置
	public boolean generateCurPlace(SimulateLocation location){
		// Opens a new stop. The fix first goes through the addTracePoint filters, and the place is
		// pinned to the fix they return, which is the last kept one if this fix was rejected. The
		// new Place id becomes curPlaceId and is appended to the line's place id list.
		boolean bret = false;
		try{			
			if(strategyLineId > 0){
				Dao<StrategyLine, Integer> strategyLineDao = getHelper().getStrategyLineDao();
				StrategyLine strategyLine = strategyLineDao.queryForId(strategyLineId);
				if(strategyLine != null){
					// 采集
					SimulateLocation validateLocation = addTracePoint(location);
					// 获取当前点
					double lat = validateLocation.getLat();
					double lon = validateLocation.getLon();
					String poiName = validateLocation.getPoiName();
					LLPoint llpt = new LLPoint(lat, lon);
					
					// 生成一个带参数的Place
					Dao<Place, Integer> placeDao = getHelper().getPlaceDao();
					Place place = new Place();
					place.setStrategyLineId(strategyLineId);
					place.setPt(llpt);
					place.setDate(new Date());
					place.setPoiName(poiName);
					
					placeDao.create(place);
					curPlaceId = place.getId();
					
					// 更新StarteLine中的PlaceIds
					strategyLine.addPlaceId(curPlaceId);
					// Saved so the stored line lists the new place; closeCurPlace removes the id
					// again if the stop ends up empty.
					strategyLineDao.update(strategyLine);
					
					bret = true;
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return bret;
	}
	
	// 生成当前位置
	public boolean generateCurPlace(double lat, double lon){
		// Same as the SimulateLocation version, but the point is added with bForce true and the
		// place is stored at exactly lat, lon with no POI name.
		boolean bret = false;
		try{			
			if(strategyLineId > 0){
				Dao<StrategyLine, Integer> strategyLineDao = getHelper().getStrategyLineDao();
				StrategyLine strategyLine = strategyLineDao.queryForId(strategyLineId);
				if(strategyLine != null){
					// 采集
					addTracePoint(lat, lon, true);
					
					LLPoint llpt = new LLPoint(lat, lon);
					
					// 生成一个带参数的Place
					Dao<Place, Integer> placeDao = getHelper().getPlaceDao();
					Place place = new Place();
					place.setStrategyLineId(strategyLineId);
					place.setPt(llpt);
					place.setDate(new Date());
					placeDao.create(place);
					curPlaceId = place.getId();
					
					// 更新StarteLine中的PlaceIds
					strategyLine.addPlaceId(curPlaceId);
					strategyLineDao.update(strategyLine);
					
					bret = true;
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return bret;
	}
	
	// 关闭当前采点
	public LLPoint closeCurPlace(){
		// Ends the open stop. A stop with no audio, pictures or text is deleted and its id removed
		// from the line; otherwise a marker is drawn if its point is above 0,0, and its point is
		// returned. curPlaceId is reset to 0 in both cases, and the result is null when nothing
		// was open or the stop was dropped.
		LLPoint llp = null;
		try{
			if(curPlaceId > 0){
				Dao<Place, Integer> placeDao = getHelper().getPlaceDao();
				if(!haveDataForPlace()){
					placeDao.deleteById(curPlaceId);
					
					if(strategyLineId > 0){
						Dao<StrategyLine, Integer> strategyLineDao = getHelper().getStrategyLineDao();
						StrategyLine strategyLine = strategyLineDao.queryForId(strategyLineId);
						if(strategyLine != null){
							// Integer.valueOf makes this remove(Object), which removes the id
							// value; a plain int would be read as a list index.
							strategyLine.getPlaceIds().remove(Integer.valueOf(curPlaceId));
							strategyLineDao.update(strategyLine);
						}
					}
				}else{
					Place place = placeDao.queryForId(curPlaceId);
					llp = place.getPt();
					if(llp != null && llp.getLat() > 0.0 && llp.getLon() > 0.0){
						LatLng ll = new LatLng(llp.getLat(), llp.getLon());
						
						MarkerOptions markerOptions = new MarkerOptions();
					    markerOptions.position(ll);
					    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.zhongjiandian2x));		    
					    Marker marker = aMap.addMarker(markerOptions);		
					    marker.setObject(curPlaceId);	
					    markerList.add(marker);
					}
				}
				curPlaceId = 0;
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return llp;
	}
	
	// 是否当前有数据
	public boolean haveDataForPlace(){
		// Any one of an audio id above 0, at least one picture id, or non-empty text counts as
		// data; the checks stop at the first hit.
		boolean bret = false;
		try{
			if(curPlaceId > 0){
				Dao<Place, Integer> placeDao = getHelper().getPlaceDao();
				Place place = placeDao.queryForId(curPlaceId);
				if(place != null){
					int audioId = place.getAudioId();
					if(audioId > 0){
						bret = true;
					}else{
						ArrayList<Integer> pictureIds = place.getPictrueIds();
						if(pictureIds.size() > 0){
							bret = true;
						}else{
							String txtInfo = place.getTxtInfo();
							if(!TextUtils.isEmpty(txtInfo))
								bret = true;
						}
					}
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return bret;
	}
	
	// 为当前采点添加声音
	public void addAudioToCurPlace(String audioPath){
		// Acts on curPlaceId; with no open place (0) the static method finds no place and does
		// nothing.
		addAudioToPlace(audioPath, curPlaceId, getHelper());
	}
	
	// 为当前采点添加图片
	public void addPictureToCurPlace(ArrayList<String> picturePaths, String posTxt){
		addOrUpdatePictureToPlace(picturePaths, posTxt, curPlaceId, getHelper());
	}
	
	// 给制定place添加音频
	public static void addAudioToPlace(String audioPath, int placeId, DatabaseHelper databaseHelper){
		// Gives the place one Audio row. If it has none, an empty row is created first to get an
		// id to link; otherwise the old recording's file is deleted and the same row is reused.
		// Either way the row then gets the new path and the duration read by PlayControl.
		try{
			Dao<Place, Integer> placeDao = databaseHelper.getPlaceDao();
			Dao<Audio, Integer> audioDao = databaseHelper.getAudioDao();
			
			Place place = null;
			if(placeId > 0)
				place = placeDao.queryForId(placeId);
			if(place != null){
				int audioId = 0;
				Audio audio = null;
				audioId = place.getAudioId();
				if(audioId > 0)
					audio = audioDao.queryForId(audioId);
				if(audio == null){
					audio = new Audio();
					audioDao.create(audio);
					audioId = audio.getId();
					place.setAudioId(audioId);
					placeDao.update(place);
				}else{
					// 删除原始的音频文件
					String audioSrcPath = audio.getPath();
					File file = new File(audioSrcPath);
					if(file.exists())
						file.delete();
				}
				
				int duration = PlayControl.getDuration(audioPath);
				
				audio.setDuration(duration);
				audio.setPath(audioPath);
				audioDao.update(audio);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * 更新交通图片
	 * @param picturePaths	交通的图片路径
	 * @param posTxt		交通工具类型
	 * @param placeId
	 * @param databaseHelper
	 */
	public static void addOrUpdatePictureToPlace(ArrayList<String> picturePaths,  
			String posTxt, int placeId, DatabaseHelper databaseHelper){
		// Replaces all pictures of the place. Old picture rows are deleted, along with their files
		// under the app directory unless the path is in the new list. Then one Picture row per
		// path is created in list order and linked, and the transport type is stored.
		try{
			Dao<Place, Integer> placeDao = databaseHelper.getPlaceDao();
			Dao<Picture, Integer> pictureDao = databaseHelper.getPictureDao();
			
			Place place = null;
			if(placeId > 0)
				place = placeDao.queryForId(placeId);
			if(place != null){
				// 删除以前的图片
				deletePicturesForPlace(placeId, picturePaths, databaseHelper);
				// The helper cleared and saved its own queried place; this list is cleared too so
				// the update below writes only the new ids.
				place.getPictrueIds().clear();
				
				int size = picturePaths.size();
				for(int i=0; i<size; i++){
					Picture picture = new Picture();
					String picturePath = picturePaths.get(i);
					picture.setPath(picturePath);
					pictureDao.create(picture);

					int pictureId = picture.getId();
					place.addPictrueId(pictureId);
				}
				
				// 交通类型
				place.setPosTxt(posTxt);
				placeDao.update(place);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * 更新采点信息 
	 * @param picturePaths	交通的图片路径
	 * @param posTxt		交通工具类型
	 * @param txtInfo
	 * @param audioPath		语音路径
	 * @param placeId
	 * @param databaseHelper
	 */
	public static void updatePlace(ArrayList<String> picturePaths, String posTxt,
			String txtInfo, String audioPath, int placeId, DatabaseHelper databaseHelper){
		// Rewrites a place in one pass: pictures are replaced as in addOrUpdatePictureToPlace,
		// audio is kept only if its path equals audioPath, and text and transport type are
		// overwritten. Example: old audio at A and an existing file at B gives a new Audio row for
		// B and deletes A's row and file; passing A keeps the old row.
		try{
			Dao<Place, Integer> placeDao = databaseHelper.getPlaceDao();
			Dao<Picture, Integer> pictureDao = databaseHelper.getPictureDao();
			Dao<Audio, Integer> audioDao = databaseHelper.getAudioDao();
			Place place = null;
			if(placeId > 0)
				place = placeDao.queryForId(placeId);
			if(place != null){
				// 删除以前的图片
				deletePicturesForPlace(placeId, picturePaths, databaseHelper);
				place.getPictrueIds().clear();
				
				// 删除以前的声音
				int audioId = place.getAudioId();
				Audio srcAudio = audioDao.queryForId(audioId);
				// The old audio record and its file are removed unless the place keeps that same
				// file.
				if(srcAudio == null || !audioPath.equals(srcAudio.getPath())){
					deleteAudio(audioId, databaseHelper);
					place.setAudioId(0);
				}
				
				int size = picturePaths.size();
				for(int i=0; i<size; i++){
					Picture picture = new Picture();
					String picturePath = picturePaths.get(i);
					picture.setPath(picturePath);
					pictureDao.create(picture);

					int pictureId = picture.getId();
					place.addPictrueId(pictureId);
				}
				
				File file = new File(audioPath);
				// A new audio is linked only when the file exists; otherwise the place is left
				// with audio id 0.
				if(place.getAudioId() == 0 && file.exists()){
					Audio audio = new Audio();
					audio.setPath(audioPath);
					int duration = PlayControl.getDuration(audioPath);
					audio.setDuration(duration);
					
					audioDao.create(audio);
					audioId = audio.getId();
					place.setAudioId(audioId);
				}
				
				place.setPosTxt(posTxt);
				place.setTxtInfo(txtInfo);
				placeDao.update(place);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	// 为当前采点添加交通类型和文本
	public void addTextInfoToCurPlace(String txtInfo, String posTxt){
		// Overwrites both text and transport type of the open place in one update.
		addTextInfoToPlace(txtInfo, posTxt, curPlaceId, getHelper());
	}
	
	// 给制定place添加交通类型+文本信息
	public static void addTextInfoToPlace(String txtInfo, String posTxt, int placeId,
			DatabaseHelper databaseHelper){
		try{
			Dao<Place, Integer> placeDao = databaseHelper.getPlaceDao();
			
			Place place = null;
			if(placeId > 0)
				place = placeDao.queryForId(placeId);
			if(place != null){
				place.setTxtInfo(txtInfo);
				place.setPosTxt(posTxt);
				placeDao.update(place);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	// 获取交通类型
	public String getPosTxt(){
		// Falls back to an empty string when no place is open or its row is gone.
		String posTxt = "";
		try{
			Dao<Place, Integer> placeDao = getHelper().getPlaceDao();
			Place place = null;
			if(curPlaceId > 0)
				place = placeDao.queryForId(curPlaceId);
			if(place != null){
				posTxt = place.getPosTxt();
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return posTxt;
	}
	
	// 获取文本信息
	public String getTextInfo(){
		// Same fallback as getPosTxt: an empty string when no place is open or its row cannot be
		// read.
		String txtInfo = "";
		try{
			Dao<Place, Integer> placeDao = getHelper().getPlaceDao();
			Place place = null;
			if(curPlaceId > 0)
				place = placeDao.queryForId(curPlaceId);
			if(place != null){
				txtInfo = place.getTxtInfo();
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return txtInfo;
	}
	
	public ArrayList<String> getPictrues(){
		// Collects, in id-list order, the paths of the open place's pictures whose files still
		// exist; a picture row whose file is gone is deleted from the table instead of returned.
		ArrayList<String> pictureList = new ArrayList<String>();
		try{
			Dao<Place, Integer> placeDao = getHelper().getPlaceDao();
			Place place = null;
			if(curPlaceId > 0)
				place = placeDao.queryForId(curPlaceId);
			if(place != null){
				Dao<Picture, Integer> pictureDao = getHelper().getPictureDao();
				ArrayList<Integer> pictureIds = place.getPictrueIds();
				int size = pictureIds.size();
				for(int i=0; i<size; i++){
					int pictureId = pictureIds.get(i);
					if(pictureId <= 0)
						continue;
					Picture picture = pictureDao.queryForId(pictureId);
					if(picture == null)
						continue;
					String picturePath = picture.getPath();
					File file = new File(picturePath);
					if(file.exists())
						pictureList.add(picturePath);
					else
						pictureDao.deleteById(pictureId);
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return pictureList;
	}
	
	/**
	 * Removes the place's audio and pictures first, then its row. The row delete runs even when
	 * the place was not found, and true means no exception was thrown.
	 */
	private static boolean deletePlace(int placeId, DatabaseHelper databaseHelper){
		boolean bret = false;
		if(placeId > 0){
			try{
				Dao<Place, Integer> placeDao = databaseHelper.getPlaceDao();
				Place place = placeDao.queryForId(placeId);
				if(place != null){
					int audioId = place.getAudioId();
					deleteAudio(audioId, databaseHelper);
					// A null keptPaths spares no path, so every picture file under the app
					// directory is deleted.
					deletePicturesForPlace(placeId, null, databaseHelper);
				}
				placeDao.deleteById(placeId);
				bret = true;
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
		return bret;
	}
	
	/**
	 * Deletes the trace file named in the MoreInfo row, then the row itself, which is removed by
	 * id even if it was not found.
	 */
	private static boolean deleteMoreInfo(int moreId, DatabaseHelper databaseHelper){
		boolean bret = false;
		if(moreId > 0){
			try{
				Dao<MoreInfo, Integer> moreInfoDao = databaseHelper.getMoreInfoDao();
				MoreInfo moreInfo = moreInfoDao.queryForId(moreId);
				if(moreInfo != null){
					String traceFilePath = moreInfo.getTraceFilepath();
					File file = new File(traceFilePath);
					if(file.exists())
						file.delete();
				}
				moreInfoDao.deleteById(moreId);
				bret = true;
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
		return bret;
	}
	
	/**
	 * Ids of 0 or below are ignored, which lets callers pass a place's audio id without checking
	 * it.
	 */
	private static boolean deleteAudio(int audioId, DatabaseHelper databaseHelper){
		boolean bret = false;
		if(audioId > 0){
			try{
				Dao<Audio, Integer> audioDao = databaseHelper.getAudioDao();
				Audio audio = audioDao.queryForId(audioId);
				if(audio != null){
					String audioPath = audio.getPath();
					File file = new File(audioPath);
					if(file.exists())
						file.delete();
				}
				audioDao.deleteById(audioId);
				bret = true;
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
		return bret;
	}
	
	/**
	 * Deletes every picture row linked to the place and saves the place with an empty id list;
	 * keptPaths only spares files on disk, not rows.
	 */
	private static void deletePicturesForPlace(int placeId, List<String> keptPaths, DatabaseHelper databaseHelper){
		try{
			Dao<Place, Integer> placeDao = databaseHelper.getPlaceDao();
			if(placeId > 0){
				Place place = placeDao.queryForId(placeId);
				if(place != null){
					ArrayList<Integer> pictureIds = place.getPictrueIds();
					int size = pictureIds.size();
					for(int i=0; i<size; i++){
						int pictureId = pictureIds.get(i);
						deletePicture(pictureId, keptPaths, databaseHelper);
					}
					pictureIds.clear();
					placeDao.update(place);
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	private static boolean deletePicture(int pictureId, List<String> keptPaths, DatabaseHelper databaseHelper){
		boolean bret = false;
		if(pictureId > 0){
			try{
				Dao<Picture, Integer> pictureDao = databaseHelper.getPictureDao();
				Picture picture = pictureDao.queryForId(pictureId);
				if(picture != null){
					String picturePath = picture.getPath();
					// 只删除应用文件目录下的图片文件, and none that keptPaths still lists
					if(picturePath.startsWith(IConstant.filesFullDir)
							&& (keptPaths == null || !keptPaths.contains(picturePath))){
						File file = new File(picturePath);
						if(file.exists())
							file.delete();
					}
				}
				// The row is removed whatever happened to the file, so a spared file is no longer
				// referenced by this row.
				pictureDao.deleteById(pictureId);
				bret = true;
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
		return bret;
	}
	
	// 是否攻略线中有数据
	public boolean haveDataForStrategyLine(){
		// Uses the instance context and line id, so it works only before release() nulls the
		// context.
		return haveDataForStrategyLine(context, strategyLineId);
	}
	
	// 是否攻略线中有数据
	public static boolean haveDataForStrategyLine(Context context, int strategyLineId){
		// A line counts as having data only if it links a MoreInfo row and at least one place. The
		// helper is released right after the single query, before the result is inspected.
		boolean bret = false;
		if(strategyLineId > 0){
			try{
				Dao<StrategyLine, Integer> strategyLineDao = OpenHelperManager.getHelper(
						context, DatabaseHelper.class).getStrategyLineDao();
				StrategyLine strategyLine = strategyLineDao.queryForId(strategyLineId);
				OpenHelperManager.releaseHelper();
				if(strategyLine != null){
					int moreId = strategyLine.getMoreId();
					if(moreId > 0){
						ArrayList<Integer> placeIds = strategyLine.getPlaceIds();
						if(placeIds != null && placeIds.size() > 0){
							bret = true;
						}
					}
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
		return bret;
	}
	
	// 删除攻略线
	public void deleteStrategyLine(){
		deleteStrategyLine(context, strategyLineId);
	}
	
	// 删除攻略线
	public static boolean deleteStrategyLine(Context context, int strategyLineId){
		// Deletes in dependency order: trace file and MoreInfo row, cover picture, each place with
		// its audio and pictures, then the line row. The line row is deleted by id even when it
		// was not found.
		boolean bret = false;
		try{
			if(strategyLineId > 0){
				DatabaseHelper databaseHelper = OpenHelperManager.getHelper(
						context, DatabaseHelper.class);
				Dao<StrategyLine, Integer> strategyLineDao = databaseHelper.getStrategyLineDao();
				StrategyLine strategyLine = strategyLineDao.queryForId(strategyLineId);
				if(strategyLine != null){
					// 删除轨迹
					int moreId = strategyLine.getMoreId();
					deleteMoreInfo(moreId, databaseHelper);
					
					// 删除封面
					int coverPictureId = strategyLine.getBigIconId();
					// deletePicture leaves cover files outside the app directory on disk and
					// removes only the row.
					deletePicture(coverPictureId, null, databaseHelper);
					
					// 删除采点
					ArrayList<Integer> placeIds = strategyLine.getPlaceIds();
					int size = placeIds.size();
					for(int i=0; i<size; i++){
						int placeId = placeIds.get(i);
						deletePlace(placeId, databaseHelper);
					}
				}
				strategyLineDao.deleteById(strategyLineId);
				bret = true;
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return bret;
	}
	
	/**
	 * 保存攻略线
	 * @param context
	 * @param strategyLineId	攻略线Id
	 * @param title		标题
	 * @param coverFilePath	封面文件
	 * @param bPublicFlag	是否发表
	 * @param uploadingFlag	上传标识
	 * @return
	 */
	public static boolean saveStrategyLine(Context context, int strategyLineId, String title,
			String coverFilePath, boolean bPublicFlag, StrategyLine.EUploadingFlag uploadingFlag){
		// Finalises a line by setting cover, title, public flag and upload flag in one update. The
		// cover is either the existing Picture row, when its path matches coverFilePath, or a new
		// row.
		boolean bret = false;
		try{
			if(strategyLineId > 0){
				DatabaseHelper databaseHelper = OpenHelperManager.getHelper(
						context, DatabaseHelper.class);
				Dao<StrategyLine, Integer> strategyLineDao = databaseHelper.getStrategyLineDao();
				Dao<Picture, Integer> pictureDao = databaseHelper.getPictureDao();
				StrategyLine strategyLine = strategyLineDao.queryForId(strategyLineId);
				if(strategyLine != null){
					Picture picture = new Picture();
					// The line's own cover is reused when its path is the same, so saving again does
					// not create duplicate cover records; a place's picture record is never shared.
					Picture srcCover = pictureDao.queryForId(strategyLine.getBigIconId());
					if(srcCover != null && TextUtils.equals(coverFilePath, srcCover.getPath()))
						picture = srcCover;
					else{
						picture.setPath(coverFilePath);
						pictureDao.create(picture);
					}
					// A reused row keeps its id, so bigIconId is unchanged on a repeat save with
					// the same cover path.
					int pictureId = picture.getId();
					strategyLine.setBigIconId(pictureId);
					strategyLine.setTitle(title);	
					strategyLine.setPublicFlag(bPublicFlag);
					
					strategyLine.setUploadingFlag(uploadingFlag);
					strategyLineDao.update(strategyLine);			
					
					bret = true;
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return bret;
	}

	/**
	 * 更新攻略线上传标识
	 * @param context
	 * @param strategyLineId
	 * @param uploadingFlag
	 * @return
	 */
	public static boolean updateStrategyLineUploadingflag(
			Context context, int strategyLineId,
			EUploadingFlag uploadingFlag) {
		// Changes only the upload flag. False means the id was 0 or below, the line was not found
		// or the update threw.
		boolean bret = false;
		if(strategyLineId > 0){
			try{
				DatabaseHelper databaseHelper = OpenHelperManager.getHelper(
						context, DatabaseHelper.class);
				Dao<StrategyLine, Integer> strategyLineDao = databaseHelper.getStrategyLineDao();
				StrategyLine strategyLine = strategyLineDao.queryForId(strategyLineId);
				if(strategyLine != null){
					strategyLine.setUploadingFlag(uploadingFlag);
					strategyLineDao.update(strategyLine);
					bret = true;
				}				
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
		return bret;
	}
	
	public static boolean updatePlacePoiName(Context context, int placeId, String poiName){
		// Sets the POI name only when the place has none, so an existing name is kept. True is
		// returned whenever the place exists, even if nothing changed.
		boolean bret = false;
		if(placeId > 0){
			try{
				DatabaseHelper databaseHelper = OpenHelperManager.getHelper(
						context, DatabaseHelper.class);
				Dao<Place, Integer> placeDao = databaseHelper.getPlaceDao();
				
				Place place = placeDao.queryForId(placeId);
				if(place != null){
					String srcPoiName = place.getPoiName();
					if(TextUtils.isEmpty(srcPoiName)){
						place.setPoiName(poiName);
						placeDao.update(place);
					}
					
					bret = true;
				}				
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
		return bret;
	}
	
	// 获取攻略线上传标识
	public static EUploadingFlag getStrategyLineUploadingflag(Context context, int strategyLineId){
		// NONE is returned for an id of 0 or below, a missing line or a failed query.
		EUploadingFlag uploadingFlag = EUploadingFlag.NONE;
		if(strategyLineId > 0){
			try{
				DatabaseHelper databaseHelper = OpenHelperManager.getHelper(
						context, DatabaseHelper.class);
				Dao<StrategyLine, Integer> strategyLineDao = databaseHelper.getStrategyLineDao();
				StrategyLine strategyLine = strategyLineDao.queryForId(strategyLineId);
				if(strategyLine != null){
					uploadingFlag = strategyLine.getUploadingFlag();
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
			
		}
		return uploadingFlag;
	}
	
	/**
	 * Does nothing once the handler is null, so a timer tick that runs after release() posts
	 * nothing.
	 */
	private void sendMsg(int what, Object obj, int arg1, int arg2) {
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage();
			msg.what = what;
			msg.obj = obj;
			msg.arg1 = arg1;
			msg.arg2 = arg2;
			msg.sendToTarget();
		}
	}

	private void sendMsg(int what) {
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage();
			msg.what = what;
			msg.sendToTarget();
		}
	}
	
	/**
	 * Cancels any running timer first, so repeated starts never leave two timers posting. The
	 * first message goes out at once and then one every 6000 ms from the Timer's own thread, and
	 * the Handler delivers it on its own thread.
	 */
	private void startTimer() {
		stopTimer();
		
		timerTask = new TimerTask() {
			
			@Override
			public void run() {
				sendMsg(MessageWhat.COLLECT_POINT_START);
			}
		};
		
		timer = new Timer();
		timer.scheduleAtFixedRate(timerTask, 0L, 6000);
	}
	
	/**
	 * Cancelling and nulling both the Timer and the task makes a second call harmless.
	 */
	private void stopTimer() {
		try {
			if (timer != null) {
				timer.cancel();
			}
			if (timerTask != null) {
				timerTask.cancel();
			}
			timer = null;
			timerTask = null;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Empties and removes the polyline, then drops the map reference; clearMarker must run before
	 * this because it needs aMap to redraw.
	 */
	private void releaseMap(){
		if(polyline != null){
			List<LatLng> ptList = polyline.getPoints();
			ptList.clear();
			polyline.remove();
			polyline = null;
			aMap.invalidate();
		}
		aMap = null;
	}
	
	/**
	 * Releases the helper only if getHelper obtained one, keeping one release per acquisition.
	 */
	private void releaseDb(){
		if(databaseHelper != null){
			OpenHelperManager.releaseHelper();
			databaseHelper = null;
		}
	}
	
	/**
	 * Removes every marker from the map and empties the list; the redraw is skipped if aMap is
	 * already null.
	 */
	private void clearMarker(){
		int size = markerList.size();
		for(int i=0; i<size; i++){
			Marker marker = markerList.get(i);
			marker.remove();
		}
		markerList.clear();
		if(aMap != null)
			aMap.invalidate();
	}
	
	/**
	 * Opens the ORMLite helper on first use with the instance context. The static methods take a
	 * helper as a parameter or open their own instead.
	 */
	private DatabaseHelper getHelper() {
		if (databaseHelper == null) {
			databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
		}
		return databaseHelper;
	}

	public int getCurPlaceId() {
		return curPlaceId;
	}

	/**
	 * Lets a caller make an existing place the current one, so the ...CurPlace methods and
	 * closeCurPlace act on it.
	 */
	public void setCurPlaceId(int curPlaceId) {
		this.curPlaceId = curPlaceId;
	}
}
