/*
 * Tests that fire crash events on the engine or on one browser, then check the recovery: the
 * engine is closed, WebFrame containers show the error splash, views are removed and instances are
 * dropped. A later browser gets a new engine with a different user data directory, and a crashed
 * browser restarts when its URL changes. An engine crash opens a modal message for the side menu,
 * so the event is fired on a separate thread while the test thread answers the dialog.
 */
package com.quanelia.libra.utils.web;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeout;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quanelia.libra.beans.htmlbrowser.WebFrame;
import com.teamdev.jxbrowser.browser.event.RenderProcessTerminated;
import com.teamdev.jxbrowser.browser.event.TerminationStatus;
import com.teamdev.jxbrowser.engine.Engine;
import com.teamdev.jxbrowser.engine.event.EngineCrashed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.time.Duration;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Recuperación ante caídas del motor o del renderizador. Aparte del resto: el motor avisa a todos
 * los navegadores que creó en la JVM, y cada menú lateral abre un diálogo.
 */
public class RecuperacionTest extends PruebasNavegador {

    /** Espera al diálogo de mensaje, devuelve su texto y lo cierra como el usuario. */
    private static String cerrarDialogo() throws Exception {
        JDialog dialogo = dialogoVisible();
        // The cast assumes the message dialog's content pane holds the JOptionPane first.
        JOptionPane mensaje = (JOptionPane) dialogo.getContentPane().getComponent(0);
        SwingUtilities.invokeAndWait(dialogo::dispose);
        return String.valueOf(mensaje.getMessage());
    }

    /**
     * The splash is a direct child panel holding a single label; the first such panel decides the
     * result.
     */
    private static boolean muestraSplashDeError(Container contenedor) {
        for (Component componente : contenedor.getComponents()) {
            if (componente instanceof JPanel && ((JPanel) componente).getComponentCount() == 1
                    && ((JPanel) componente).getComponent(0) instanceof JLabel) {
                return ((JLabel) ((JPanel) componente).getComponent(0)).getText().startsWith("El navegador web ha sufrido un error irrecuperable");
            }
        }
        return false;
    }

    @Test
    void unaCaidaDelMotorLoRehaceYAvisaACadaNavegador() throws Exception {
        // A plain panel makes this browser a side menu, while the other one lives in a WebFrame.
        JPanel menuLateral = new JPanel(new BorderLayout());
        WebFrame webFrame = new WebFrame();
        LibraWebBrowser menu = abrir(menuLateral, n -> n.setHtml("<p>menu</p>"));
        LibraWebBrowser web = abrir(webFrame, n -> n.setHtml("<p>web</p>"));
        WebFrame cerrado = new WebFrame();
        // Opened and closed before the crash, so it must not get the splash.
        abrir(cerrado, n -> n.setHtml("<p>cerrado</p>")).cerrar();
        edt();
        Engine motor = browser(webFrame).engine();

        // Firing the crash blocks on the modal message, so it runs on its own thread while the
        // test closes the dialog.
        Thread caida = new Thread(() -> motor.fire(new EngineCrashed(1)));
        caida.start();
        assertTrue(cerrarDialogo().contains("'Refrescar Menú Lateral'"));
        caida.join();
        edt();

        assertTrue(motor.isClosed());
        assertTrue(muestraSplashDeError(webFrame));
        assertFalse(muestraSplashDeError(cerrado));
        assertNull(vista(webFrame));
        assertNull(vista(menuLateral));
        // Neither live browser stays registered after the crash.
        assertFalse(LibraWebBrowser.INSTANCIAS.contains(menu) || LibraWebBrowser.INSTANCIAS.contains(web));

        WebFrame nuevo = new WebFrame();
        LibraWebBrowser otro = abrir(nuevo, n -> n.setHtml("<p>nuevo</p>"));
        Engine regenerado = browser(nuevo).engine();
        assertNotSame(motor, regenerado);
        assertFalse(regenerado.isClosed());
        // The new engine must not reuse the crashed engine's user data directory.
        assertNotEquals(motor.options().userDataDir(), regenerado.options().userDataDir());
        otro.cerrar();

        // Cambiar la URL del navegador caído lo reinicia en el momento.
        assertTimeout(Duration.ofSeconds(5), () -> {
            web.cambiarUrl(url("/tras-caida.html"));
            esperar(() -> textoMostrado(webFrame).contains("Pagina /tras-caida.html"));
        });
        web.cerrar();
    }

    @Test
    void soloUnRenderizadorSinMemoriaRehaceElMotor() throws Exception {
        WebFrame webFrame = new WebFrame();
        LibraWebBrowser web = abrir(webFrame, n -> n.setHtml("<p>web</p>"));
        Engine motor = browser(webFrame).engine();

        // A killed renderer leaves the engine open; only OOM closes it and shows the splash.
        browser(webFrame).fire(new RenderProcessTerminated(TerminationStatus.KILLED));
        assertFalse(motor.isClosed());

        browser(webFrame).fire(new RenderProcessTerminated(TerminationStatus.OOM));
        edt();
        assertTrue(motor.isClosed());
        assertTrue(muestraSplashDeError(webFrame));
        web.cerrar();
    }

}
