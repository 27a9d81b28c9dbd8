/*
 * Plain holder for a strategy line as received over the network. It holds the title, owner
 * details, cover, creation time, audio, coordinate file, praise, comment and collect counts,
 * description and an array of control-point strings. It has no logic beyond accessors and a
 * toString for logging. The fields are package-private, so they can be filled through the setters
 * or directly by code in the same package.
 */
package com.cn.dorlavex.data.struct.net;

import java.util.Arrays;

public class StrategyLineNet {
	String title;// 标题
	String ownerId;// 所有者ID
	String ownerNickname;// 昵称
	String ownerImage;// 用户头像

	String cover;// 封面
	String createTime;// 时间
	String audio;// 音频
	String coordinateFile;// 经纬信息文件
	int pariseCnt;// 点赞数量
	int commentCnt;// 评价数量
	int collectCnt;// 收藏数量

	String description;// 描述
	/**
	 * Each element is kept as an unparsed string; no format is checked here.
	 */
	String[] tracepoints;// 控制点经纬度

	@Override
	public String toString() {
		// Uses Arrays.toString so the tracepoint contents print, for example [a, b], and a null
		// array prints as null instead of throwing.
		return "StrategyLineNet [title=" + title + ", ownerId=" + ownerId
				+ ", ownerNickname=" + ownerNickname + ", ownerImage="
				+ ownerImage + ", cover=" + cover + ", createTime="
				+ createTime + ", audio=" + audio + ", coordinateFile="
				+ coordinateFile + ", pariseCnt=" + pariseCnt + ", commentCnt="
				+ commentCnt + ", collectCnt=" + collectCnt + ", description="
				+ description + ", tracepoints=" + Arrays.toString(tracepoints)
				+ "]";
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public String getOwnerNickname() {
		return ownerNickname;
	}

	public void setOwnerNickname(String ownerNickname) {
		this.ownerNickname = ownerNickname;
	}

	public String getOwnerImage() {
		return ownerImage;
	}

	public void setOwnerImage(String ownerImage) {
		this.ownerImage = ownerImage;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getAudio() {
		return audio;
	}

	public void setAudio(String audio) {
		this.audio = audio;
	}

	public String getCoordinateFile() {
		return coordinateFile;
	}

	public void setCoordinateFile(String coordinateFile) {
		this.coordinateFile = coordinateFile;
	}

	public int getPariseCnt() {
		return pariseCnt;
	}

	public void setPariseCnt(int pariseCnt) {
		this.pariseCnt = pariseCnt;
	}

	public int getCommentCnt() {
		return commentCnt;
	}

	public void setCommentCnt(int commentCnt) {
		this.commentCnt = commentCnt;
	}

	public int getCollectCnt() {
		return collectCnt;
	}

	public void setCollectCnt(int collectCnt) {
		this.collectCnt = collectCnt;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Returns the stored array itself, so element changes made by the caller show up in this
	 * object.
	 */
	public String[] getTracepoints() {
		return tracepoints;
	}

	/**
	 * Keeps the caller's array reference without copying, so later changes to that array are seen
	 * here.
	 */
	public void setTracepoints(String[] tracepoints) {
		this.tracepoints = tracepoints;
	}
}
