/*
 * Shared static map from integer error codes to messages; it starts empty.
 */
package com.cn.dorlavex.data.err;

import java.util.HashMap;

public class ErrorCodeMap {

	public static final HashMap<Integer, String> errorMap = new HashMap<Integer, String>();

}
