/*
 * Database task that inserts a facet id and significance row for each contact field in the
 * collection whose id significance is above zero. It counts the inserted rows in element 0 of the
 * caller's counter array.
 */
package com.selroria.priv.sync.store;

import com.selroria.common.storage.jdbc.tasks.PreparedStatementTask;
import com.selroria.core.model.contactfield.IContactField;
import lombok.SneakyThrows;

import java.sql.PreparedStatement;
import java.util.Collection;
import java.util.Iterator;

class FacetSignificanceInsert extends PreparedStatementTask{
    
    final ContactSyncDao owner;
    private final Collection fieldCollection;
    private final Integer[] counter;

    FacetSignificanceInsert(ContactSyncDao owner,
                            boolean synchronize, 
                            Collection fieldCollection,
                            Integer[] counter){
        super(synchronize);
        this.owner = owner;
        this.fieldCollection = fieldCollection;
        this.counter = counter;
    }

    @SneakyThrows
    protected void run() {
        PreparedStatement statement = null;
        
        try{
            // One prepared statement is reused for every row, with its parameters set again for
            // each field.
            statement = prepareStatement("INSERT INTO glynxbase.facetSignificance (facetId, significance) values (?, ?)");
            Iterator iterator = fieldCollection.iterator();
            
            while(iterator.hasNext()){
                IContactField field = (IContactField) iterator.next();
                short newSignificance = field.getIdSignificance();
                
                // Fields with zero or negative significance get no row and no count; for example,
                // significances 3, 0 and 5 insert two rows and add 2 to the counter.
                if(newSignificance <= 0){
                    continue;
                }
                
                statement.setString(1, field.getIdentifier());
                statement.setInt(2, newSignificance);
                statement.execute();
                // counter[0] must be non-null before run, since += unboxes it.
                this.counter[0] += 1;
            }
        }finally{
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
