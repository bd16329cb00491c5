/*
 * Holds static tables for migrating stored sources: the current type names, the older type names,
 * and the tag rewrite rules for each type.
 */
package com.selroria.internal.sync.source;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

final class LegacyConfigRewriter {
    /**
     * Private so the class is only used through its static tables.
     */
    private LegacyConfigRewriter() {
    }
    
    static final String[] sourceTypes = {
        "ms.outlook",
        "csv",
    };
    
    /**
     * Each older name sits at the same index as an entry in sourceTypes; both arrays hold two
     * entries.
     */
    static final String[] legacyTypes = {
        "microsoft.outlook",
        "com.selroria.sync.sample.csv",
    };
    
    /**
     * Filled once in the static initializer below. Only "ms.outlook" gets rules, so a lookup for
     * "csv" returns null.
     */
    static final Map replacementsByType = new HashMap();
    
    static {
        // Opening and closing tags have separate patterns. The rule for the outer element's
        // opening tag comes first and the rule for its closing tag comes last.
        replacementsByType.put("ms.outlook", new Replacement[] {
            new Replacement(Pattern.compile("<com.selroria.sync.outlook.c.b>"), "<com.selroria.sync.outlook.model.OutlookContactSourceConfig>"),
            new Replacement(Pattern.compile("<MG>"), "<folderPath>"),
            new Replacement(Pattern.compile("</MG>"), "</folderPath>"),
            new Replacement(Pattern.compile("<MH>"), "<shouldBackupContacts>"),
            new Replacement(Pattern.compile("</MH>"), "</shouldBackupContacts>"),
            new Replacement(Pattern.compile("<MI>"), "<shouldDeleteStaleContacts>"),
            new Replacement(Pattern.compile("</MI>"), "</shouldDeleteStaleContacts>"),
            new Replacement(Pattern.compile("<MJ>"), "<shouldWarnBeforeDelete>"),
            new Replacement(Pattern.compile("</MJ>"), "</shouldWarnBeforeDelete>"),
            new Replacement(Pattern.compile("</com.selroria.sync.outlook.c.b>"), "</com.selroria.sync.outlook.model.OutlookContactSourceConfig>"),
        });
    }
}
