/*
 * Database task that reads the external entry id stored for one contact detail item under one
 * external source. It writes the id into element 0 of the caller's result array, which is left
 * untouched when no row matches. SneakyThrows lets SQL exceptions leave run without a throws
 * clause.
 */
package com.selroria.priv.sync.store;

import com.selroria.common.storage.jdbc.tasks.PreparedStatementTask;
import lombok.SneakyThrows;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

class ContactDetailRefLookup extends PreparedStatementTask{
    
    final SyncDatabase owner;
    private final int contactItemId;
    private final int extSourceId;
    private final String[] result;

    ContactDetailRefLookup(SyncDatabase owner, 
                           boolean synchronize, 
                           int contactItemId,
                           int extSourceId,
                           String[] result){
        super(synchronize);
        this.owner = owner;
        this.contactItemId = contactItemId;
        this.extSourceId = extSourceId;
        this.result = result;
    }

    @SneakyThrows
    protected void run() {
        PreparedStatement statement = null;
        ResultSet results = null;
        
        try{
            statement = prepareStatement("select extEntryId, extEntryIdExt from glynxbase.syncContactDetailExtRef where "+
                                         "contactItemId = ? and  extSourceId = ?");
            statement.setInt(1, this.contactItemId);
            statement.setInt(2, this.extSourceId);
            results = statement.executeQuery();
            
            // Only the first row is read; any further rows for the same item and source are
            // ignored.
            if(results.next()){
                // The two id columns are combined by SyncDatabase.joinEntryId.
                this.result[0] = SyncDatabase.joinEntryId(results.getString("extEntryId"), results.getString("extEntryIdExt"));
            }
            
        }finally{
            // The result set and the statement are closed separately, each swallowing its own
            // close error, so a failed close neither hides the query's exception nor skips the
            // other close.
            if(results != null){
                try{
                    results.close();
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
