package com.cn.dorlavex.data.struct.net;

/**
 * Reply of lp.resource.upload, mapped by Gson. A non-empty code means failure; fileId is the
 * server's id of the file and fileUrl its address.
 */
public class UploadFileCallback {
	String code;
	String message;
	String fileId;
	String fileUrl;

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public String getFileId() {
		return fileId;
	}

	public String getFileUrl() {
		return fileUrl;
	}
}
