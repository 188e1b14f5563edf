/*
 * Tests the settings InstalacionManager reads from system properties. These are directory paths
 * under the configured base, flags and zoom that default to false or null, tunnel ports keyed by
 * host and port, and instance ids that only repeat in single-instance mode.
 */
package com.quanelia.libra.saal.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

/** Parámetros de la instalación leídos de propiedades de sistema. */
public class InstalacionManagerTest {

    @Test
    void losParametrosTienenSusValoresPorDefectoYSeLeenDePropiedades() {
        // The expected paths are built from the base property as the test run sets it, so this
        // assertion relies on that property being present.
        String base = System.getProperty(InstalacionManager.PROPIEDAD_DIRECTORIO_BASE);
        assertEquals(new File(base, "jxbrowser" + File.separator + "crash").getPath(), InstalacionManager.getDirectorioJxBrowserCrashReports());
        assertEquals(new File(base, "jxbrowser" + File.separator + "chromium").getPath(), InstalacionManager.getDirectorioJxBrowserChromiumEngine());
        assertTrue(InstalacionManager.getDirectorioJxBrowserContextInstancia("abc").endsWith(File.separator + "abc"));

        assertFalse(InstalacionManager.isWebBrowserGPU() || InstalacionManager.isDisabledSandbox());
        assertNull(InstalacionManager.getZoomWebBrowser());
        // The getter reads the property on every call, so setting it changes the next result with
        // no reload.
        System.setProperty(InstalacionManager.PROPIEDAD_ZOOM, "125");
        assertEquals(125, InstalacionManager.getZoomWebBrowser());

        assertNull(InstalacionManager.getPuertoTunel("servidor", 443));
        System.setProperty(InstalacionManager.PREFIJO_PUERTO_TUNEL + "servidor:443", "10443");
        assertEquals(10443, InstalacionManager.getPuertoTunel("servidor", 443));
        // The key includes the port, so servidor:80 does not match the servidor:443 entry.
        assertNull(InstalacionManager.getPuertoTunel("servidor", 80));
    }

    @Test
    void elIdDeInstanciaSoloSeConservaEnModoInstanciaUnica() {
        // Without the property each call makes a new random UUID, so two calls differ.
        assertNotEquals(InstalacionManager.getWebBrowserIdInstancia(), InstalacionManager.getWebBrowserIdInstancia());
        System.setProperty(InstalacionManager.PROPIEDAD_INSTANCIA_UNICA, "true");
        // In single-instance mode the fixed id comes back each time, and the property is then
        // cleared so other tests see the default.
        assertEquals(InstalacionManager.getWebBrowserIdInstancia(), InstalacionManager.getWebBrowserIdInstancia());
        System.clearProperty(InstalacionManager.PROPIEDAD_INSTANCIA_UNICA);
    }
}
