/*
 * ORMLite table row holding a travel note's counters (praise, collect, comment) and its trace
 * image as a file id, a local path and a URL, plus a separate string file id and an upload flag.
 * Every field is set and read through plain accessors with no checks, so nothing here keeps the
 * counts non-negative.
 */
package com.cn.dorlavex.data.third.db.data.travel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 游记信息
 */
@DatabaseTable
public class MoreInfo {
	/**
	 * ORMLite generates this on insert and there is no setter; it reads 0 until the row exists.
	 */
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField(defaultValue = "false")
	private boolean uploadFlag;//	是否上传

	@DatabaseField
	private int praiseCount;//	点赞人数
	@DatabaseField
	private int collectCount;//	收藏人数
	@DatabaseField
	private int commentCount;//	评论数
	/**
	 * Stored as an int, while fileId below is a String, so the two ids are not interchangeable.
	 */
	@DatabaseField
	private int traceFileId;//	轨迹图片文件ID
	@DatabaseField
	private String traceFilepath;//	轨迹图片保存路径
	@DatabaseField
	private String traceFileurl;//	轨迹图片URL
	@DatabaseField
	String fileId;//文件ID

	public int getId() {
		return id;
	}

	public void setUploadFlag(boolean flag) {
		uploadFlag = flag;
	}

	public boolean getUploadFlag() {
		return uploadFlag;
	}

	public void setPraiseCount(int count) {
		praiseCount = count;
	}

	public int getPraiseCount() {
		return praiseCount;
	}

	public void setCollectCount(int count) {
		collectCount = count;
	}

	public int getCollectCount() {
		return collectCount;
	}

	public void setCommentCount(int count) {
		commentCount = count;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setTraceFileId(int id) {
		traceFileId = id;
	}

	public int getTraceFileId() {
		return traceFileId;
	}

	public void setTraceFilepath(String s) {
		traceFilepath = s;
	}

	public String getTraceFilepath() {
		return traceFilepath;
	}

	public void setTraceFileurl(String s) {
		traceFileurl = s;
	}

	public String getTraceFileurl() {
		return traceFileurl;
	}

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

}
