/*
 * Checks the page zoom a LibraWebBrowser applies, read from the underlying browser's zoom level.
 * This covers the starting value, taken from client DPI or installation settings, and the step,
 * set and reset calls. Each test starts with no cached zero-based zoom and no zoom property, so
 * results don't leak between tests.
 */
package com.quanelia.libra.utils.web;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.quanelia.libra.saal.core.InstalacionManager;

import java.awt.BorderLayout;
import java.util.function.Consumer;

import javax.swing.JPanel;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Zoom: valor inicial, pasos y recuperación del zoom original. */
public class ZoomTest extends PruebasNavegador {

    private final JPanel panel = new JPanel(new BorderLayout());

    @BeforeEach
    void sinZoomCalculado() {
        InstalacionManager.setZoomWebBrowserZeroBased(null);
        System.clearProperty(InstalacionManager.PROPIEDAD_ZOOM);
    }

    private double nivelZoom() {
        return browser(panel).zoom().level().value();
    }

    @Test
    void elZoomSigueLosPasosYRecuperaElOriginal() throws Exception {
        LibraWebBrowser navegador = abrir(panel, n -> {
            n.setClientDpi(140);
            n.setHtml("<p>zoom</p>");
        });
        // DPI 140 gives zero-based zoom 1, which is stored on InstalacionManager and shows as
        // level 1.25.
        assertEquals(1.25, nivelZoom(), 1e-9);
        assertEquals(1.0, InstalacionManager.getZoomWebBrowserZeroBased(), 1e-9);

        // Two steps up make getZoom 1.2 and the level 1.3. One step down then gives 1.275, and
        // actualizarZoom(-2) gives 0.5.
        navegador.aumentarZoom();
        navegador.aumentarZoom();
        edt();
        assertEquals(1.2, navegador.getZoom(), 1e-9);
        assertEquals(1.3, nivelZoom(), 1e-9);

        navegador.disminuirZoom();
        edt();
        assertEquals(1.275, nivelZoom(), 1e-9);

        navegador.actualizarZoom(-2);
        edt();
        assertEquals(0.5, nivelZoom(), 1e-9);

        // Recovery goes back to the starting 1.25, not to level 1.
        navegador.recuperarZoomOriginal();
        edt();
        assertEquals(1.25, nivelZoom(), 1e-9);
        navegador.cerrar();
    }

    /**
     * Uses its own panel and clears the cached zoom afterwards, so each call works out its
     * starting zoom afresh.
     */
    private double zoomInicial(Consumer<LibraWebBrowser> configuracion) {
        JPanel otro = new JPanel(new BorderLayout());
        LibraWebBrowser navegador = abrir(otro, n -> {
            configuracion.accept(n);
            n.setHtml("<p>zoom inicial</p>");
        });
        double nivel = browser(otro).zoom().level().value();
        navegador.cerrar();
        InstalacionManager.setZoomWebBrowserZeroBased(null);
        return nivel;
    }

    @Test
    void elZoomInicialPrefiereElYaCalculadoDespuesElDeLaInstalacionYDespuesElDpi() {
        System.setProperty(InstalacionManager.PROPIEDAD_ZOOM, "175");
        InstalacionManager.setZoomWebBrowserZeroBased(2.0);
        // A cached 2.0 wins over property 175 and gives 1.5. With the cache cleared, property 150
        // also gives 1.5, DPI 140 alone gives 1.25, and no setting at all gives 1.0.
        assertEquals(1.5, zoomInicial(n -> n.setClientDpi(140)), 1e-9);

        System.setProperty(InstalacionManager.PROPIEDAD_ZOOM, "150");
        assertEquals(1.5, zoomInicial(n -> n.setClientDpi(140)), 1e-9);

        System.clearProperty(InstalacionManager.PROPIEDAD_ZOOM);
        assertEquals(1.25, zoomInicial(n -> n.setClientDpi(140)), 1e-9);
        assertEquals(1.0, zoomInicial(n -> { }), 1e-9);
    }
}
