/*
 * Checks static helpers that need no open browser. These are the screen figures from ScreenUtils
 * and the locale to language, dictionary and spell-check mappings of ChromiumUtils and both
 * JxBrowser utility classes. They also include the debugger port search, logging of uncaught
 * exceptions by GlobalExceptionHandler, and the URL, MIME, POST-parameter and zoom rules of
 * JxBrowserCommonUtils. Only the port test touches machine-wide state, and it closes every socket
 * it opened.
 */
package com.quanelia.libra.utils.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quanelia.libra.utils.web.impl.jxbrowser.GlobalExceptionHandler;
import com.quanelia.libra.utils.web.impl.jxbrowser.JxBrowser8Utils;
import com.quanelia.libra.utils.web.impl.jxbrowser.JxBrowser9Utils;
import com.quanelia.libra.utils.web.impl.jxbrowser.JxBrowserCommonUtils;
import com.teamdev.jxbrowser.engine.Language;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;

/** Utilidades: pantalla, idiomas, puerto de depuración, excepciones no capturadas y reglas comunes. */
public class UtilidadesTest {

    @Test
    void lasCifrasDeLaPantallaSalenDeSuClase() {
        // La pantalla de los tests es la del comando del README: 1920x1080 a 192 dpi.
        ByteArrayOutputStream salida = new ByteArrayOutputStream();
        // System.out is swapped so that the output of main can be compared. It is restored in
        // finally so that a failure in main cannot leave later tests writing into the buffer.
        PrintStream original = System.out;
        System.setOut(new PrintStream(salida, true));
        try {
            ScreenUtils.main(new String[0]);
        } finally {
            System.setOut(original);
        }
        assertEquals(ScreenUtils.DISPLAY_FHD, ScreenUtils.getScreenDisplay());
        // Carriage returns are stripped so that the check passes with either line separator.
        assertEquals("getScreenOptimalDpi: 144\ngetScreenDpi: 192\n",
                new String(salida.toByteArray(), StandardCharsets.UTF_8).replace("\r", ""));
        assertEquals(1.0, ScreenUtils.getScreenScaleFactor(), 1e-9);
        assertEquals(0.5, ChromiumUtils.getScaleFactorFix(), 1e-9);
    }

    @Test
    void losLocalesSeTraducenAIdiomaDiccionarioYCorrector() {
        // Known languages pass through, three-letter codes included, while an unknown code or null
        // falls back to es.
        assertEquals("fil", ChromiumUtils.locale2ChromiumLanguage(new Locale("fil")));
        assertEquals("de", ChromiumUtils.locale2ChromiumLanguage(Locale.GERMANY));
        assertEquals("es", ChromiumUtils.locale2ChromiumLanguage(new Locale("xx")));
        assertEquals("es", ChromiumUtils.locale2ChromiumLanguage(null));

        // The UK keeps its own English dictionary, other English countries such as Ireland get
        // en-US, and fr-BE falls back to es.
        assertEquals("en-GB", ChromiumUtils.locale2ChromiumDictionaryName(Locale.UK));
        assertEquals("en-US", ChromiumUtils.locale2ChromiumDictionaryName(new Locale("en", "IE")));
        assertEquals("es", ChromiumUtils.locale2ChromiumDictionaryName(new Locale("fr", "BE")));

        // Spell-check languages keep the country when there is one (pt-BR) or go without it (sq).
        // English from New Zealand becomes ENGLISH_US, and null becomes SPANISH_SPAIN.
        assertEquals(com.teamdev.jxbrowser.spellcheck.Language.of("pt", "BR"), ChromiumUtils.locale2ChromiumSpellLanguage(new Locale("pt", "BR")));
        assertEquals(com.teamdev.jxbrowser.spellcheck.Language.of("sq"), ChromiumUtils.locale2ChromiumSpellLanguage(new Locale("sq")));
        assertEquals(com.teamdev.jxbrowser.spellcheck.Language.ENGLISH_US, ChromiumUtils.locale2ChromiumSpellLanguage(new Locale("en", "NZ")));
        assertEquals(com.teamdev.jxbrowser.spellcheck.Language.SPANISH_SPAIN, ChromiumUtils.locale2ChromiumSpellLanguage(null));

        // Idioma del navegador para cada locale, igual en los dos gemelos.
        Object[][] idiomas = {{Locale.US, Language.ENGLISH_US}, {new Locale("en"), Language.ENGLISH_US},
                {Locale.UK, Language.ENGLISH_UK}, {new Locale("pt", "BR"), Language.PORTUGUESE_BRAZIL},
                {new Locale("pt", "PT"), Language.PORTUGUESE_PORTUGAL}, {Locale.SIMPLIFIED_CHINESE, Language.CHINESE},
                {Locale.TRADITIONAL_CHINESE, Language.CHINESE_TAIWAN}, {new Locale("es", "419"), Language.SPANISH_LATIN_AMERICA},
                {new Locale("hr"), Language.CROATIAN}, {new Locale("sw"), Language.SWAHILI}, {new Locale("sv", "SE"), Language.SWEDISH},
                {new Locale("uk"), Language.UKRAINIAN}, {new Locale("es", "ES"), Language.SPANISH_SPAIN}, {Locale.FRANCE, Language.FRENCH},
                {new Locale("fil", "PH"), Language.FILIPINO}, {new Locale("xx"), Language.SPANISH_SPAIN}};
        // Both classes are checked against the same table, and the 9 or 8 prefix in the message
        // tells which one failed. Plain en maps like en-US, and the unknown xx maps to
        // SPANISH_SPAIN.
        for (Object[] idioma : idiomas) {
            assertEquals(idioma[1], JxBrowser9Utils.locale2JxBrowserLanguage((Locale) idioma[0]), "9 " + idioma[0]);
            assertEquals(idioma[1], JxBrowser8Utils.locale2JxBrowserLanguage((Locale) idioma[0]), "8 " + idioma[0]);
        }
        assertEquals("es-ES", JxBrowser9Utils.locale2DictionarytName(new Locale("es", "ES")));
        assertEquals("pt-BR", JxBrowser8Utils.locale2DictionarytName(new Locale("pt", "BR")));
    }

