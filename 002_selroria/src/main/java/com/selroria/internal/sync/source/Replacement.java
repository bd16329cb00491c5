/*
 * Pairs a compiled regex pattern with the replacement text used for its matches.
 */
package com.selroria.internal.sync.source;

import java.util.regex.Pattern;

final class Replacement {
    final Pattern pattern;
    final String replacement;
    Replacement(Pattern pattern, String replacement) {
        this.pattern = pattern;
        this.replacement = replacement;
    }
}
