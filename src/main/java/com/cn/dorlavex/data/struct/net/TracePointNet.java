package com.cn.dorlavex.data.struct.net;

import java.util.Arrays;

/**
 * Network form of a trace point (lp.tracepoint.get), mapped by Gson.
 */
public class TracePointNet {
	String title;// 标题
	String description;// 描述
	String audio;// 音频URL
	String[] photos;// 图片URL
	String coordinate;// "纬度,经度"
	String recordTime;// yyyy-MM-dd HH:mm:ss

	@Override
	public String toString() {
		return "TracePointNet [title=" + title + ", description=" + description
				+ ", audio=" + audio + ", photos=" + Arrays.toString(photos)
				+ ", coordinate=" + coordinate + ", recordTime=" + recordTime + "]";
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getAudio() {
		return audio;
	}

	public String[] getPhotos() {
		return photos;
	}

	public String getCoordinate() {
		return coordinate;
	}

	public String getRecordTime() {
		return recordTime;
	}
}
