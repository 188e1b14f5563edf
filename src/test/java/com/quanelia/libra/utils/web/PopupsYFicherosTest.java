/*
 * Tests for popups, links and file dialogs. Before each test a 600x400 frame holding the panel is
 * shown, and a browser is opened on /app/inicio.html; after it the browser is closed and the frame
 * disposed. The popup and file callbacks are taken from the Browser and called directly. A file
 * callback blocks while its JFileChooser is open, so it runs on its own thread while the test
 * thread finds the dialog, checks its folder, answers it on the EDT and then joins. FormsWebUtil's
 * last directory is set before and checked after, because dialogs open there and store the folder
 * chosen.
 */
package com.quanelia.libra.utils.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quanelia.libra.saal.utils.FormsWebUtil;
import com.teamdev.jxbrowser.browser.callback.CreatePopupCallback;
import com.teamdev.jxbrowser.browser.callback.OpenFileCallback;
import com.teamdev.jxbrowser.browser.callback.OpenFilesCallback;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Enlaces y ventanas emergentes al propio servidor; subida y descarga de ficheros. */
public class PopupsYFicherosTest extends PruebasNavegador {

    /**
     * Not static, so each test gets its own directory.
     */
    @TempDir
    File temporal;

    private final JPanel panel = new JPanel(new BorderLayout());
    private JFrame ventana;
    private LibraWebBrowser navegador;

    @BeforeEach
    void abrirPagina() throws Exception {
        // Swing components are created and shown on the EDT; the frame is visible before the
        // browser is added.
        SwingUtilities.invokeAndWait(() -> {
            ventana = new JFrame();
            ventana.setContentPane(panel);
            ventana.setSize(600, 400);
            ventana.setVisible(true);
        });
        navegador = abrir(panel, n -> n.setUrl(url("/app/inicio.html")));
    }

    @AfterEach
    void cerrar() throws Exception {
        // The browser is closed before its frame is disposed.
        navegador.cerrar();
        SwingUtilities.invokeAndWait(() -> ventana.dispose());
    }

    @Test
    void losEnlacesYPopupsSelfRedirectVanAlServidorDeLaPagina() {
        CreatePopupCallback popups = browser(panel).callback(CreatePopupCallback.class);

        // assertSame passes only if these factories return the same object on every call; a URL on
        // another host gets a normal popup.
        assertSame(CreatePopupCallback.Response.create(), popups.on(new CreatePopupCallback.Params("http://otro.invalid/x.html")));
        // A self_redirect URL is suppressed as a popup and loaded on the page's server instead,
        // with %26 decoded: the request becomes GET /informe.xdo?id=1&P_LIBRA_X=2.
        assertSame(CreatePopupCallback.Response.suppress(),
                popups.on(new CreatePopupCallback.Params("http://self_redirect/informe.xdo?id=1%26P_LIBRA_X=2")));
        esperar(() -> peticiones.contains("GET /informe.xdo?id=1&P_LIBRA_X=2 "));
        esperar(() -> url("/informe.xdo?id=1&P_LIBRA_X=2").equals(browser(panel).url()));

        // Direct navigation to self_redirect is also sent to the server, but here %26 before
        // P_LIBRA_B stays encoded in the request.
        browser(panel).navigation().loadUrl("http://self_redirect/app/otra.html?a=%26P_LIBRA_B");
        esperar(() -> peticiones.contains("GET /app/otra.html?a=%26P_LIBRA_B "));
    }

    /** Espera al diálogo de ficheros, comprueba su carpeta y responde como el usuario. */
    private static void responderDialogo(File carpetaEsperada, Consumer<JFileChooser> respuesta) throws Exception {
        // dialogoVisible waits until the dialog is in its modal loop, so the answer is not lost;
        // buscar then finds the chooser inside it.
        JFileChooser dialogo = buscar(dialogoVisible());
        // Canonical files are compared, so different spellings of the same temp path still match.
        assertEquals(carpetaEsperada.getCanonicalFile(), dialogo.getCurrentDirectory().getCanonicalFile());
        SwingUtilities.invokeAndWait(() -> respuesta.accept(dialogo));
    }

