/*
 * Mutable holder for four short weights, each starting at zero and read or replaced through its
 * own getter and setter.
 */
package com.selroria.priv.sync;

public class SyncOutcome {
    
    /**
     * A SyncRecord built with its no-argument constructor starts with these zero defaults.
     */
    private short weight1 = 0;
    private short weight2 = 0;
    private short weight3 = 0;
    private short weight4 = 0;
    
    public short getWeight4() {
        return weight4;
    }
    
    public short getWeight1() {
        return weight1;
    }
    
    public short getWeight2() {
        return weight2;
    }
    
    public short getWeight3() {
        return weight3;
    }
    
    public void setWeight1(short val) {
        this.weight1 = val;
    }
    
    public void setWeight2(short val) {
        this.weight2 = val;
    }
    
    public void setWeight3(short val) {
        this.weight3 = val;
    }
    
    public void setWeight4(short val) {
        this.weight4 = val;
    }
}
