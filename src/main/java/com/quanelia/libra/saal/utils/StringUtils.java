/*
 * String helpers: an emptiness check that treats null as empty, and a throwable's printed stack
 * trace returned as text.
 */
package com.quanelia.libra.saal.utils;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Utilidades de cadenas.
 */
public class StringUtils {

    public static boolean isEmpty(String cadena) {
        return cadena == null || cadena.isEmpty();
    }

    public static String exceptionStackTraceToString(Throwable ex) {
        StringWriter sw = new StringWriter();
        ex.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }
}
