/*
 * Predicate deciding whether an import strategy is accepted.
 */
package com.selroria.internal.sync;

import com.selroria.sync.IImportStrategy;

public interface StrategyFilter {

	boolean accepts(IImportStrategy strategy);

}
