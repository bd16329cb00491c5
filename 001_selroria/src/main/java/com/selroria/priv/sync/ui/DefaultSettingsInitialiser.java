/*
 * Registers the default for the duplicate-check preference as checked, so pre-checking local
 * contacts is on until the user turns it off.
 */
package com.selroria.priv.sync.ui;

import com.selroria.settings.ISelroriaSettings;
import com.selroria.settings.ISelroriaSettingsInitialiser;

public class DefaultSettingsInitialiser implements ISelroriaSettingsInitialiser
{

    public void setNamespace( final String namespace )
    {
    }

    public void initialise( ISelroriaSettings settings ) 
    {
        settings.setDefault( "synchronise.contacts.duplicatecheck", true );
    }

}
