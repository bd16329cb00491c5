/*
 * Database task that finds which stored external items of one external contact correspond to
 * detail items of one local contact. It appends a ContactMatch for each pairing to the caller's
 * list. Items pair up when field, identity hash and first identity part agree, and their
 * qualifiers are equal or either qualifier is null. The caller's list is the output; it is
 * appended to, not cleared.
 */
package com.selroria.priv.sync.store;

import com.selroria.common.storage.jdbc.tasks.PreparedStatementTask;
import com.selroria.priv.sync.ContactMatch;
import lombok.SneakyThrows;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;

class ExtItemMatchLoader extends PreparedStatementTask{
    
    final SyncDatabase owner;
    private final int extSourceId;
    private final int extContactId;
    private final int contactId;
    /**
     * The list must be mutable, since run adds to it.
     */
    private final List results;

    ExtItemMatchLoader(SyncDatabase owner,
                       boolean synchronize,
                       int extSourceId,
                       int extContactId,
                       int contactId,
                       List results){
        super(synchronize);
        this.owner = owner;
        this.extSourceId = extSourceId;
        this.extContactId =  extContactId;
        this.contactId = contactId;
        this.results = results;
    }

    @SneakyThrows
    protected void run() {
        PreparedStatement statement = null;
        ResultSet result = null;
        
        try{
            // Ordering by external id, then internal id, gives a stable order; one external item
            // can match several internal items, and each pairing becomes its own ContactMatch.
            statement = prepareStatement("select e.extItemId, i.id, e.significance from "+
                                         "glynxbase.syncExtContactDetail e, selroriaBase.contactDetailItem i "+
                                         "where e.extSourceId = ? and e.extContactId = ? and i.contactid = ? and "+
                                         "e.contactFieldId = i.contactFieldId and e.itemIdentityHash = i.itemIdentityHash "+
                                         "and e.itemIdentityPart1 = i.itemIdentityPart1 and "+
                                         "(e.qualifier is null or i.qualifier is null or e.qualifier = i.qualifier) "+
                                         " order by e.extItemId, i.id");
            statement.setInt(1, this.extSourceId);
            statement.setInt(2, this.extContactId);
            statement.setInt(3, this.contactId);
            result = statement.executeQuery();
            int externalItemId, internalItemId;
            short itemSignificance;
            
            while(result.next()){
                externalItemId = result.getInt(1);
                internalItemId = result.getInt(2);
                itemSignificance = result.getShort(3);
                // The external id goes into the match's source slot and the internal id into its
                // target slot, which is what getExternalId and getInternalId return; the
                // significance becomes the score.
                this.results.add(new ContactMatch(externalItemId, internalItemId, itemSignificance));
            }
        }finally{
            if(result != null){
                try{
                    result.close();
                }catch(Exception e){
                    // IGNORE
                }
            }
            
            if(statement != null){
                try{
                    statement.close();
                }catch(Exception e){
                    // IGNORE
                }
            }
        }
    }
}
