package com.selroria.priv.sync.ui;

import com.selroria.sync.ui.ISyncSourceConfigPanel;
import com.selroria.sync.ui.ISyncSourceConfigPanelFactory;

/**
 * Wraps the config panels created by another sync source UI factory
 *
 */
public class WrappingConfigPanelFactory implements ISyncSourceConfigPanelFactory {
	private final ISyncSourceConfigPanelFactory delegate;

	public WrappingConfigPanelFactory(ISyncSourceConfigPanelFactory delegate) {
		this.delegate = delegate;
	}

	/* (non-Javadoc)
	 * @see com.selroria.sync.ui.ISyncSourceConfigPanelFactory#create(java.lang.String, java.lang.String, java.lang.String)
	 */
	public ISyncSourceConfigPanel create(String id, String name, String label) {
		// Each panel produced by the delegate is wrapped, so callers always receive the wrapper
		// and never the delegate's own panel; without a delegate the wrapper has no panel to show.
		return new DelegatingSyncSourceConfigPanel(
				delegate == null ? null : delegate.create(id, name, label));
	}
}