    /**
     * Depth-first search that returns the first JFileChooser found, or null when there is none.
     */
    private static JFileChooser buscar(Container raiz) {
        for (Component componente : raiz.getComponents()) {
            if (componente instanceof JFileChooser) {
                return (JFileChooser) componente;
            }
            JFileChooser encontrado = componente instanceof Container ? buscar((Container) componente) : null;
            if (encontrado != null) {
                return encontrado;
            }
        }
        return null;
    }

    private static Thread comoElNavegador(Runnable accion) {
        // The callback blocks until the dialog is answered, so it cannot run on the test thread,
        // which must stay free to answer it.
        Thread hilo = new Thread(accion);
        hilo.start();
        return hilo;
    }

    @Test
    void subeFicherosDesdeLaUltimaCarpetaYLaRecuerda() throws Exception {
        File origen = new File(temporal, "origen");
        File elegida = new File(temporal, "elegida");
        elegida.mkdirs();
        origen.mkdirs();
        File uno = new File(elegida, "uno.txt");
        File dos = new File(elegida, "dos.txt");
        Files.write(uno.toPath(), "1".getBytes(StandardCharsets.UTF_8));
        Files.write(dos.toPath(), "2".getBytes(StandardCharsets.UTF_8));
        // The first dialog must open in origen, even though the files are in elegida.
        FormsWebUtil.setLastDirectory(origen.getAbsolutePath());

        OpenFileCallback.Action unico = new OpenFileCallback.Action();
        Thread hilo = comoElNavegador(() -> browser(panel).callback(OpenFileCallback.class).on(new OpenFileCallback.Params(), unico));
        responderDialogo(origen, chooser -> {
            chooser.setSelectedFile(uno);
            chooser.approveSelection();
        });
        hilo.join();
        assertEquals(uno.toPath(), unico.openedPath());
        // Choosing a file in elegida moves the last directory there, and the next dialog opens in
        // it.
        assertEquals(elegida.getAbsolutePath(), FormsWebUtil.getLastDirectory());

        OpenFilesCallback.Action varios = new OpenFilesCallback.Action();
        hilo = comoElNavegador(() -> browser(panel).callback(OpenFilesCallback.class).on(new OpenFilesCallback.Params(), varios));
        responderDialogo(elegida, chooser -> {
            chooser.setSelectedFiles(new File[] {uno, dos});
            chooser.approveSelection();
        });
        hilo.join();
        // Compared as sets, so the order of the selected paths does not matter.
        assertEquals(new HashSet<>(Arrays.asList(uno.toPath(), dos.toPath())), new HashSet<>(Arrays.asList(varios.openedPaths())));

        OpenFileCallback.Action cancelada = new OpenFileCallback.Action();
        hilo = comoElNavegador(() -> browser(panel).callback(OpenFileCallback.class).on(new OpenFileCallback.Params(), cancelada));
        // Cancelling the dialog marks the action as cancelled.
        responderDialogo(elegida, JFileChooser::cancelSelection);
        hilo.join();
        assertTrue(cancelada.isCancelled());
    }

    @Test
    void descargaElFicheroEnLaCarpetaElegida() throws Exception {
        FormsWebUtil.setLastDirectory(temporal.getAbsolutePath());

        // The server sends .pdf paths as an attachment, so loading one starts a download that asks
        // where to save it.
        browser(panel).navigation().loadUrl(url("/informe.pdf"));
        AtomicReference<File> propuesto = new AtomicReference<>();
        responderDialogo(temporal, chooser -> {
            propuesto.set(chooser.getSelectedFile());
            chooser.approveSelection();
        });

        File descargado = new File(temporal, "informe.pdf");
        // The proposed name comes from the filename in Content-Disposition.
        assertEquals(descargado.getName(), propuesto.get().getName());
        // The file is written after the dialog closes, so its existence is polled.
        esperar(descargado::exists);
        assertTrue(new String(Files.readAllBytes(descargado.toPath()), StandardCharsets.UTF_8).contains("Pagina /informe.pdf"));
        assertEquals(temporal.getAbsolutePath(), FormsWebUtil.getLastDirectory());
    }
}
