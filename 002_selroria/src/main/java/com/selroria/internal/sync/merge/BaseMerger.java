/*
 * Merges an external sync contact into the locally stored contact and assigns that contact to
 * audiences. mergeContact loads the local contact by personal identifier and copies every non-null
 * external item onto it as a detail item. It marks the contact dirty, then calls applyAudiences
 * and finally notifyListener. applyAudiences adds the contact to each audience named by the
 * strategy or by the external contact's groups, creating audiences that do not exist yet.
 * Subclasses reuse the shared storage, strategy, sync records and listener fields, and call these
 * helpers from their own merge methods.
 */
package com.selroria.internal.sync.merge;

import com.selroria.common.storage.StorageException;
import com.selroria.common.storage.registry.StorageRegistry;
import com.selroria.common.util.StringUtil;
import com.selroria.core.audience.Audience;
import com.selroria.core.audience.AudienceStorage;
import com.selroria.core.contact.ContactFlushTarget;
import com.selroria.core.model.SelroriaContact;
import com.selroria.core.model.IContactDetailItem;
import com.selroria.core.model.LocalContact;
import com.selroria.internal.sync.MergeException;
import com.selroria.internal.sync.SyncContact;
import com.selroria.internal.sync.SyncItem;
import com.selroria.internal.sync.SyncRecords;
import com.selroria.priv.sync.MatchListener;
import com.selroria.priv.sync.MergeStrategy;
import com.selroria.sync.IExternalContact;
import com.selroria.sync.IImportStrategy;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Base class for contact merger
 */
public abstract class BaseMerger implements MergeStrategy {

    /**
     * Source of local contacts: mergeContact fetches the contact to update from here by its
     * personal identifier.
     */
    protected final ContactFlushTarget contactStorage;
    
    protected final IImportStrategy importStrategy;

    /**
     * Optional; while null, notifyListener does nothing, so merges run unobserved until
     * setListener is called.
     */
    protected MatchListener listener = null;
    
    protected final SyncRecords syncContext;
    
    /**
     * Every contact will be assigned to these audience tokens.
     */
    private String[] audienceNames;

    public BaseMerger(ContactFlushTarget contactStorage, 
                IImportStrategy importStrategy, String[] audienceNames, SyncRecords syncContext) {
        super();
    	// Only checked when assertions are enabled; applyAudiences loops over this array without a
    	// null check, so a null array fails there instead.
    	assert audienceNames != null;
        this.contactStorage = contactStorage;
        this.importStrategy = importStrategy;
        this.audienceNames = audienceNames;
        this.syncContext = syncContext;
    }
    
    /**
     * Any StorageException from lookup or item creation is wrapped in a MergeException with the
     * key "sync.error.merge", so callers see one exception type.
     */
    public void mergeContact(SyncContact contact) throws MergeException {
        String internalPID = contact.getPersonalIdentifier();
        try {
            LocalContact localContact = this.contactStorage.getContact(internalPID);
            for (SyncItem item : contact.getItems()) {
                // Null items in the external list are skipped rather than failing the whole
                // contact.
                if (item != null) {
                    IContactDetailItem detailItem = localContact.addDetailItem(this.syncContext.toInternalItemType(item.getItemType()),
                            item.getItemQualifier(), item.getItemValue(), contact.getExtSourceId());
                    detailItem.setDescription(item.getDescription());
                }
            }
            // Set even when the external contact had no items, so the contact is still flushed and
            // its audiences still applied.
            localContact.setDirty(true);
            this.applyAudiences(contact, localContact);
            // Always reported as not pending, unlike DetailedMerger, which passes the match's own
            // pending flag.
            this.notifyListener(contact, localContact, false);
        } catch (StorageException e) {
            throw new MergeException("sync.error.merge", e);
        }
    }
    
    /**
     * Add imported contact to the audiences from strategy and from the external contact groups
     */
    protected boolean applyAudiences(IExternalContact excontact, LocalContact intcontact) {
        // Looked up by registry name on every call; the cast fails if something other than an
        // AudienceStorage is registered under that name.
        AudienceStorage audienceStorage = (AudienceStorage) StorageRegistry.getStorage("AudienceStorage");
        // add audience from import strategy
        Set audiences = new HashSet();
        String[] strategyAudiences = audienceNames;
        for (int i = 0; i < strategyAudiences.length; i++) {
            audiences.add(strategyAudiences[i]);
        }
        // add audience from external contact group 
        if (excontact.getGroups() != null && excontact.getGroups().length > 0) {
            String[] extGroups = excontact.getGroups();
            for (int i = 0; i < extGroups.length; i++) {
                String xgroup = extGroups[i];
                // Group names that StringUtil.isNull rejects are skipped, so they never create an
                // audience.
                if (StringUtil.isNull(xgroup, true)) continue;
                audiences.add(xgroup);
            }
        }
        boolean modified = false;
        if (!audiences.isEmpty()) {
            for (Iterator iter = audiences.iterator(); iter.hasNext();) {
                // add to selected audience
                String audienceName = (String)iter.next();
                Audience audience = audienceStorage.findAudience(audienceName);
                if (audience == null) {
                    // create new target audience and add
                    Audience newAudience = audienceStorage.createAudience(audienceName, null, 0);
                    newAudience.setAutoCreated(true);
                    newAudience.setSyncEnabled(true);
                    newAudience.setVisible(true);
                    newAudience.addMember(intcontact);
                    newAudience.setDirty(true);
                    modified = true;
                } else  if (! audience.isMember(intcontact)) {
                    // add contact if not yet in audience
                    audience.addMember(intcontact);
                    audience.setDirty(true);
                    modified = true;
                }
            }
        }
        // True if at least one audience was created or gained this contact; mergeContact ignores
        // this value.
        return modified;
    }

    public void setListener(MatchListener listener) {
        this.listener = listener;
    }

    protected void notifyListener(SyncContact externalContact, SelroriaContact internalContact, boolean pending) {
    	if (listener != null) {
    		listener.recordMatch(externalContact, internalContact, pending);
    	}
    }
}
