package com.selroria.internal.sync.actions;

import com.selroria.sync.ui.ISyncSourceConfigPanel;
import com.selroria.sync.ui.ISyncSourceConfigPanelFactory;

/**
 * The connection editor of a source type contributed through one of the sync plug-in's extension
 * points.
 */
public class ContributedConnectionEditor implements ConnectionEditor
{
	/**
	 * Used as the title and passed on to the panel factory.
	 */
	private final String name;
	private final String description;
	private final String typeId;
	/**
	 * Not final, but set only in the constructor.
	 */
	private ISyncSourceConfigPanelFactory panelFactory;
	
	/**
	 * All four values are kept as given, and none is checked for null.
	 */
	public ContributedConnectionEditor( final String name, final String description, 
								  final String typeId, final ISyncSourceConfigPanelFactory panelFactory )
	{
		this.name = name;
		this.description = description;
		this.typeId = typeId;
		this.panelFactory = panelFactory;
	}
	
	public String getTitle() {
		return name;
	}
	public String getDescription() {
		return description;
	}
	/**
	 * The type id doubles as the help text.
	 */
	public String getHelpText() {
		return typeId;
	}
	
	public ISyncSourceConfigPanel createConfigPanel()
	{
		// Each call asks the factory again with the type id, the name and the short label.
		return panelFactory.create( typeId, name, description );
	}
	
}
