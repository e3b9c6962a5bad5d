/*
 * Rx predicate that passes only non-null SRBleData whose operation type equals the stored tag.
 */
package com.renvoza.ble;

import com.renvoza.ble.entity.SRBleData;

import rx.functions.Func1;

public class TagFilter implements Func1<SRBleData, Boolean> {
	private int tag;

	@Override
	public Boolean call(SRBleData t) {
		return (t != null && tag == t.getOperationType()) ? true : false;
	}

	/**
	 * A TagFilter made with new instead of build keeps tag 0.
	 */
	public static TagFilter build(int tag) {
		TagFilter result = new TagFilter();
		result.tag = tag;
		return result;
	}

}
