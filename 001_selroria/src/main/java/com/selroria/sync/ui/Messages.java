/*
 * Looks up UI strings in the messages bundle, which is loaded once when the class initialises; a
 * missing key yields the key wrapped in exclamation marks, so "x" becomes "!x!".
 */
package com.selroria.sync.ui;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {

    private static final String BUNDLE_NAME = "com.selroria.sync.ui.messages";

    private static final ResourceBundle bundle = ResourceBundle.getBundle(BUNDLE_NAME);

    private Messages() {
    }

    public static String getString(String key) {
        try {
            return bundle.getString(key);
        } catch (MissingResourceException e) {
            return '!' + key + '!';
        }
    }
}
