/*
 * Pairs an external item id with an internal item id and a score. Two matches are equal when both
 * ids agree, whatever their scores, so a hash set keeps one match per id pair.
 */
package com.selroria.priv.sync;

public class ContactMatch {
    
    private int sourceId;
    private int targetId;
    private short score;
    
    public ContactMatch(int sourceId, int targetId, short score){
        this.sourceId = sourceId;
        this.targetId = targetId;
        this.score = score;
    }

    public int getExternalId() {
        return this.sourceId;
    }

    public int getInternalId() {
        return targetId;
    }

    public short getScore() {
        return score;
    }
    
    @Override
    public boolean equals(Object obj){
        if(obj == null){
            return false;
        }
        
        if(obj instanceof ContactMatch){
            if((sourceId == ((ContactMatch) obj).sourceId) &&
               (targetId == ((ContactMatch) obj).targetId)){
                return true;
            }
            
            return false;
        }
        
        return false;
    }
    
    @Override
    public int hashCode(){
        // Uses the same two ids as equals and leaves the score out. For example, source 2 and
        // target 3 give 2*5 + 3*13 = 49.
        return (sourceId * 5) + (targetId * 13);
    }
    
    @Override
    public String toString(){
        return new StringBuilder().append("Match(").append(sourceId).append(" --> ").append(targetId).append(", ").append(score).append(")").toString();
    }

}
