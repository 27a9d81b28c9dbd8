package com.cn.dorlavex.data.err;

/**
 * Server error (code + message), parsed by JSONUtil or mapped by Gson. A non-empty code means
 * failure. obj carries a local object along with the error and is never (de)serialized.
 */
public class ErrorResult {
	String code;
	String message;
	transient Object obj;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Object getObj() {
		return obj;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}
}
