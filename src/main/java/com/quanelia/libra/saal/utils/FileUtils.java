package com.quanelia.libra.saal.utils;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * Utilidades de ficheros.
 */
public class FileUtils {

    /**
     * Tarea que borra el fichero o directorio indicado con todo su contenido. Devuelve true si ya
     * no existe.
     */
    public static Callable<Boolean> createTaskRecursiveDelete(String path) {
        return () -> {
            File fichero = new File(path);
            borrar(fichero);
            return !fichero.exists();
        };
    }

    private static void borrar(File fichero) {
        File[] hijos = fichero.listFiles();
        if (hijos != null) {
            for (File hijo : hijos) {
                borrar(hijo);
            }
        }
        fichero.delete();
    }
}
