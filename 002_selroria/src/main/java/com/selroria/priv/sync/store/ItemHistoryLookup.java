/*
 * Database task that checks whether a contact had an item with the given field and identity
 * changed, with change type 1 or 3, between two times, and sets found[0] to true on a match. Rows
 * are preselected by the identity's hash and its first 255 characters. Shorter identities are
 * whole within that prefix, so any row counts. Longer ones are confirmed by rebuilding the stored
 * old value and comparing full identities.
 */
package com.selroria.priv.sync.store;

import com.selroria.common.storage.jdbc.tasks.PreparedStatementTask;
import com.selroria.core.value.IContactItemValue;
import lombok.SneakyThrows;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

class ItemHistoryLookup extends PreparedStatementTask{
    
    final SyncDatabase owner;
    private final long fromTime;
    private final long toTime;
    private final int contactId;
    private final String contactField;
    private final String identity;
    private final Boolean[] found;

    ItemHistoryLookup(SyncDatabase owner, 
                      boolean synchronize, 
                      long fromTime, 
                      long toTime,
                      int contactId, 
                      String contactField, 
                      String identity,
                      Boolean[] found){
        super(synchronize);
        this.owner = owner;
        this.fromTime = fromTime;
        this.toTime = toTime;
        this.contactId = contactId;
        this.contactField = contactField;
        this.identity = identity;
        this.found = found;
    }

    @SneakyThrows
    protected void run() {
        PreparedStatement statement = null;
        ResultSet result = null;
        String oldValueXml;
        
        try{
            statement = prepareStatement("select id, oldValue from glynxbase.itemsHistory where changeTime between ? and ? "+
                                         " and changeType in ( 1, 3 ) and historyId in "+
                                         "(select id from glynxbase.history where contactId = ?) and contactField = ? and "+
                                         "oldIdentityHash = ? and oldIdentityPart1 = ?");
            statement.setLong(1, this.fromTime);
            statement.setLong(2, this.toTime);
            statement.setInt(3, this.contactId);
            statement.setString(4, this.contactField);
            // The hash is String.hashCode, so it has to agree with how the stored identity hash
            // was computed for rows to match.
            statement.setInt(5, this.identity.hashCode());
            // Only the first 255 characters are compared in SQL; for example, a 300-character
            // identity is sent as its characters 0 to 254.
            statement.setString(6, this.identity.length() <= 255 ? this.identity : this.identity.substring(0, 255));
            result = statement.executeQuery();
            
            // found[0] must be non-null before run, since the loop unboxes it; if it is already
            // true, the loop stops before reading any row.
            while(!this.found[0] && result.next()){
                // An identity of exactly 255 characters takes the else branch and is checked
                // against the rebuilt stored value.
                if(this.identity.length() < 255){
                    this.found[0] = true;
                }else{
                    oldValueXml = result.getString("oldValue");
                    assert oldValueXml != null;
                    IContactItemValue oldItemValue = IContactItemValue.Helper.recreate(oldValueXml);
                    this.found[0] = this.identity.equals(oldItemValue.getIdentity());
                }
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
