/*
 * ORMLite entity for one locally stored account. The id is generated on insert, and the other
 * columns are profile fields with plain getters and setters.
 */
package com.cn.dorlavex.data.third.db.data.travel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 登录过的用户. The row flagged isLastLogon is logged in again at start-up with the stored
 * phone number and password (already MD5).
 */
@DatabaseTable
public class User {
	/**
	 * Leave id at 0 when creating a row; ORMLite fills it in from the insert.
	 */
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private String phoneNum;// 手机号
	@DatabaseField
	private String password;// 密码的MD5
	@DatabaseField
	private String nickname;// 昵称
	@DatabaseField
	private String email;// 邮箱
	@DatabaseField
	private String declaration;// 个性签名
	@DatabaseField
	private String photo;// 头像URL
	@DatabaseField
	private int photoId;// 头像文件ID
	/**
	 * The default applies to the column, so rows inserted without this value read back as false.
	 */
	@DatabaseField(defaultValue = "false")
	private boolean isLastLogon;// 是否最后一次登录

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getDeclaration() {
		return declaration;
	}

	public void setDeclaration(String declaration) {
		this.declaration = declaration;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public int getPhotoId() {
		return photoId;
	}

	public void setPhotoId(int photoId) {
		this.photoId = photoId;
	}

	/**
	 * Changes only this object: the row changes after a Dao update, and other rows keep their flag
	 * unless they are also cleared and updated. There is no matching getter here.
	 */
	public void setLastLogon(boolean isLastLogon) {
		this.isLastLogon = isLastLogon;
	}
}
