/*
 * Runs the shared TunnelSshProxy against a local HTTP server that echoes back the method, path and
 * Host header it received. A system property maps servidor.remoto:8080 to that server's port, so
 * the echo shows whether a request was routed through a tunnel. enviar writes raw requests to the
 * proxy port and reads until the connection closes, so every exchange must end with the proxy or
 * the target closing. The tests cover absolute-form requests, CONNECT tunnels, 502 replies for
 * unreachable targets, dropped malformed input, and stopping and restarting the listener.
 */
package com.quanelia.libra.utils.web.impl.jxbrowser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quanelia.libra.saal.core.InstalacionManager;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Proxy HTTP de túneles SSH: CONNECT, peticiones en forma absoluta y errores. */
public class TunnelSshProxyTest {

    private static HttpServer destino;
    private static int puertoDestino;
    private static TunnelSshProxy proxy;

    @BeforeAll
    static void arrancar() throws IOException {
        // El destino responde con la petición que le llegó: método, ruta y cabecera Host.
        destino = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        destino.createContext("/", intercambio -> {
            byte[] respuesta = (intercambio.getRequestMethod() + " " + intercambio.getRequestURI()
                    + " host=" + intercambio.getRequestHeaders().getFirst("Host")).getBytes(StandardCharsets.UTF_8);
            intercambio.sendResponseHeaders(200, respuesta.length);
            intercambio.getResponseBody().write(respuesta);
            intercambio.close();
        });
        destino.start();
        puertoDestino = destino.getAddress().getPort();
        // The key is the tunnel prefix plus the remote host:port, and the value is the local port
        // to use for it.
        System.setProperty(InstalacionManager.PREFIJO_PUERTO_TUNEL + "servidor.remoto:8080", String.valueOf(puertoDestino));

        // Started once for all tests in the class.
        proxy = TunnelSshProxy.getInstance();
        proxy.iniciar();
    }

    @AfterAll
    static void parar() {
        destino.stop(0);
    }

    /** Envía las peticiones por el proxy y devuelve todo lo que responde hasta que cierra. */
    private static String enviar(String... peticiones) throws IOException {
        try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), proxy.getPuerto())) {
            // Ten seconds cap each blocking read, so a proxy that never replies or closes fails
            // the test instead of hanging it.
            socket.setSoTimeout(10_000);
            OutputStream out = socket.getOutputStream();
            InputStream in = socket.getInputStream();
            ByteArrayOutputStream recibido = new ByteArrayOutputStream();
            for (String peticion : peticiones) {
                out.write(peticion.getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                // With more than one request, the first reply is read before the next request is
                // written, so after CONNECT the 200 arrives before the tunnelled request goes out.
                // Only one read is made, and it may return just part of that reply.
                if (peticiones.length > 1 && recibido.size() == 0) {
                    byte[] bloque = new byte[4096];
                    recibido.write(bloque, 0, in.read(bloque));
                }
            }
            // Reads to end of stream, so this returns only once the far side closes.
            for (int b; (b = in.read()) != -1; ) {
                recibido.write(b);
            }
            return new String(recibido.toByteArray(), StandardCharsets.ISO_8859_1);
        }
    }

    @Test
    void encaminaPorElTunelYConnectAbreUnTunelOpaco() throws IOException {
        String porTunel = enviar("GET http://servidor.remoto:8080/datos?x=1 HTTP/1.1\r\nUser-Agent: prueba\r\n\r\n");
        assertTrue(porTunel.startsWith("HTTP/1.1 200"));
        // The target saw origin-form /datos?x=1 with Host servidor.remoto:8080. So the proxy
        // rewrote the absolute URL and sent it to the mapped port.
        assertTrue(porTunel.endsWith("GET /datos?x=1 host=servidor.remoto:8080"));

        String connect = enviar("CONNECT 127.0.0.1:" + puertoDestino + " HTTP/1.1\r\n\r\n",
                "GET /tunel HTTP/1.1\r\nHost: interno\r\nConnection: close\r\n\r\n");
        assertTrue(connect.startsWith("HTTP/1.1 200 Connection Established\r\n\r\n"));
        assertTrue(connect.endsWith("GET /tunel host=interno"));
    }

    @Test
    void sinTunelVaDirectoConservandoElHostYLosErroresSeResponden() throws IOException {
        String directo = enviar("POST http://127.0.0.1:" + puertoDestino + "/alta HTTP/1.1\r\nHost: propio\r\n"
                + "Proxy-Connection: keep-alive\r\nContent-Length: 0\r\n\r\n");
        // An explicit Host is kept even though the URL names 127.0.0.1.
        assertTrue(directo.endsWith("POST /alta host=propio"));

        int puertoCerrado;
        // Binding port 0 and closing it at once gives a port with no listener, which is assumed to
        // stay free when the proxy tries it.
        try (ServerSocket socket = new ServerSocket(0)) {
            puertoCerrado = socket.getLocalPort();
        }
        assertTrue(enviar("CONNECT 127.0.0.1:" + puertoCerrado + " HTTP/1.1\r\n\r\n").startsWith("HTTP/1.1 502 Bad Gateway"));
        assertTrue(enviar("GET http://127.0.0.1:" + puertoCerrado + "/ HTTP/1.1\r\n\r\n").startsWith("HTTP/1.1 502 Bad Gateway"));
        // Malformed input is dropped with no reply at all.
        assertEquals("", enviar("PETICION-MAL-FORMADA\r\n\r\n"));
    }

    @Test
    void detenerLiberaElPuerto() throws IOException {
        TunnelSshProxy otro = TunnelSshProxy.getInstance();
        int puerto = otro.getPuerto();
        otro.detener();
        // El JDK suelta el puerto cuando el hilo que espera en accept() despierta del cierre, un momento después.
        assertTimeoutPreemptively(Duration.ofSeconds(5), () -> {
            // ConnectException means nothing listens anymore, so it must be caught before its
            // superclass SocketException. Any other socket error during shutdown just means trying
            // again after 10 ms, within the 5 second limit.
            while (true) {
                try {
                    new Socket(InetAddress.getLoopbackAddress(), puerto).close();
                } catch (ConnectException liberado) {
                    break;
                } catch (SocketException cerrandose) {
                }
                Thread.sleep(10);
            }
        });
        otro.iniciar();
        // enviar uses the static proxy field, so this request reaches the restarted listener only
        // if getInstance returned that same object. With no Host in the request, the target sees
        // the host and port from the URL.
        assertTrue(enviar("GET http://127.0.0.1:" + puertoDestino + "/ HTTP/1.1\r\n\r\n").endsWith("GET / host=127.0.0.1:" + puertoDestino));
    }
}
