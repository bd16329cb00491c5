/*
 * Database task that deletes every external reference row for one contact under one external
 * source; when no row matches, nothing is deleted and no error is raised.
 */
package com.selroria.priv.sync.store;

import com.selroria.common.storage.jdbc.tasks.PreparedStatementTask;
import lombok.SneakyThrows;

import java.sql.PreparedStatement;

class ContactRefDelete extends PreparedStatementTask{
    
    final SyncDatabase owner;
    private final int contactId;
    private final int extSourceId;
    
    ContactRefDelete(SyncDatabase owner,
                     boolean synchronize, 
                     int contactId,
                     int extSourceId){
        super(synchronize);
        this.owner = owner;
        this.contactId = contactId;
        this.extSourceId = extSourceId;
    }

    @SneakyThrows
    protected void run() {
        PreparedStatement statement = null;
        
        try{
            statement = prepareStatement("delete from glynxbase.syncContactExtRef where contactId = ? and extSourceId = ?");
            statement.setInt(1, this.contactId);
            statement.setInt(2, this.extSourceId);
            statement.execute();
        }finally{
            // Closing happens in finally so that the statement is released even when the delete
            // throws; a close error is dropped, so the delete's own exception is the one that
            // leaves run.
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
