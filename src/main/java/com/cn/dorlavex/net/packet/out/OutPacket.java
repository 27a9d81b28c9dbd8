/*
 * The base outgoing request. It holds the data to send, the result and status after the call, a
 * type, and a content-type string. By default it uses GET, and fillData writes no body and reports
 * false.
 */
package com.cn.dorlavex.net.packet.out;

import android.content.Context;

import java.io.IOException;
import java.io.OutputStream;

public class OutPacket {
	public enum Method {
		GET,
		POST
	}

	public Method requestMethod(){
		return Method.GET;
	}

	/**
	 * Returns true only when a body was written. Subclasses that send a body override both this
	 * method and requestMethod.
	 */
	public boolean fillData(OutputStream output, Context context) throws IOException{
		return false;
	}

	public void setRequestPropertyContentType(String strType){
        contentTypeRequestProperty = strType;
    }
    public String getRequestPropertyContentType(){
        return  contentTypeRequestProperty;
    }
    String contentTypeRequestProperty;
	public void setResultOb(Object rb) {
		result = rb;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public Object getResultOb() {
		return result;
	}

	public void setSendData(Object data) {
		this.sendData = data;
	}

	public Object getSendData() {
		return sendData;
	}

	public int getStatus() {
		return status;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
	
	Object result;
	Object sendData;
	int status;
	/**
	 * type starts at 1 and status starts at 0. result, sendData and contentTypeRequestProperty
	 * stay null until their setters are called.
	 */
	int type = 1;
}
