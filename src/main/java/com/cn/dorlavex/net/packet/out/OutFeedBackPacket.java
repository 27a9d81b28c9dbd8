/*
 * Sends feedback as a POST request whose body is a JSON object with one field, "content", taken
 * from the packet's send data.
 */
package com.cn.dorlavex.net.packet.out;

import android.content.Context;

import java.io.IOException;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class OutFeedBackPacket extends OutPacket {
	@Override
	public Method requestMethod() {
		return Method.POST;
	}

	@Override
	public boolean fillData(OutputStream output, Context context) throws IOException{
		JSONObject jb = new JSONObject();
		boolean bRet = true;
		try {
			// The send data has to be a String or null, because any other type throws an uncaught
			// ClassCastException. With null, the org.json put drops the key and the body is {}.
			String content = (String) getSendData();
			jb.put("content", content);

			String senddata = jb.toString();
			// getBytes uses the platform default charset. A write failure is thrown as
			// IOException, whereas a JSON error only makes the method return false.
			output.write(senddata.getBytes());
		} catch (JSONException e) {
			e.printStackTrace();
			bRet = false;
		}
		return bRet;
	}
}
