package com.quanelia.libra.utils.web;

import static org.junit.jupiter.api.Assertions.fail;

import com.sun.net.httpserver.HttpServer;
import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.view.swing.BrowserView;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;

/**
 * Base de los tests del navegador: un servidor HTTP en loopback que anota cada petición
 * ("MÉTODO uri cuerpo") y responde una página con su ruta; las rutas .pdf se envían como adjunto y
 * las que empiezan por /lenta tardan 400 ms.
 */
public abstract class PruebasNavegador {

    protected static HttpServer servidor;
    protected static final List<String> peticiones = new CopyOnWriteArrayList<>();

    @BeforeAll
    static void arrancarServidor() throws IOException {
        servidor = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        servidor.createContext("/", intercambio -> {
            peticiones.add(intercambio.getRequestMethod() + " " + intercambio.getRequestURI() + " "
                    + new String(leer(intercambio.getRequestBody()), StandardCharsets.UTF_8));
            String ruta = intercambio.getRequestURI().getPath();
            if (ruta.startsWith("/lenta")) {
                try {
                    Thread.sleep(400);
                } catch (InterruptedException ex) {
                    throw new IOException(ex);
                }
            }
            byte[] respuesta = ("<html><body><p>Pagina " + ruta + " uno dos UNO tres uno</p></body></html>").getBytes(StandardCharsets.UTF_8);
            if (ruta.endsWith(".pdf")) {
                intercambio.getResponseHeaders().add("Content-Disposition", "attachment; filename=\"informe.pdf\"");
            }
            intercambio.sendResponseHeaders(200, respuesta.length);
            intercambio.getResponseBody().write(respuesta);
            intercambio.close();
        });
        servidor.start();
    }

    @AfterAll
    static void pararServidor() {
        servidor.stop(0);
    }

    protected static String url(String ruta) {
        return "http://127.0.0.1:" + servidor.getAddress().getPort() + ruta;
    }

    /** Crea el navegador como lo hace un bean, lo configura, lo inicia y espera a la página. */
    protected static LibraWebBrowser abrir(Container contenedor, Consumer<LibraWebBrowser> configuracion) {
        LibraWebBrowser navegador = LibraWebBrowser.createInstance(contenedor);
        configuracion.accept(navegador);
        navegador.iniciar();
        esperar(() -> navegador.isReady() && vista(contenedor) != null);
        return navegador;
    }

    protected static BrowserView vista(Container contenedor) {
        for (Component componente : contenedor.getComponents()) {
            if (componente instanceof BrowserView) {
                return (BrowserView) componente;
            }
        }
        return null;
    }

    protected static Browser browser(Container contenedor) {
        return vista(contenedor).getBrowser();
    }

    /** Texto que muestra la vista del navegador, leído en el EDT. */
    protected static String textoMostrado(Container contenedor) {
        AtomicReference<String> texto = new AtomicReference<>("");
        try {
            SwingUtilities.invokeAndWait(() -> {
                BrowserView vista = vista(contenedor);
                texto.set(vista == null ? "" : vista.documentPane().getText());
            });
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
        return texto.get();
    }

    protected static void esperar(BooleanSupplier condicion) {
        long limite = System.currentTimeMillis() + 15_000;
        while (!condicion.getAsBoolean()) {
            if (System.currentTimeMillis() > limite) {
                fail("Condición no cumplida a tiempo");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException ex) {
                throw new IllegalStateException(ex);
            }
        }
    }

    /**
     * Espera a que se muestre un diálogo modal y lo devuelve cuando ya espera la respuesta del
     * usuario (una respuesta dada antes de que entre en su bucle modal puede perderse).
     */
    protected static JDialog dialogoVisible() throws InterruptedException {
        AtomicReference<JDialog> dialogo = new AtomicReference<>();
        esperar(() -> {
            for (Window ventana : Window.getWindows()) {
                if (ventana instanceof JDialog && ventana.isShowing()) {
                    dialogo.set((JDialog) ventana);
                }
            }
            return dialogo.get() != null;
        });
        Thread.sleep(300);
        return dialogo.get();
    }

    /** Espera a que el EDT haya procesado lo que tenía pendiente. */
    protected static void edt() throws Exception {
        SwingUtilities.invokeAndWait(() -> { });
    }

    /** Ejecuta la acción capturando lo que se escribe en la salida de error (las trazas). */
    protected static String trazas(Runnable accion) {
        PrintStream original = System.err;
        ByteArrayOutputStream capturado = new ByteArrayOutputStream();
        System.setErr(new PrintStream(capturado, true));
        try {
            accion.run();
        } finally {
            System.setErr(original);
        }
        return new String(capturado.toByteArray(), StandardCharsets.UTF_8);
    }

    protected static byte[] leer(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] bloque = new byte[4096];
        for (int n; (n = in.read(bloque)) != -1; ) {
            buffer.write(bloque, 0, n);
        }
        return buffer.toByteArray();
    }
}
