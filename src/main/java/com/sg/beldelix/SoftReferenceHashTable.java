/*
 * Maps keys to softly referenced values so the collector may reclaim them under memory pressure;
 * get prunes entries whose value was cleared and returns null for them.
 */
package com.sg.beldelix;

import java.lang.ref.SoftReference;
import java.util.Hashtable;

public class SoftReferenceHashTable<K, V> {

	Hashtable<K, SoftReference<V>> mTable;

	public SoftReferenceHashTable() {
		mTable = new Hashtable<K, SoftReference<V>>();
	}

	public V put(K key, V value) {
		SoftReference<V> old = mTable.put(key, new SoftReference<V>(value));
		// A replaced value that was already collected is also returned as null.
		return old == null ? null : old.get();
	}

	public V get(K key) {
		SoftReference<V> result = mTable.get(key);
		if (result == null) {
			return null;
		}
		V v = result.get();
		if (v == null) {
			mTable.remove(key);
		}
		return v;
	}
}
