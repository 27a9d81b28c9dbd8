/*
 * Retrofit converter that reads each response body as a UTF-8 String, whatever type is asked for,
 * and sends the text last given to setBody as each request body. fromBody ignores its type
 * argument and toBody ignores its object argument.
 */
package com.cn.dorlavex.net.retrofit;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;

import retrofit.converter.ConversionException;
import retrofit.converter.Converter;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

public class MyConver implements Converter {
	
	/**
	 * Request body text used by toBody. It is null until setBody runs; in that case the exception
	 * in toBody is caught and toBody returns null.
	 */
	private String json = null;
	
	public void setBody(String json){
		this.json = json;
	}

	@Override
	public Object fromBody(TypedInput body, Type type)
			throws ConversionException {
		
		try {
			ByteArrayOutputStream out= new ByteArrayOutputStream();
			byte[] buff = new byte[4096];
			InputStream in = body.in();
			// Copies the stream in 4096-byte chunks until read returns 0 or less, then decodes the
			// collected bytes as UTF-8. Any failure is printed and null is returned.
			while(true){
				int readlen = in.read(buff);
				if(readlen<=0)
					break;
				out.write(buff, 0, readlen);
			}
			
			return out.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public TypedOutput toBody(Object object) {
		try {
			// The passed object is not used. The bytes are taken from json once here, so length()
			// and writeTo() agree.
			final byte[] buff = json.toString().getBytes("UTF-8");
			return new TypedOutput() {
				
				@Override
				public void writeTo(OutputStream out) throws IOException {
					out.write(buff);
				}
				
				@Override
				public String mimeType() {
					return "bin";
				}
				
				@Override
				public long length() {
					return buff.length;
				}
				
				@Override
				public String fileName() {
					return "";
				}
			};
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
