/*
 * One page of a strategy line: a position, text, one audio id and a list of picture ids, stored as
 * an ORMLite row and passed between components as a Parcelable. Two modes share the object: local
 * data (isNetData false) goes through audioId and pictureIds, while server data (isNetData true)
 * uses the unpersisted audio, photos and duration fields. Each lookup method gets the
 * DatabaseHelper from OpenHelperManager, queries the Audio or Picture DAO, and releases the helper
 * in finally. Failures are printed and the method returns its default (0, "" or an empty list).
 */
package com.cn.dorlavex.data.third.db.data.travel;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.amap.api.maps2d.model.Marker;
import com.cn.dorlavex.data.struct.positon.LLPoint;
import com.cn.dorlavex.data.third.db.DatabaseHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Page信息Table
 */
@DatabaseTable
public class Place implements Parcelable{
	
	

	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField(defaultValue = "false")
	private boolean uploadFlag;//	是否上传
	@DatabaseField
	private int strategyLineId;//	行程攻略Id
	@DatabaseField
	private int sequenceNo;//	页次
	/**
	 * SERIALIZABLE stores the whole point as one blob, so LLPoint must be Serializable and a
	 * changed class layout can stop old rows from loading.
	 */
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	private LLPoint pt;//	位置
	@DatabaseField
	private int audioId;// 音频信息ID
	/**
	 * Stored as one serialized blob and never null, since it starts empty here and the parcel
	 * reader appends to it; list order sets the order of every picture lookup.
	 */
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	private ArrayList<Integer> pictureIds = new ArrayList<Integer>();// 图片信息ID数组
	@DatabaseField
	private String txtInfo;// 文本信息
	@DatabaseField
	private String posTxt;// 位置描述
	@DatabaseField
	private String poiName;
	@DatabaseField
	private Date date;// 日期时间
	@DatabaseField
	String tracepointId;// 服务器ID
	
	boolean isNetData = false;//是否服务器获得的数据 服务器数据不可修改
	int duration = 0;//音频时长
	String title;//标题
	String audio;//音频 服务器返回的地址
	String[] photos;//图片 服务器返回的地址

	private int progress;
	private Marker marker;

	
	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	/**
	 * Counts raw entries with no existence check, so it can exceed getPictures(): pictureIds [3,
	 * 0] gives 2, yet id 0 is never looked up.
	 */
	public int getPictureCount(){
		int nCount = 0;
		if(isNetData()){
			nCount = photos != null ? photos.length : 0;
		}else{
			nCount = pictureIds != null ? pictureIds.size() : 0;
		}
		return nCount;
	}
	
	/**
	 * 是否是网络获取的数据
	 * @return
	 */
	public boolean isNetData() {
		return isNetData;
	}

	public void setNetData(boolean isNetData) {
		this.isNetData = isNetData;
	}

	public String getTitle(){
		return title;
	}
	public void setTitle(String title){
		this.title = title;
	}
	
	public String getAudio() {
		return audio;
	}

	public void setAudio(String audio) {
		this.audio = audio;
	}

	public String[] getPhotos() {
		return photos;
	}

	public void setPhotos(String[] photos) {
		this.photos = photos;
	}

	public int getId() {
		return id;
	}

	public void setUploadFlag(boolean flag) {
		uploadFlag = flag;
	}

	public boolean getUploadFlag() {
		return uploadFlag;
	}

	public void setStrategyLineId(int lineId) {
		strategyLineId = lineId;
	}

	public int getStrategyLineId() {
		return strategyLineId;
	}

	public void setSequenceNo(int no) {
		sequenceNo = no;
	}

	public int getSequenceNo() {
		return sequenceNo;
	}

	public void setPt(LLPoint _pt) {
		pt = _pt;
	}

	public LLPoint getPt() {
		return pt;
	}

	public void setAudioId(int id) {
		audioId = id;
	}

	public int getAudioId() {
		return audioId;
	}

	public void setTxtInfo(String txt) {
		txtInfo = txt;
	}

	public String getTxtInfo() {
		return txtInfo;
	}

	public void setPosTxt(String txt) {
		posTxt = txt;
	}

