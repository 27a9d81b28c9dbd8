/*
 * Serializable record of one praise action, matching UserCollect field for field except that the
 * last field is the praise time. It holds the praising user's id, nickname and image, and the
 * journey's title and cover, all as strings. The fields are package-private and have plain
 * accessors.
 */
package com.cn.dorlavex.data.bean;

import java.io.Serializable;

public class UserPraise implements Serializable{
	/**
	 * Fixed, so serialized instances stay readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 904234174565145503L;
	
	String userId;
	String userNickname;
	String userhImg;
	
	
	String journeyTitle;
	String journeyCover;
	String praiseTime;
	
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getUserNickname() {
		return userNickname;
	}
	public void setUserNickname(String userNickname) {
		this.userNickname = userNickname;
	}
	public String getUserhImg() {
		return userhImg;
	}
	public void setUserhImg(String userhImg) {
		this.userhImg = userhImg;
	}
	
	
	public String getJourneyTitle() {
		return journeyTitle;
	}
	public void setJourneyTitle(String journeyTitle) {
		this.journeyTitle = journeyTitle;
	}
	public String getJourneyCover() {
		return journeyCover;
	}
	public void setJourneyCover(String journeyCover) {
		this.journeyCover = journeyCover;
	}
	public String getPraiseTime() {
		return praiseTime;
	}
	public void setPraiseTime(String praiseTime) {
		this.praiseTime = praiseTime;
	}
}
