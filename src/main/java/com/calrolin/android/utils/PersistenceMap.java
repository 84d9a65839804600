/*
 * Keeps a HashMap in step with a SharedPreferences file. getInstance loads every stored entry, and
 * each put or remove writes through to the file before changing memory.
 */
package com.calrolin.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * A map of strings kept in the SharedPreferences file of its name, so that it outlives the process.
 */
public class PersistenceMap<K, V> extends HashMap<K, V> {

	private final SharedPreferences prefs;

	private PersistenceMap(SharedPreferences prefs) {
		this.prefs = prefs;
	}

	public static PersistenceMap<String, String> getInstance(Context c, String name) {
		PersistenceMap<String, String> map = new PersistenceMap<String, String>(c.getSharedPreferences(name, Context.MODE_PRIVATE));
		for (Map.Entry<String, ?> e : map.prefs.getAll().entrySet()) {
			// Values are turned to text, so a non-string entry of the file, say the number 5,
			// reads as "5".
			map.putInMemory(e.getKey(), String.valueOf(e.getValue()));
		}
		return map;
	}

	/**
	 * Fills memory only, so loading does not write each entry back to the file it came from.
	 */
	private void putInMemory(K key, V value) {
		super.put(key, value);
	}

	@Override
	public V put(K key, V value) {
		prefs.edit().putString(String.valueOf(key), String.valueOf(value)).commit();
		return super.put(key, value);
	}

	@Override
	public V remove(Object key) {
		prefs.edit().remove(String.valueOf(key)).commit();
		return super.remove(key);
	}
}
