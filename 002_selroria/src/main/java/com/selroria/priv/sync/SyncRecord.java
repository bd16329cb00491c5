/*
 * Mutable SyncLog implementation. Ids, match type and times default to zero and are set through
 * setters; state starts as STATE_ADDED and flags as FLAG_NONE.
 */
package com.selroria.priv.sync;

public class SyncRecord implements SyncLog{

    private int id;
    private int extSourceId;
    private int matchType;
    private long startTime;
    private long endTime;
    private byte state = STATE_ADDED;
    private byte flags = FLAG_NONE;
    /**
     * The reference is final, so the weights object cannot be swapped, but its values can be
     * changed through the SyncOutcome that the getter returns.
     */
    private final SyncOutcome weights;

    /**
     * Creates a record with a fresh all-zero SyncOutcome.
     */
    public SyncRecord(){
        this(new SyncOutcome());
    }

    /**
     * Uses the given outcome as it is; a null argument leaves getWeights returning null.
     */
    public SyncRecord(SyncOutcome weights){
        this.weights = weights;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getExtSourceId() {
        return extSourceId;
    }

    public void setExtSourceId(int extSourceId) {
        this.extSourceId = extSourceId;
    }

    public int getMatchType() {
        return matchType;
    }

    public void setMatchType(int matchType) {
        this.matchType = matchType;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public byte getState() {
        return state;
    }

    public void setState(byte state) {
        this.state = state;
    }

    public byte getFlags() {
        return flags;
    }

    public void setFlags(byte flags) {
        this.flags = flags;
    }

    public SyncOutcome getWeights() {
        return this.weights;
    }

}
