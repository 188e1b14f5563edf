/*
 * Tests that drive LibraWebBrowser through the PruebasNavegador harness. Each test creates a
 * browser on a panel, configures it, starts it and waits until it is ready. It then checks what
 * the embedded view shows, which requests the loopback server logged, what scripts return and what
 * was written to the traces. Scripts may be queued before iniciar or sent right after a URL
 * change, and the tests check that they still run in order on the right page. Every test closes
 * the browser it opened.
 */
package com.quanelia.libra.utils.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeout;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quanelia.libra.utils.web.plugins.PlugInPrueba;
import com.teamdev.jxbrowser.browser.event.ConsoleMessageReceived;
import com.teamdev.jxbrowser.frame.Frame;
import com.teamdev.jxbrowser.js.ConsoleMessage;
import com.teamdev.jxbrowser.js.ConsoleMessageLevel;
import com.teamdev.jxbrowser.net.HttpHeader;
import com.teamdev.jxbrowser.net.Scheme;
import com.teamdev.jxbrowser.net.UrlRequest;
import com.teamdev.jxbrowser.net.UrlRequestJob;
import com.teamdev.jxbrowser.net.callback.InterceptUrlRequestCallback;

import java.awt.BorderLayout;
import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Páginas: URL, HTML embebido, recursos en jar, POST, cambio de URL, JavaScript y consola. */
public class PaginasTest extends PruebasNavegador {

    /**
     * Static, so the jar built in one test lives in a directory shared by the whole class.
     */
    @TempDir
    static File temporal;

    /**
     * JUnit creates a new instance per test by default, so each test starts with an empty panel;
     * abrir adds the BrowserView to it, and vista looks only at its direct children.
     */
    private final JPanel panel = new JPanel(new BorderLayout());

    @Test
    void muestraUnaPaginaDelServidorEnElPanel() {
        // abrir returns once isReady holds and the view is in the panel, but the page text may
        // still be arriving, so the next step polls for it.
        LibraWebBrowser navegador = abrir(panel, n -> n.setUrl(url("/inicio.html")));

        esperar(() -> textoMostrado(panel).contains("Pagina /inicio.html"));
        assertEquals(url("/inicio.html"), browser(panel).url());
        // The server logs "METHOD uri body", and a GET has an empty body, which leaves the
        // trailing space.
        assertTrue(peticiones.contains("GET /inicio.html "));
        // A plain JPanel as container makes the browser report itself as a side menu.
        assertTrue(navegador.isMenuLateral());
        navegador.cerrar();
    }

    @Test
    void unaUrlInalcanzableTerminaListaYEjecutaLosScriptsEnOrden() throws Exception {
        int puertoCerrado;
        // Binding to port 0 and closing the socket at once gives a port with no listener, so
        // loading it fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            puertoCerrado = socket.getLocalPort();
        }
        // Created without abrir so that scripts can be queued before iniciar.
        LibraWebBrowser navegador = LibraWebBrowser.createInstance(panel);
        navegador.setUrl("http://127.0.0.1:" + puertoCerrado + "/");
        navegador.ejecutarJavaScript("var uno = 1;");
        // The second script reads a variable from the first, so a value of 2 proves that queued
        // scripts run in order.
        navegador.ejecutarJavaScript("var dos = uno + 1;");
        navegador.iniciar();

        // JavaScript numbers come back as Double, hence 2.0 and 42.0.
        assertEquals(2.0, navegador.ejecutarJavaScriptRetorno("dos"));
        // Las llamadas seguidas con la página lista no esperan a un permiso que nadie devuelve.
        assertTimeout(Duration.ofSeconds(10), () -> {
            assertEquals(42.0, navegador.ejecutarJavaScriptRetorno("6*7"));
            assertEquals("1 2", navegador.ejecutarJavaScriptRetorno("uno + ' ' + dos"));
        });
        navegador.cerrar();

