/*
 * Checked exception for a failed match lookup, carrying a message and a cause.
 */
package com.selroria.priv.sync;

public class ValueMatchException extends Exception{

    private static final long serialVersionUID = 6415976521030365052L;

    public ValueMatchException(String message, Throwable cause) {
        super(message, cause);
    }

}