	public String getPosTxt() {
		return posTxt;
	}

	public void setPoiName(String s) {
		poiName = s;
	}

	public String getPoiName() {
		return poiName;
	}

	public void setDate(Date d) {
		date = d;
	}

	public Date getDate() {
		return date;
	}

	public String getTracepointId() {
		return tracepointId;
	}

	public void setTracepointId(String tracepointId) {
		this.tracepointId = tracepointId;
	}

	/**
	 * Appends with no duplicate check; an id added twice is returned twice by the picture lookups.
	 */
	public void addPictrueId(int id) {
		pictureIds.add(id);
	}

	public void addAllPictrueId(Collection<? extends Integer> c) {
		pictureIds.addAll(c);
	}

	/**
	 * 获取所有图片信息ID
	 * 
	 * @return
	 */
	public ArrayList<Integer> getPictrueIds() {
		// Returns the live list, so changes made by the caller alter this object and what is
		// persisted next.
		return pictureIds;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public int getProgress() {
		return progress;
	}

	public void setMarker(Marker marker) {
		this.marker = marker;
	}

	public Marker getMarker() {
		return marker;
	}

	/**
	 * 获取音频的时长
	 * @param context
	 * @return
	 */
	public int getAudioDuration(Context context) {
		int nDuration = 0;
		DatabaseHelper helper = null;
		try {
			if(isNetData){
				nDuration = getDuration();
			}else if (audioId > 0) {
				helper = OpenHelperManager.getHelper(context,
						DatabaseHelper.class);
				Dao<Audio, Integer> audioDao = helper.getAudioDao();
				Audio aud = audioDao.queryForId(audioId);
				if (aud != null) {
					nDuration = aud.getDuration();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// Release only when a helper was obtained, so each getHelper is matched by exactly one
			// releaseHelper.
			if (helper != null)
				OpenHelperManager.releaseHelper();
		}
		return nDuration;
	}

	/**
	 * 获取音频文件路径
	 * @param context
	 * @return
	 */
	public String getAudioPath(Context context) {
		String audioPath = "";
		DatabaseHelper helper = null;
		try {
			if(!isNetData){
				//只处理不是服务器上的数据 否则audio中是路径
				if (audioId > 0) {
					helper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
					Dao<Audio, Integer> audioDao = helper.getAudioDao();
					Audio aud = audioDao.queryForId(audioId);
					if (aud != null) {
						audioPath = aud.getPath();
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (helper != null)
				OpenHelperManager.releaseHelper();
		}
		return audioPath;

	}

	/**
	 * 获取图片对象数组(只获取存在的图片对象)
	 * 
	 * @param context
	 * @return
	 */
	public ArrayList<Picture> getPictures(Context context) {
		ArrayList<Picture> picturesArray = new ArrayList<Picture>();
		DatabaseHelper helper = null;
		try {
			helper = OpenHelperManager.getHelper(context,
					DatabaseHelper.class);
			Dao<Picture, Integer> pictureDao = helper.getPictureDao();
			Picture pic = null;
			int nImageId = 0;
			final int nCount = pictureIds.size();
			for (int i = 0; i < nCount; i++) {
				nImageId = pictureIds.get(i);
				if (nImageId > 0) {
					pic = pictureDao.queryForId(nImageId);
					if (pic != null) {
						String imagePath = pic.getPath();
						if (new File(imagePath).exists()) {
							picturesArray.add(pic);
						}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (helper != null)
				OpenHelperManager.releaseHelper();
		}
		return picturesArray;
	}

	/**
	 * 判断是否有图片
	 * @return
	 */
	public boolean hasPicture(){
		boolean bret = false;
		try {
			if(isNetData){
				bret = photos != null && photos.length > 0;
			}else{
				bret = getPictrueIds().size() > 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bret;
	}
	
	/**
	 * 判断是否有音频文件
	 * @return
	 */
	public boolean hasAudio(){
		boolean bret = false;
		try {
			if(isNetData){
				bret = !TextUtils.isEmpty(audio);
			}else{
				bret = audioId > 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bret;
	}
	
	/**
	 * 判断是否有文本数据.
	 * @return
	 */
	public boolean hasTextInfo(){
		boolean bret = false;
		try {
			bret = !TextUtils.isEmpty(getTxtInfo());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bret;
	}

	/**
	 * 获取第一张存在的图片路径
	 * 
	 * @param context
	 * @return
	 */
	public String getFirstUsedPicturePath(Context context) {
		String picturePath = "";
		DatabaseHelper helper = null;
		try {
			helper = OpenHelperManager.getHelper(context,
					DatabaseHelper.class);
			Dao<Picture, Integer> pictureDao = helper.getPictureDao();
			Picture pic = null;
			int nImageId = 0;
			final int nCount = pictureIds.size();
			for (int i = 0; i < nCount; i++) {
				nImageId = pictureIds.get(i);
				if (nImageId > 0) {
					pic = pictureDao.queryForId(nImageId);
					if (pic != null) {
						String imagePath = pic.getPath();
						if (new File(imagePath).exists()) {
							picturePath = imagePath;
							break;
						}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (helper != null)
				OpenHelperManager.releaseHelper();
		}
		return picturePath;
	}

	/**
	 * 获取所有图片路径(只返回存在的图片路径)
	 * 
	 * @param context
	 * @return
	 */
	public ArrayList<String> getPicturePathArray(Context context) {
		ArrayList<String> picturePathArray = new ArrayList<String>();
		DatabaseHelper helper = null;
		try {
			helper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
			Dao<Picture, Integer> pictureDao = helper.getPictureDao();
			Picture pic = null;
			int nImageId = 0;
			final int nCount = pictureIds.size();
			for (int i = 0; i < nCount; i++) {
				nImageId = pictureIds.get(i);
				if (nImageId > 0) {
					pic = pictureDao.queryForId(nImageId);
					if (pic != null) {
						String imagePath = pic.getPath();
						if (new File(imagePath).exists()) {
							picturePathArray.add(imagePath);
						}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (helper != null)
				OpenHelperManager.releaseHelper();
		}
		return picturePathArray;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeInt(uploadFlag ? 1 : 0);
		dest.writeInt(strategyLineId);
		dest.writeInt(sequenceNo);
		dest.writeSerializable(pt);
		dest.writeInt(audioId);
		dest.writeList(pictureIds);
		dest.writeString(txtInfo);
		dest.writeString(posTxt);
		dest.writeString(poiName);
		dest.writeSerializable(date);
		dest.writeInt(progress);
		dest.writeInt(isNetData ? 1 : 0);
		dest.writeString(audio);
		dest.writeStringArray(photos);
		dest.writeInt(duration);
	}
	
	/**
	 * Builds the Place with the no-arg constructor and then sets private fields directly, in the
	 * same order writeToParcel used.
	 */
	public static final Parcelable.Creator<Place> CREATOR = new Creator<Place>(){

		@Override
		public Place createFromParcel(Parcel source) {
			Place data = new Place();
			data.id = source.readInt();
			data.uploadFlag = (source.readInt() != 0);
			data.strategyLineId = source.readInt();
			data.sequenceNo = source.readInt();
			data.pt = (LLPoint)source.readSerializable();
			data.audioId = source.readInt();
			// Reads into a temporary list and then appends, because data.pictureIds already exists
			// as an empty list from its field initializer.
			List<Integer> pictureIdsoutVal = new ArrayList<Integer>();
			source.readList(pictureIdsoutVal, ClassLoader.getSystemClassLoader());
			data.pictureIds.addAll(pictureIdsoutVal);
			data.txtInfo = source.readString();
			data.posTxt = source.readString();
			data.poiName = source.readString();
			data.date = (Date)source.readSerializable();
			
			data.progress = source.readInt();
			// Matches the 1/0 written for isNetData; 716 tests != 0, which gives the same result
			// for those two values.
			data.isNetData = (1 == source.readInt());
			data.audio = source.readString();
			data.photos = source.createStringArray();
			data.duration = source.readInt();
			return data;
		}

		@Override
		public Place[] newArray(int size) {
			return new Place[size];
		}
	};
}
