package com.quanelia.libra.saal.utils;

/**
 * Estado compartido de los beans Forms web.
 */
public class FormsWebUtil {

    /** Último directorio elegido en un diálogo de ficheros; empieza en el directorio del usuario. */
    private static volatile String lastDirectory = System.getProperty("user.home");

    public static String getLastDirectory() {
        return lastDirectory;
    }

    public static void setLastDirectory(String directorio) {
        lastDirectory = directorio;
    }
}
