/*
 * A checked exception carrying a message and its underlying cause.
 */
package com.selroria.priv.sync;

public class MatchException extends Exception{

    private static final long serialVersionUID = 6415976521030365052L;

    public MatchException(String message, Throwable cause) {
        super(message, cause);
    }

}
