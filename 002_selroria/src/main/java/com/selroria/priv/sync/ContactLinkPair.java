/*
 * Holds two local contacts with their score and asks the linker for the links between them only on
 * the first getLinks call, keeping that result for every later call.
 */
package com.selroria.priv.sync;

import com.selroria.core.model.LocalContact;
import com.selroria.internal.sync.ContactLink;
import com.selroria.internal.sync.ContactLinker;
import com.selroria.internal.sync.LinkedContactPair;

/**
 * A scored pair of contacts; the links between them are
 * computed on first request and then cached.
 */
public class ContactLinkPair 
       implements LinkedContactPair{
    
    private final LocalContact left;
    private final LocalContact right;
    private final short score;
    private final ContactLinker linker;
    private ContactLink[] links = null;
    
    public ContactLinkPair(LocalContact left,
                           LocalContact right,
                           short score,
                           ContactLinker linker){
        this.left = left;
        this.right = right;
        this.score = score;
        this.linker = linker;
    }

    public LocalContact getLeft() {
        return this.left;
    }

    public LocalContact getRight() {
        return this.right;
    }

    public short getScore() {
        return score;
    }

    /**
     * Synchronized so that concurrent first calls run findLinks only once; if the linker returns
     * null, the field stays null and the next call asks the linker again.
     */
    public synchronized ContactLink[] getLinks() {
        if(null == links){
            links = linker.findLinks(this.left, this.right);
        }
        
        return links;
    }

}
