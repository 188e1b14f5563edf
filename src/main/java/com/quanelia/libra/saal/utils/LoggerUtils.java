package com.quanelia.libra.saal.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Trazas de la aplicación: una línea por mensaje (fecha, nivel, clase.método, mensaje) en la
 * salida de error estándar.
 */
public class LoggerUtils {

    /** Propiedad de sistema con el nivel mínimo que se traza (por defecto 2). */
    public static final String PROPIEDAD_NIVEL = "libra.log.nivel";

    private static final int NIVEL_POR_DEFECTO = 2;

    private static final String[] NOMBRES_NIVEL = {"DEPURACION", "DETALLE", "PROGRESO", "AVISO", "ERROR"};

    /**
     * @param nivel 0 y 1 detalle, 2 progreso, 3 aviso, 4 error.
     */
    public static void log(int nivel, String clase, String metodo, String mensaje) {
        if (nivel < Integer.getInteger(PROPIEDAD_NIVEL, NIVEL_POR_DEFECTO)) {
            return;
        }

        String nombreNivel = (nivel >= 0 && nivel < NOMBRES_NIVEL.length) ? NOMBRES_NIVEL[nivel] : String.valueOf(nivel);
        String fecha = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());

        System.err.println(fecha + " [" + nombreNivel + "] " + clase + "." + metodo + ": " + mensaje);
    }
}
