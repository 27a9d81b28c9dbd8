/*
 * Parcelable summary of a strategy line for passing between Android components. It carries the id,
 * title, time, cover, praise, comment and collect counts, reporting user, share status, type,
 * coordinate file and upload flag. writeToParcel writes the fields in a fixed sequence, and
 * CREATOR.createFromParcel reads them back in exactly that sequence. Any field that is added,
 * removed or moved must change in both places together, or later values land in the wrong fields.
 * The upload flag travels as its enum ordinal.
 */
package com.cn.dorlavex.data.manager.strategyline;

import android.os.Parcel;
import android.os.Parcelable;

import com.cn.dorlavex.data.third.db.data.travel.StrategyLine;

public class StrategyLineSummary implements Parcelable {
	/**
	 * Builds an instance with the default constructor and then fills each field straight from the
	 * parcel, without going through the setters.
	 */
	public static final Parcelable.Creator<StrategyLineSummary> CREATOR = new Creator<StrategyLineSummary>() {

		@Override
		public StrategyLineSummary createFromParcel(Parcel source) {
			StrategyLineSummary summary = new StrategyLineSummary();
			summary.strategyLineId = source.readInt();
			summary.title = source.readString();
			summary.time = source.readString();
			summary.coverUrl = source.readString();
			summary.praiseCount = source.readInt();
			summary.commentCount = source.readInt();
			summary.collectCount = source.readInt();
			summary.reportUserId = source.readString();
			summary.reportUserName = source.readString();
			summary.reportUserImg = source.readString();
			summary.shareStatus = source.readString();
			summary.type = source.readString();
			summary.coordinateFile = source.readString();	
			// Turns the stored ordinal back into a constant by array index, so a written 2 selects
			// values()[2]. Reordering the EUploadingFlag constants changes which flag an ordinal
			// maps to, and an index outside the array throws ArrayIndexOutOfBoundsException.
			summary.uploadingFlag = StrategyLine.EUploadingFlag.values()[source.readInt()];
			return summary;
		}
		@Override
		public StrategyLineSummary[] newArray(int size) {
			return new StrategyLineSummary[size];
		}

	};
	private int strategyLineId;
	private String title;
	private String time;
	private String coverUrl;
	private int praiseCount;
	private int commentCount;
	private int collectCount;

	/**
	 * Package-private, unlike the fields above, so code in the same package can set these
	 * directly.
	 */
	String reportUserId;
	String reportUserName;
	String reportUserImg;
	String shareStatus;
	String type;
	String coordinateFile;
	/**
	 * Defaults to NONE, so a new summary can be written without setting a flag first; setting it
	 * to null makes writeToParcel throw NullPointerException at ordinal().
	 */
	private StrategyLine.EUploadingFlag uploadingFlag=StrategyLine.EUploadingFlag.NONE;
	

	public StrategyLine.EUploadingFlag getUploadingFlag() {
		return uploadingFlag;
	}
	public void setUploadingFlag(StrategyLine.EUploadingFlag uploadingFlag) {
		this.uploadingFlag = uploadingFlag;
	}
	public String getCoordinateFile() {
		return coordinateFile;
	}
	public void setCoordinateFile(String coordinateFile) {
		this.coordinateFile = coordinateFile;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order is the parcel layout that createFromParcel reads; each int and string must
		// keep its position.
		dest.writeInt(this.strategyLineId);
		dest.writeString(this.title);
		dest.writeString(this.time);
		dest.writeString(this.coverUrl);
		dest.writeInt(this.praiseCount);
		dest.writeInt(this.commentCount);
		dest.writeInt(this.collectCount);
		dest.writeString(this.reportUserId);		
		dest.writeString(this.reportUserName);
		dest.writeString(this.reportUserImg);
		dest.writeString(this.shareStatus);
		dest.writeString(this.type);
		dest.writeString(this.coordinateFile);
		dest.writeInt(this.uploadingFlag.ordinal());
		
	}
	public String getShareStatus() {
		return shareStatus;
	}
	public void setShareStatus(String shareStatus) {
		this.shareStatus = shareStatus;
	}
	public void setStrategyLineId(int strategyLineId) {
		this.strategyLineId = strategyLineId;
	}
	public int getStrategyLineId() {
		return strategyLineId;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTitle() {
		return title;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getTime() {
		return time;
	}
	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}
	public String getCoverUrl() {
		return coverUrl;
	}
	public String getReportUserId() {
		return reportUserId;
	}
	public void setReportUserId(String reportUserId) {
		this.reportUserId = reportUserId;
	}
	public String getReportUserName() {
		return reportUserName;
	}
	public void setReportUserName(String reportUserName) {
		this.reportUserName = reportUserName;
	}
	public String getReportUserImg() {
		return reportUserImg;
	}
	public void setReportUserImg(String reportUserImg) {
		this.reportUserImg = reportUserImg;
	}
	public void setPraiseCount(int praiseCount) {
		this.praiseCount = praiseCount;
	}
	public int getPraiseCount() {
		return praiseCount;
	}
	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}
	public int getCommentCount() {
		return commentCount;
	}
	public void setCollectCount(int collectCount) {
		this.collectCount = collectCount;
	}
	public int getCollectCount() {
		return collectCount;
	}

}
