package com.cn.dorlavex.data.bean;

/**
 * 登录信息, mapped by Gson from the whole lp.user.login reply. A new instance, with a null
 * sessionId, stands for "not logged in".
 */
public class LogonInfo {
	String sessionId;// 会话ID
	String userId;// 用户ID
	int sessionTimeOut;// 会话超时, 秒

	public String getSessionId() {
		return sessionId;
	}

	public String getUserId() {
		return userId;
	}

	public int getSessionTimeOut() {
		return sessionTimeOut;
	}
}
