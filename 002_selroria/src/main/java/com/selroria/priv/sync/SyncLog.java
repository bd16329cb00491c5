/*
 * Read-only view of a sync run: its source, match type, start and end times, a state from the
 * STATE constants, flags from the FLAG constants, and its weights.
 */
package com.selroria.priv.sync;

public interface SyncLog {
    
    byte STATE_ADDED  = 1;
    byte STATE_MERGED = 2;
    byte STATE_REMOVED = 3;
    
    byte FLAG_NONE = 0;
    byte FLAG_SUGGESTED = 1;
    byte FLAG_CONFIRMED = 2;

    public int getId();

    public int getExtSourceId();

    public int getMatchType();

    public long getStartTime();

    public long getEndTime();

    public byte getState();

    public byte getFlags();

    public SyncOutcome getWeights();

}
