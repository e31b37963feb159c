/*
 * Integer-keyed HashMap whose clone() returns the shallow copy already cast to SparseIntArray.
 */
package com.bralevex.calendardc.util;

import java.util.HashMap;

public class SparseIntArray<V> extends HashMap<Integer, V> implements Cloneable {
	@SuppressWarnings("rawtypes")
	@Override
	public SparseIntArray clone() {
		return (SparseIntArray) super.clone();
	}
}
