/*
 * ORMLite table row for one audio recording: generated id, upload flag, duration, local file path,
 * server URL and file id, all set and read through plain accessors. Place turns its audioId into
 * this row to read the duration and the local path.
 */
package com.cn.dorlavex.data.third.db.data.travel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 音频信息
 */
@DatabaseTable
public class Audio {
	/**
	 * ORMLite assigns this on insert and there is no setter, so it stays 0 until the row is
	 * created; Place treats an id of 0 as no audio.
	 */
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField(defaultValue = "false")
	private boolean uploadFlag;//	是否上传
	@DatabaseField
	private int duration;//	时长
	@DatabaseField
	private String path;//	本地保存的路径
	@DatabaseField
	private String url;//	服务器端URL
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

	public void setDuration(int second) {
		duration = second;
	}

	public int getDuration() {
		return duration;
	}

	public void setPath(String s) {
		path = s;
	}

	public String getPath() {
		return path;
	}

	public void setUrl(String s) {
		url = s;
	}

	public String getUrl() {
		return url;
	}

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

}
