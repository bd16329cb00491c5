package com.selroria.priv.sync;

import java.util.List;

/**
 * Looks up item matches.
 */
public interface MergeSource {
    
    /**
     * @return a List of ContactMatch objects describing the matches.
     * @throws ValueMatchException if the lookup fails.
     */
    public List findMatches(int extSourceId, int extContactId, int contactId) throws ValueMatchException;
}