    @Test
    void elPuertoDeDepuracionEsElPrimeroLibreDelRango() throws IOException {
        List<ServerSocket> ocupados = new ArrayList<>();
        try {
            // Every port in the range is bound on localhost. A port that fails to bind is held by
            // another process and stays busy anyway, so the whole range ends up taken.
            for (int puerto = 9222; puerto <= 9240; puerto++) {
                try {
                    ServerSocket socket = new ServerSocket();
                    socket.bind(new InetSocketAddress("localhost", puerto));
                    ocupados.add(socket);
                } catch (IOException yaOcupado) {
                    // Otro proceso lo tiene: sigue ocupado para la prueba.
                }
            }
            // With the whole range taken, the search reports -1.
            assertEquals(-1, DebuggerUtils.getDebuggerPort());

            // Freeing the last socket this test holds makes its port free while the rest stay
            // bound, so the search must return that port.
            ServerSocket liberado = ocupados.get(ocupados.size() - 1);
            int puertoLiberado = liberado.getLocalPort();
            liberado.close();
            assertEquals(puertoLiberado, DebuggerUtils.getDebuggerPort());
        } finally {
            // Closing the socket already closed above has no effect, so one loop can close all of
            // them.
            for (ServerSocket socket : ocupados) {
                socket.close();
            }
        }
    }

    @Test
    void unaExcepcionNoCapturadaSeTraza() {
        String trazas = PruebasNavegador.trazas(() -> {
            Thread hilo = new Thread(() -> {
                throw new IllegalStateException("fallo de prueba");
            });
            // The handler is set on this thread only, not as the JVM default.
            hilo.setUncaughtExceptionHandler(new GlobalExceptionHandler());
            hilo.start();
            try {
                // join waits for the thread to end, and the handler runs before that, so the trace
                // is written before trazas returns its capture.
                hilo.join();
            } catch (InterruptedException ex) {
                throw new IllegalStateException(ex);
            }
        });
        // The expected trace shape is the level tag, then class and method, then the exception's
        // toString.
        assertTrue(trazas.contains("[ERROR] GlobalExceptionHandler.uncaughtException: Capturada excepcion: java.lang.IllegalStateException: fallo de prueba"));
    }

    @Test
    void reglasComunesDelNavegador() {
        // Each {'key':'value'} group, with groups joined by ;, becomes a key=value pair, and pairs
        // are joined by &. An empty value keeps its =, and null gives an empty string.
        assertEquals("a=1&b=2", JxBrowserCommonUtils.extractParamPostQuery("{'a':'1'};{'b':'2'}"));
        assertEquals("", JxBrowserCommonUtils.extractParamPostQuery(null));
        assertEquals("a=&b=2", JxBrowserCommonUtils.extractParamPostQuery("{'a':''};{'b':'2'}"));
        assertEquals("a=1&b=", JxBrowserCommonUtils.extractFormDataPost("{'a':'1'};{'b':''}").toUrlEncoded());

        // The type comes from the final extension, even inside a jar URL, so .min.css gives
        // text/css; the test expects text/html for .json.
        assertEquals("text/css", JxBrowserCommonUtils.getMimeType("jar:file:/a.jar!/estilo.min.css"));
        assertEquals("image/webp", JxBrowserCommonUtils.getMimeType("/img/a.webp"));
        assertEquals("text/html", JxBrowserCommonUtils.getMimeType("/datos.json"));

        String pagina = "http://servidor:8080/app/inicio.html";
        // A self_redirect host is replaced by the page's scheme, host and port, while the
        // redirect's path is kept. The %26 before P_LIBRA_X is decoded to & in the .xdo case but
        // left encoded in the .html one. A URL to another host comes back unchanged.
        assertEquals("http://servidor:8080/informe.xdo?id=1&P_LIBRA_X=2",
                JxBrowserCommonUtils.getUrlRedirect(pagina, "http://self_redirect/informe.xdo?id=1%26P_LIBRA_X=2"));
        assertEquals("http://servidor:8080/app/b.html?a=%26P_LIBRA_X",
                JxBrowserCommonUtils.getUrlRedirect(pagina, "http://self_redirect/app/b.html?a=%26P_LIBRA_X"));
        assertEquals("http://otro/x.html", JxBrowserCommonUtils.getUrlRedirect(pagina, "http://otro/x.html"));
        assertTrue(JxBrowserCommonUtils.isUrlPopupRendered("http://otro/informe.xdo"));

        // DPI maps to zero-based zoom: 113 and below give 0, 114 to 139 give 0.5, 140 gives 1, and
        // 182, 220 and 264 give 2, 3 and 4. The pairs pin the edges at 113/114 and 139/140.
        double[][] zooms = {{96, 0}, {113, 0}, {114, 0.5}, {139, 0.5}, {140, 1}, {182, 2}, {220, 3}, {264, 4}};
        for (double[] zoom : zooms) {
            assertEquals(zoom[1], JxBrowserCommonUtils.getZoomBase0FromDPI((int) zoom[0]), 1e-9, "dpi " + zoom[0]);
        }
        assertEquals("jar:file:/libs/a.jar!/x.html", JxBrowserCommonUtils.toJarUrl("jar://file/libs/a.jar!/x.html"));
    }
}
