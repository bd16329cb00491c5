package com.selroria.internal.sync;

import com.selroria.common.util.StringUtil;

/**
 * Keeps an existing description and takes the incoming one only where there is none.
 */
public class DefaultSyncStrategy implements SyncStrategyFactory {

	public String mergeDescription(String existing, String incoming, int importerId) {
		// An incoming description never replaces one that StringUtil.isNull rejects. When isNull
		// holds for both, existing is returned unchanged.
		if (StringUtil.isNull(existing, true) && !StringUtil.isNull(incoming, true)) {
			return incoming;
		}
		return existing;
	}

}
