package com.cn.dorlavex.data.bean;

/**
 * 评论, one element of the "comments" array, mapped by Gson. userTo is "0" for a top-level
 * comment, else the id of the user replied to.
 */
public class Comment {
	String comment;// 评论内容
	String commentTime;// 评论时间
	String replierId;// 评论人ID
	String replierNickname;// 评论人昵称
	String replierHimg;// 评论人头像
	String userTo;// 被回复人ID
	String userToNickname;// 被回复人昵称

	public String getComment() {
		return comment;
	}

	public String getCommentTime() {
		return commentTime;
	}

	public String getReplierId() {
		return replierId;
	}

	public String getReplierNickname() {
		return replierNickname;
	}

	public String getReplierHimg() {
		return replierHimg;
	}

	public String getUserTo() {
		return userTo;
	}

	public String getUserToNickname() {
		return userToNickname;
	}
}
