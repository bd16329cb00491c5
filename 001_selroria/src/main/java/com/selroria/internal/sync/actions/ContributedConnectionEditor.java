package com.selroria.internal.sync.actions;

import com.selroria.sync.ui.ISyncSourceConfigPanel;
import com.selroria.sync.ui.ISyncSourceConfigPanelFactory;

/**
 * The connection editor of a source type contributed through one of the sync plug-in's extension
 * points.
 */
public class ContributedConnectionEditor implements ConnectionEditor
{
	private final String name;
	private final String description;
	private final String category;
	private ISyncSourceConfigPanelFactory panelFactory;
	
	public ContributedConnectionEditor( final String name, final String description, 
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
