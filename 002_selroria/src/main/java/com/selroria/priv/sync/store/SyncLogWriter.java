/*
 * Database task that inserts a sync log row for an external source, start time and sync type. It
 * then reads the generated id into element 0 of the caller's resultId array. The insert and the id
 * query run on prepared statements from the same task, and all three resources are closed in
 * finally, each ignoring its own close error.
 */
package com.selroria.priv.sync.store;

import com.selroria.common.storage.jdbc.tasks.PreparedStatementTask;
import lombok.SneakyThrows;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

class SyncLogWriter extends PreparedStatementTask{
    
    final SyncDatabase owner;
    private final int extSourceId;
    private final long startTime;
    private final byte syncType;
    private final Integer[] resultId;

    SyncLogWriter(SyncDatabase owner,
                  boolean synchronize, 
                  int extSourceId,
                  long startTime,
                  byte syncType, 
                  Integer[] resultId){
        super(synchronize);
        this.owner = owner;
        this.extSourceId = extSourceId;
        this.startTime = startTime;
        this.syncType = syncType;
        this.resultId = resultId;
    }

    @SneakyThrows
    protected void run() {
        PreparedStatement statement = null;
        PreparedStatement selectIdStatement = null;
        ResultSet result = null;
        
        try{
            statement = prepareStatement("insert into glynxbase.syncLog(id, extSourceId, startTime, syncType) "+
                                         " values (DEFAULT, ?, ?, ?)");
            statement.setInt(1, this.extSourceId);
            statement.setLong(2, this.startTime);
            // The byte sync type widens to short for the column.
            statement.setShort(3, this.syncType);
            statement.execute();
            
            // IDENTITY_VAL_LOCAL gives the identity value most recently generated by an insert on
            // this connection, so this query must follow the insert with no other
            // identity-generating insert in between.
            selectIdStatement = prepareStatement("select IDENTITY_VAL_LOCAL() from glynxbase.syncLog");
            result = selectIdStatement.executeQuery();
            result.next();
            this.resultId[0] = result.getInt(1);
        }finally{
            if(result != null){
                try{
                    result.close();
                }catch(Exception e){
                    // IGNORE
                }
            }
            
            if(selectIdStatement != null){
                try{
                    selectIdStatement.close();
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
