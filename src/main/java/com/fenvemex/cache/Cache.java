/*
 * Contract for a store of values of one generic type, looked up by string key.
 */
package com.fenvemex.cache;

@SuppressWarnings("unused")
public interface Cache<T> {
	void put(String key, T value);

	T get(String key);

	void clear();

}
