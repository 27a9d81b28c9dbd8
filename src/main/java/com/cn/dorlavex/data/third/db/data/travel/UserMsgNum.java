package com.cn.dorlavex.data.third.db.data.travel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 用户消息数量, one row per user. curUserId (the User id) is the row id, so the copy kept in
 * App can be written back with update. Gson maps the getMsgNum, praise and collect replies onto
 * the four counts.
 */
@DatabaseTable
public class UserMsgNum implements Serializable {

	private static final long serialVersionUID = 1L;

	@DatabaseField(id = true)
	private int curUserId;// 用户ID
	@DatabaseField
	private int total;// 消息总数
	@DatabaseField
	private int commentNum;// 评论数
	@DatabaseField
	private int praiseNum;// 点赞数
	@DatabaseField
	private int favoritesNum;// 收藏数

	public int getCurUserId() {
		return curUserId;
	}

	public void setCurUserId(int curUserId) {
		this.curUserId = curUserId;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}

	public int getPraiseNum() {
		return praiseNum;
	}

	public void setPraiseNum(int praiseNum) {
		this.praiseNum = praiseNum;
	}

	public int getFavoritesNum() {
		return favoritesNum;
	}

	public void setFavoritesNum(int favoritesNum) {
		this.favoritesNum = favoritesNum;
	}
}
