/*
 * Plain holder for the server's version record; app_name has a setter but no getter, so only
 * version and ver_url are read back.
 */
package com.cn.dorlavex.data.bean;

/**
 * 服务器版本信息, filled from the tags of version.xml.
 */
public class VersionInfo {
	String app_name;
	String version;// 点分隔的版本号
	String ver_url;// 安装包地址

	public void setApp_name(String app_name) {
		this.app_name = app_name;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getVer_url() {
		return ver_url;
	}

	public void setVer_url(String ver_url) {
		this.ver_url = ver_url;
	}
}
