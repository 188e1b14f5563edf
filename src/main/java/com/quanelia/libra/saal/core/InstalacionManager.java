package com.quanelia.libra.saal.core;

import java.io.File;
import java.util.UUID;

/**
 * Parámetros de la instalación, leídos de propiedades de sistema Java (nombres y valores por
 * defecto en el README).
 */
public class InstalacionManager {

    public static final String PROPIEDAD_DIRECTORIO_BASE = "libra.directorio.base";
    public static final String PROPIEDAD_GPU = "libra.navegador.gpu";
    public static final String PROPIEDAD_INSTANCIA_UNICA = "libra.navegador.instanciaUnica";
    public static final String PROPIEDAD_SIN_SANDBOX = "libra.navegador.sinSandbox";
    public static final String PROPIEDAD_ZOOM = "libra.navegador.zoom";
    /** Seguida de host:puerto, por ejemplo libra.tunel.servidor:8080=10080. */
    public static final String PREFIJO_PUERTO_TUNEL = "libra.tunel.";

    /** Id fijo del modo instancia única, para conservar su directorio UserData entre arranques. */
    private static final String ID_INSTANCIA_UNICA = "instancia-unica";

    /** Zoom calculado por el primer navegador, compartido con los siguientes. */
    private static volatile Double zoomWebBrowserZeroBased;

    private static String getDirectorioJxBrowser(String subdirectorio) {
        String base = System.getProperty(PROPIEDAD_DIRECTORIO_BASE,
                System.getProperty("user.home") + File.separator + ".libra");
        return new File(new File(base, "jxbrowser"), subdirectorio).getPath();
    }

    public static String getDirectorioJxBrowserCrashReports() {
        return getDirectorioJxBrowser("crash");
    }

    public static String getDirectorioJxBrowserChromiumEngine() {
        return getDirectorioJxBrowser("chromium");
    }

    public static String getDirectorioJxBrowserContextInstancia(String idInstancia) {
        return getDirectorioJxBrowser("contexto" + File.separator + idInstancia);
    }

    public static boolean isWebBrowserGPU() {
        return Boolean.getBoolean(PROPIEDAD_GPU);
    }

    public static boolean isWebBrowserInstanciaUnica() {
        return Boolean.getBoolean(PROPIEDAD_INSTANCIA_UNICA);
    }

    public static boolean isDisabledSandbox() {
        return Boolean.getBoolean(PROPIEDAD_SIN_SANDBOX);
    }

    /** Zoom de la instalación en porcentaje (por ejemplo 125); null si no está asignado. */
    public static Integer getZoomWebBrowser() {
        return Integer.getInteger(PROPIEDAD_ZOOM);
    }

    public static Double getZoomWebBrowserZeroBased() {
        return zoomWebBrowserZeroBased;
    }

    public static void setZoomWebBrowserZeroBased(Double zoom) {
        zoomWebBrowserZeroBased = zoom;
    }

    /**
     * Id que da nombre al directorio UserData de un engine: uno nuevo en cada llamada, salvo en
     * modo instancia única.
     */
    public static String getWebBrowserIdInstancia() {
        return isWebBrowserInstanciaUnica() ? ID_INSTANCIA_UNICA : UUID.randomUUID().toString();
    }

    /** Puerto local del túnel SSH abierto para host:puerto; null si no hay ninguno. */
    public static Integer getPuertoTunel(String host, int puerto) {
        return Integer.getInteger(PREFIJO_PUERTO_TUNEL + host + ":" + puerto);
    }
}
