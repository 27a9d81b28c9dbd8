/*
 * ORMLite table row for a travel strategy line: title, time, public and upload flags, a big icon
 * id, a more-info id and an ordered list of Place ids. uploadingFlag keeps the upload state as an
 * enum stored by ordinal, and IsMakeing() reads it. Every other member is a plain accessor with no
 * checks.
 */
package com.cn.dorlavex.data.third.db.data.travel;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

/**
 * 行程攻略Table
 */
@DatabaseTable
public class StrategyLine {
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField(defaultValue = "false")
	private boolean uploadFlag;//	是否上传
	/**
	 * New rows get true for this column, so a line is public unless it is set otherwise.
	 */
	@DatabaseField(defaultValue = "true")
	private boolean publicFlag;//	是否公开
	/**
	 * Stored as the enum constant's ordinal; a new object starts as NONE.
	 */
	@DatabaseField(dataType = DataType.ENUM_INTEGER)
	private EUploadingFlag uploadingFlag = EUploadingFlag.NONE;//上传标志
	@DatabaseField
	private String title;//	标题
	@DatabaseField
	private Date date;//	时间
	@DatabaseField
	private int bigIconId;//	大图标
	@DatabaseField
	private int moreId;//	游记信息ID
	/**
	 * One serialized blob holding Place ids in page order; getPlaceIds() returns the live list,
	 * and nothing here checks for duplicates.
	 */
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	private ArrayList<Integer> placeIds = new ArrayList<Integer>();//	页次ID
	
	/**
	 * 是否是制作状态
	 * @return
	 */
	public boolean IsMakeing(){
		return uploadingFlag == EUploadingFlag.MAKEING;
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
	
    public void setPublicFlag(boolean flag) {
    	publicFlag = flag;
	}

	public boolean getPublicFlag() {
		return publicFlag;
	}

	public void setUploadingFlag(EUploadingFlag flag){
		uploadingFlag = flag;
	}
	
	public EUploadingFlag getUploadingFlag(){
		return uploadingFlag;
	}
	
	public void setTitle(String _title) {
		title = _title;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * The value is kept in the date field, so the time accessors and that column are the same
	 * data.
	 */
	public void setTime(Date t) {
		date = t;
	}

	public Date getTime() {
		return date;
	}
	
	public void setBigIconId(int id){
		bigIconId = id;
	}
	
	public int getBigIconId(){
		return bigIconId;
	}

	public void setMoreId(int id) {
		moreId = id;
	}

	public int getMoreId() {
		return moreId;
	}

	public void addPlaceId(int id) {
		placeIds.add(id);
	}

	public void addAllPlaceId(Collection<? extends Integer> c) {
		placeIds.addAll(c);
	}

	public ArrayList<Integer> getPlaceIds() {
		return placeIds;
	}
	/**
	 * 上传标志 
	 *
	 */
	public enum EUploadingFlag {
		/**
		 * ENUM_INTEGER persists ordinals 0 to 4 in this order, so reordering constants or
		 * inserting one before the end changes the meaning of stored rows; add new constants after
		 * UPLOAD_SUCCESS.
		 */
		NONE,//无动作 默认值
		MAKEING, //制作
		UPLOADING,//上传中
		UPLOAD_FAIL,//上传失败
		UPLOAD_SUCCESS,//上传成功
	}
}
