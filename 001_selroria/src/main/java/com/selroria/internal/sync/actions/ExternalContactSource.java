package com.selroria.internal.sync.actions;

import com.selroria.sync.ui.ISyncSourceConfigPanel;
import com.selroria.sync.ui.ISyncSourceConfigPanelFactory;

public class ExternalContactSource implements ConnectionEditor
{
	private final String name;
	private final String description;
	private final String category;
	private ISyncSourceConfigPanelFactory panelFactory;
	
	public ExternalContactSource( final String name, final String description, 
								  final String category, final ISyncSourceConfigPanelFactory panelFactory )
	{
		this.name = name;
		this.description = description;
		this.category = category;
		this.panelFactory = panelFactory;
	}
	
	public String getTitle() {
		return name;
	}
	public String getDescription() {
		return description;
	}
	/**
	 * The category is the type id, and doubles as the help text.
	 */
	public String getHelpText() {
		return category;
	}
	
	public ISyncSourceConfigPanel createConfigPanel()
	{
		// Each call asks the factory again with the type id, the name and the short label.
		return panelFactory.create( category, name, description );
	}
	
}
