/*
 * Tests how embedded browsers are closed. Closing one instance removes its view, injected objects,
 * callbacks and observers and unregisters it, and the static forced close ends every open
 * instance. A Browser closed underneath the wrapper is restarted on the same engine when a script
 * is sent to it. The last test also works the permit in semaphoreJavaScriptEvent that orders
 * scripts with and without a return value around page loads.
 */
package com.quanelia.libra.utils.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTimeout;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quanelia.libra.utils.web.impl.jxbrowser.JxWebBrowserRouter;
import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.browser.callback.InjectJsCallback;
import com.teamdev.jxbrowser.browser.callback.input.PressKeyCallback;
import com.teamdev.jxbrowser.frame.Frame;

import java.awt.BorderLayout;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** Cierre de los navegadores y reinicio de un navegador cerrado. */
public class CierreTest extends PruebasNavegador {

    @Test
    void cerrarRetiraLaVistaLosObjetosYLosCallbacksYDesregistraLaInstancia() {
        JPanel panel = new JPanel(new BorderLayout());
        LibraWebBrowser navegador = abrir(panel, n -> {
            n.addInterceptorJavaScript("libra_test", new Object());
            n.addObserver(evento -> { });
            n.setHtml("<p>cerrar</p>");
        });
        Browser browser = browser(panel);
        Frame pagina = browser.mainFrame().get();
        assertTrue(LibraWebBrowser.INSTANCIAS.contains(navegador));

        navegador.cerrar();
        // Unregistration is awaited instead of asserted at once, since it may finish after cerrar
        // returns.
        esperar(() -> !LibraWebBrowser.INSTANCIAS.contains(navegador));

        assertNull(vista(panel));
        assertTrue(browser.isClosed());
        // The frame taken before closing still answers, and typeof shows the injected libra_test
        // object is gone.
        assertEquals("undefined", pagina.executeJavaScript("typeof libra_test"));
        assertNull(browser.callback(InjectJsCallback.class));
        assertNull(browser.callback(PressKeyCallback.class));
        assertTrue(navegador.obsList.isEmpty());
    }

    @Test
    void forzarCierreNavegadoresCierraTodasLasInstancias() {
        JPanel uno = new JPanel(new BorderLayout());
        JPanel dos = new JPanel(new BorderLayout());
        abrir(uno, n -> n.setHtml("<p>uno</p>"));
        abrir(dos, n -> n.setHtml("<p>dos</p>"));
        Browser primero = browser(uno);
        Browser segundo = browser(dos);

        LibraWebBrowser.forzarCierreNavegadores();
        esperar(LibraWebBrowser.INSTANCIAS::isEmpty);

        assertTrue(primero.isClosed() && segundo.isClosed());
        assertNull(vista(uno));
        assertNull(vista(dos));
    }

    @Test
    void unScriptEnviadoAUnNavegadorCerradoLoReiniciaYSeEjecuta() throws Exception {
        JPanel panel = new JPanel(new BorderLayout());
        LibraWebBrowser navegador = abrir(panel, n -> n.setHtml("<script>var respuesta = 6 * 7;</script>"));
        Browser cerrado = browser(panel);
        ((JxWebBrowserRouter) navegador).testCloseBrowser();

        // 42.0 is 6 * 7 from the reloaded page, returned as a Double. It proves the HTML was
        // loaded again in the new Browser before the script ran.
        assertEquals(42.0, navegador.ejecutarJavaScriptRetorno("respuesta"));
        assertNotSame(cerrado, browser(panel));
        assertFalse(browser(panel).isClosed());
        assertSame(browser(panel).engine(), cerrado.engine());
        navegador.cerrar();

        // Sin retorno y con una página que tarda en cargar: el script se ejecuta en la página reiniciada.
        JPanel otro = new JPanel(new BorderLayout());
        LibraWebBrowser lento = abrir(otro, n -> n.setUrl(url("/lenta.html")));
        // Cerrado cuando la carga ya ha devuelto su permiso (el cierre durante la carga queda fuera)
        esperar(() -> lento.semaphoreJavaScriptEvent.availablePermits() == 1);
        ((JxWebBrowserRouter) lento).testCloseBrowser();
        lento.ejecutarJavaScript("var marca = 'reiniciado';");
        // ejecutarJavaScript returns no result, so edt() comes before checking its effect.
        edt();
        assertEquals("reiniciado", lento.ejecutarJavaScriptRetorno("marca"));
        // Sin pausa, el script con retorno que sigue ve el efecto del primero en la página reiniciada.
        // El EDT se retiene hasta que la llamada con retorno tiene el permiso: el script lo toma prestado.
        ((JxWebBrowserRouter) lento).testCloseBrowser();
        CountDownLatch retenido = new CountDownLatch(1);
        SwingUtilities.invokeLater(() -> {
            try {
                retenido.await();
            } catch (InterruptedException ex) {
                throw new IllegalStateException(ex);
            }
        });
        new Thread(() -> {
            try {
                esperar(() -> lento.semaphoreJavaScriptEvent.availablePermits() == 0);
            } finally {
                // Released in finally, so the blocked EDT task always ends even if waiting for the
                // permit fails.
                retenido.countDown();
            }
        }).start();
        // Both calls are bounded at 5 s, so a deadlock between the held permit and the blocked EDT
        // fails the test instead of hanging it.
        assertTimeout(Duration.ofSeconds(5), () -> {
            lento.ejecutarJavaScript("var marca = 'seguido';");
            assertEquals("seguido", lento.ejecutarJavaScriptRetorno("marca"));
        });
        // Queda un solo permiso: el script con retorno espera a la página nueva.
        lento.cambiarUrl(url("/lenta-nueva.html"));
        // undefined shows that the return-value script ran only after lenta-nueva.html replaced
        // the page where marca was defined.
        assertEquals("undefined", lento.ejecutarJavaScriptRetorno("typeof marca"));
        lento.cerrar();
    }
}