        // En el EDT, un plug-in web que aún no se muestra no congela la interfaz: el script se programa.
        PlugInPrueba contenedor = new PlugInPrueba();
        // The container is not in any window yet, so the browser cannot be shown.
        LibraWebBrowser plugin = LibraWebBrowser.createInstance(contenedor);
        plugin.setHtml("<p>plugin</p>");
        // Called on the EDT, this must return within 3 seconds; the script is kept and runs later,
        // as the check on tres shows.
        assertTimeout(Duration.ofSeconds(3), () -> SwingUtilities.invokeAndWait(() -> plugin.ejecutarJavaScript("var tres = 3;")));
        JFrame ventana = new JFrame();
        // Adding the container to a packed frame makes it displayable before iniciar.
        SwingUtilities.invokeAndWait(() -> {
            ventana.add(contenedor);
            ventana.pack();
        });
        plugin.iniciar();
        assertEquals(3.0, plugin.ejecutarJavaScriptRetorno("tres"));
        plugin.cerrar();
        SwingUtilities.invokeAndWait(ventana::dispose);
    }

    @Test
    void muestraHtmlEmbebidoYSinRecursoElMensajePorDefecto() {
        LibraWebBrowser navegador = abrir(panel, n -> n.setHtml("<p>Hola <b>mundo</b> ñ</p>"));
        // Embedded HTML is loaded as a base64 data URL and is not fetched from the server.
        assertTrue(browser(panel).url().startsWith("data:text/html;base64,"));
        esperar(() -> textoMostrado(panel).contains("mundo"));
        navegador.cerrar();

        JPanel otro = new JPanel(new BorderLayout());
        // An empty configuration sets neither a URL nor HTML, so the browser shows its default
        // message.
        LibraWebBrowser vacio = abrir(otro, n -> { });
        esperar(() -> textoMostrado(otro).contains("No se ha asignado una URL o html embebido a renderizar."));
        vacio.cerrar();
    }

    @Test
    void sirveLasPaginasDeUnJarConSuTipoMime() throws Exception {
        File jar = new File(temporal, "paginas.jar");
        try (JarOutputStream salida = new JarOutputStream(new FileOutputStream(jar))) {
            entrada(salida, "x.html", "<p>Desde el jar</p>");
            // At this entry path the browser waits for $.fn.libra_login_erp and logs when it
            // becomes available; the page defines it inline.
            entrada(salida, "com/quanelia/libra/html5/login/html/index.html",
                    "<p>Login</p><script>var $ = {fn: {libra_login_erp: function () {}}};</script>");
            // One entry per extension, so the JAR interceptor's MIME type can be checked for each.
            for (String nombre : new String[] {"a.css", "a.js", "a.svg", "a.webp"}) {
                entrada(salida, nombre, "contenido " + nombre);
            }
        }
        // A jar URL is "jar:file:" plus the absolute path plus "!/", followed by the entry name.
        String base = "jar:file:" + jar.getAbsolutePath() + "!/";

        LibraWebBrowser navegador = abrir(panel, n -> n.setFicheroHtml(base + "x.html"));
        esperar(() -> textoMostrado(panel).contains("Desde el jar"));

        // trazas captures System.err, and level 0 lets the debug trace about the login object be
        // written; the property is cleared inside, so later tests log at their usual level.
        String trazas = trazas(() -> {
            System.setProperty("libra.log.nivel", "0");
            navegador.cambiarUrl(base + "com/quanelia/libra/html5/login/html/index.html");
            esperar(() -> textoMostrado(panel).contains("Login"));
            System.clearProperty("libra.log.nivel");
        });
        assertTrue(trazas.contains("Disponible '$.fn.libra_login_erp'"));
        // Solo la página de login espera a su objeto JavaScript; la siguiente no.
        navegador.cambiarUrl(url("/tras-login.html"));
        // After leaving the login page, a script returns within 2 seconds because no object is
        // awaited.
        assertTimeout(Duration.ofSeconds(2), () -> assertEquals(1.0, navegador.ejecutarJavaScriptRetorno("1")));

        // Takes the interceptor registered for the jar scheme in the engine options and calls it
        // directly, without loading a page.
        InterceptUrlRequestCallback jarInterceptor = browser(panel).engine().options().schemes().get(Scheme.JAR);
        String[][] esperados = {{"a.css", "text/css"}, {"a.js", "text/javascript"}, {"a.svg", "image/svg+xml"}, {"a.webp", "image/webp"}};
        for (String[] esperado : esperados) {
            // For each entry, the job's first header must be Content-Type with the expected type,
            // and its data the entry's UTF-8 bytes.
            UrlRequestJob job = jarInterceptor.on(new InterceptUrlRequestCallback.Params(new UrlRequest(base + esperado[0]))).job();
            HttpHeader tipo = job.options().httpHeaders().get(0);
            assertEquals("Content-Type " + esperado[1], tipo.name() + " " + tipo.value());
            assertEquals("contenido " + esperado[0], new String(job.data(), StandardCharsets.UTF_8));
        }
        navegador.cerrar();
    }

    /**
     * Writes one jar entry with its text as UTF-8.
     */
    private static void entrada(JarOutputStream salida, String nombre, String contenido) throws Exception {
        salida.putNextEntry(new JarEntry(nombre));
        salida.write(contenido.getBytes(StandardCharsets.UTF_8));
        salida.closeEntry();
    }

    @Test
    void abreUnaUrlPorPostConSusParametros() {
        LibraWebBrowser navegador = abrir(panel, n -> {
            n.setRedirectPost(true);
            // Parameters are semicolon-separated objects; here they reach the server as the form
            // body a=1&b=2.
            n.setParametrosPost("{'a':'1'};{'b':'2'}");
            n.setUrl(url("/post.html"));
        });
        // Checked straight after abrir without polling, so the POST is already logged once the
        // browser is ready.
        assertTrue(peticiones.contains("POST /post.html a=1&b=2"));
        navegador.cerrar();
    }

    @Test
    void cambiarUrlSustituyeLaPaginaYOlvidaElPostPendiente() throws Exception {
        LibraWebBrowser navegador = abrir(panel, n -> {
            n.setRedirectPost(true);
            n.setParametrosPost("{'a':'1'}");
            n.setUrl(url("/antes.html"));
        });
        // An empty URL comes first; the later checks show that it leaves neither the old page nor
        // the pending POST.
        navegador.cambiarUrl("");
        navegador.cambiarUrl(url("/despues.html"));
        // Un script enviado justo después se ejecuta en la página nueva.
        navegador.ejecutarJavaScript("window.marca = 'despues';");
        assertEquals("despues", navegador.ejecutarJavaScriptRetorno("window.marca"));

        esperar(() -> textoMostrado(panel).contains("Pagina /despues.html"));
        // A GET with an empty body shows that the POST set up for the old page was not replayed.
        assertTrue(peticiones.contains("GET /despues.html "));
        assertEquals(url("/despues.html"), browser(panel).url());
        navegador.cerrar();
    }

    /** Objeto Java que publica la página de prueba. */
    public static class Receptor {
        /**
         * The page's script adds to this list while the test thread reads it.
         */
        public final List<String> avisos = new CopyOnWriteArrayList<>();

        /**
         * Public, so the page can call it as libra_test.avisar once the object is published.
         */
        public void avisar(String texto) {
            avisos.add(texto);
        }
    }

    @Test
    void losScriptsDeLaPaginaLlamanALosObjetosJavaPublicados() throws Exception {
        Receptor receptor = new Receptor();
        LibraWebBrowser navegador = abrir(panel, n -> {
            // Enabling printing publishes libra_printer, whose setters fill the browser's print
            // fields.
            n.setEnablePrint(true);
            n.addInterceptorJavaScript("libra_test", receptor);
            n.setHtml("<script>libra_printer.setPrintMode('pdf'); libra_printer.setPrintCopies(3);"
                    + " libra_printer.setPrintLandscape(); libra_test.avisar('hola');</script>");
        });
        // Read straight after abrir, so the inline script has already run by the time the browser
        // is ready.
        assertEquals(LibraWebBrowser.PRINT_MODE_PDF, navegador.aPrintMode.get());
        assertEquals(3, navegador.aPrintCopies.get());
        assertTrue(navegador.aPrintLandscape.get());
        // The page never asks for a full page, so that flag keeps false.
        assertFalse(navegador.aPrintFullPage.get());
        assertEquals("[hola]", receptor.avisos.toString());

        // The frame is kept before closing, to check that both published objects are removed from
        // the page.
        Frame pagina = browser(panel).mainFrame().get();
        navegador.cerrar();
        // Removal from INSTANCIAS may come after cerrar returns, so it is polled.
        esperar(() -> !LibraWebBrowser.INSTANCIAS.contains(navegador));
        assertEquals("undefined", pagina.executeJavaScript("typeof libra_test"));
        assertEquals("undefined", pagina.executeJavaScript("typeof libra_printer"));
    }

    @Test
    void txt2VozDiceElTextoEscapado() {
        // Quotes, a backslash and CR LF must all be escaped in the generated script; getting back
        // the same string proves each one survives.
        String texto = "Dijo: 'hola' \\ adiós\r\nfin";
        // The page stubs SpeechSynthesisUtterance and speechSynthesis so that speak stores the
        // text in dichos instead of speaking.
        LibraWebBrowser navegador = abrir(panel, n -> n.setHtml("<script>var dichos = [];"
                + " function SpeechSynthesisUtterance() {}"
                + " window.speechSynthesis = {getVoices: function () { return []; }, speak: function (m) { dichos.push(m.text); }};</script>"));
        navegador.txt2Voz(texto);

        assertEquals(texto, navegador.ejecutarJavaScriptRetorno("dichos[0]"));
        navegador.cerrar();
    }

    @Test
    void losMensajesDeConsolaSeTrazanSegunSuNivel() {
        LibraWebBrowser navegador = abrir(panel, n -> n.setHtml("<p>consola</p>"));
        String trazas = trazas(() -> {
            System.setProperty("libra.log.nivel", "0");
            // An info message fired straight on the Browser is traced at debug level with its
            // console level.
            browser(panel).fire(new ConsoleMessageReceived(new ConsoleMessage(ConsoleMessageLevel.LEVEL_INFO, "aviso de la página")));
            // Calling an undefined function raises a ReferenceError, which is traced at error
            // level.
            navegador.ejecutarJavaScriptRetorno("noExiste()");
            System.clearProperty("libra.log.nivel");
        });

        assertTrue(trazas.contains("[DEPURACION] " + navegador.CLASSNAME + ".ConsoleListener.onMessage"));
        assertTrue(trazas.contains("Console JavaScript (LEVEL_INFO): aviso de la página"));
        assertTrue(trazas.contains("[ERROR] " + navegador.CLASSNAME + ".ConsoleListener.onMessage"));
        assertTrue(trazas.contains("Error JavaScript: ReferenceError"));
        navegador.cerrar();
    }

    @Test
    void abreLasDevToolsYElDebugRemotoEstaDesactivado() throws Exception {
        LibraWebBrowser navegador = abrir(panel, n -> n.setHtml("<p>devtools</p>"));
        // edt() then waits until the EDT has handled the queued work, so the devtools are shown.
        navegador.abrirDebugIntegrado();
        edt();

        assertTrue(browser(panel).devTools().isShown());
        // An empty string is returned while remote debugging is off.
        assertEquals("", navegador.activarDebugRemoto());
        navegador.cerrar();
    }
}
