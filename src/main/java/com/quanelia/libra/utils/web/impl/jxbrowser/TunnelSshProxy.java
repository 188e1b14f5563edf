/*
 * Runs a local HTTP proxy on a free loopback port that sends each browser connection either to the
 * local port of an open SSH tunnel or straight to the requested host. getInstance hands out one
 * shared object; iniciar binds the socket, starts the accept thread and the worker pool, and
 * registers a shutdown task that calls detener. Each accepted socket is handled on a pool thread,
 * which reads the header and then chooses a path. CONNECT gets a 200 reply followed by raw byte
 * copying; other requests are rewritten from absolute form and sent upstream before the same
 * copying. resolverDestino is where InstalacionManager picks the real target.
 */
package com.quanelia.libra.utils.web.impl.jxbrowser;

import com.quanelia.libra.saal.core.InstalacionManager;
import com.quanelia.libra.saal.core.ShutdownExecutor;
import com.quanelia.libra.saal.utils.LoggerUtils;
import com.quanelia.libra.saal.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Proxy HTTP local que reencamina cada conexion TCP hacia el puerto local del tunel SSH
 * correspondiente segun {@link InstalacionManager#getPuertoTunel(String, int)}, o directamente
 * al destino si no hay tunel para ese host:puerto.
 *
 * <p>Atiende peticiones {@code CONNECT host:puerto} (tunel opaco) y peticiones HTTP en forma
 * absoluta, que se reescriben a forma relativa antes de enviarlas al destino. Al tratarse de
 * conexiones TCP copiadas en ambos sentidos, los WebSockets tambien viajan por el proxy.</p>
 *
 * <p>Singleton, escucha en un puerto libre de loopback y registra su parada en
 * {@link ShutdownExecutor}.</p>
 */
public class TunnelSshProxy {

    private static final String CLASSNAME = "TunnelSshProxy";

    /** Tiempo maximo para conectar con el destino o con el servidor del tunel. */
    private static final int TIMEOUT_CONEXION_MS = 15_000;

    /** Tamano maximo de la cabecera HTTP aceptada (defensa ante peticiones malformadas). */
    private static final int LIMITE_CABECERA_BYTES = 64 * 1024;

    /**
     * Size of the buffer each copy direction allocates, so an open connection holds two of them.
     */
    private static final int TAM_BUFFER = 8192;

    /**
     * Created lazily under the class lock and never reset, so calling iniciar again after detener
     * reuses this same object.
     */
    private static TunnelSshProxy INSTANCE;

    private ServerSocket serverSocket;
    private ExecutorService pool;
    private volatile boolean running = false;
    /**
     * Stays -1 until a bind succeeds and goes back to -1 after a failed start; detener leaves it
     * unchanged.
     */
    private int puerto = -1;
    /**
     * Keeps the shutdown task from being added a second time when iniciar runs again after
     * detener.
     */
    private boolean shutdownRegistrado = false;

    private TunnelSshProxy() { }

    public static synchronized TunnelSshProxy getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new TunnelSshProxy();
        }
        return INSTANCE;
    }

    /** Arranca el proxy en un puerto libre de loopback. Idempotente y no bloqueante. */
    public synchronized void iniciar() {
        // A second call while running returns early without rebinding, so the port reported by
        // getPuerto stays the same.
        if (running) {
            return;
        }
        try {
            serverSocket = new ServerSocket();
            // Port 0 lets the operating system choose a free ephemeral port, and binding to the
            // loopback address accepts only local clients.
            serverSocket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
            puerto = serverSocket.getLocalPort();
            // Each handler blocks for the whole life of its connection, so the cached pool grows
            // by one thread per open connection; daemon threads do not keep the JVM running.
            pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "tssh-proxy-worker");
                t.setDaemon(true);
                return t;
            });
            // Must be set before the accept thread starts, or its while condition fails at once
            // and the thread exits.
            running = true;
            Thread aceptador = new Thread(this::bucleAceptacion, "tssh-proxy-accept");
            aceptador.setDaemon(true);
            aceptador.start();
            registrarParadaEnShutdown();
            LoggerUtils.log(2, CLASSNAME, "iniciar",
                    "Proxy de tuneles SSH escuchando en 127.0.0.1:" + puerto);
        } catch (IOException ex) {
            // Resetting to -1 lets callers of getPuerto see that no proxy is listening.
            running = false;
            puerto = -1;
            LoggerUtils.log(4, CLASSNAME, "iniciar",
                    "No se pudo arrancar el proxy de tuneles SSH. Traza:"
                    + StringUtils.exceptionStackTraceToString(ex));
        }
    }

    public int getPuerto() {
        return puerto;
    }

    /** Detiene el proxy y libera el puerto. */
    public synchronized void detener() {
        // Cleared before the socket is closed, so the exception that the closed socket raises in
        // accept() ends the loop without being logged.
        running = false;
        cerrarSilencioso(serverSocket);
        if (pool != null) {
            pool.shutdownNow();
        }
        LoggerUtils.log(2, CLASSNAME, "detener", "Proxy de tuneles SSH detenido");
    }

    private synchronized void registrarParadaEnShutdown() {
        if (shutdownRegistrado) {
            return;
        }
        ShutdownExecutor.getInstance().addMinorPriorityTask("detenerProxyTunelesSsh", () -> {
            detener();
            return Boolean.TRUE;
        }, 3000);
        shutdownRegistrado = true;
    }

    private void bucleAceptacion() {
        while (running) {
            try {
                // Blocks until a browser connects; the socket goes to the pool so one slow
                // handshake never holds up later accepts.
                Socket cliente = serverSocket.accept();
                pool.submit(() -> manejarConexion(cliente));
            } catch (IOException ex) {
                // Errors while still running are logged and the loop keeps accepting.
                if (running) {
                    LoggerUtils.log(3, CLASSNAME, "bucleAceptacion",
                            "Error aceptando conexion: " + ex.getMessage());
                }
            }
        }
    }

    /** Lee la cabecera de la peticion HTTP del navegador y la encamina al destino real. */
    private void manejarConexion(Socket cliente) {
        try {
            InputStream in = cliente.getInputStream();
            // Reads one byte at a time and stops at the blank line, so body or TLS bytes after the
            // header stay in the stream and are forwarded later by the copy loop.
            byte[] cabecera = leerCabecera(in);
            // An empty array means the client closed before sending any bytes.
            if (cabecera.length == 0) {
                cerrarSilencioso(cliente);
                return;
            }
            // ISO-8859-1 maps every byte to exactly one char, so the header re-encodes byte for
            // byte when manejarHttp writes it back out.
            String texto = new String(cabecera, StandardCharsets.ISO_8859_1);
            int finLinea = texto.indexOf("\r\n");
            String lineaPeticion = finLinea >= 0 ? texto.substring(0, finLinea) : texto;
            // "CONNECT example.org:443 HTTP/1.1" splits into method, target and version; fewer
            // than three parts is rejected.
            String[] partes = lineaPeticion.split(" ");
            if (partes.length < 3) {
                LoggerUtils.log(3, CLASSNAME, "manejarConexion",
                        "Linea de peticion no valida: " + lineaPeticion);
                cerrarSilencioso(cliente);
                return;
            }
            String metodo = partes[0];
            String destino = partes[1];
            if ("CONNECT".equalsIgnoreCase(metodo)) {
                manejarConnect(cliente, destino);
            } else {
                manejarHttp(cliente, texto, partes[2]);
            }
        } catch (Exception ex) {
            LoggerUtils.log(0, CLASSNAME, "manejarConexion",
                    "Conexion finalizada con error: " + ex.getMessage());
            cerrarSilencioso(cliente);
        }
    }

    /** HTTPS / WebSocket (wss): el navegador pide un tunel opaco con CONNECT host:puerto. */
    private void manejarConnect(Socket cliente, String hostPuerto) {
        // The last colon separates the port: "intranet:8443" gives host "intranet" and port 8443.
        // With no colon, or a leading one, the whole text is the host and the port is 443; a port
        // that does not parse also becomes 443.
        int sep = hostPuerto.lastIndexOf(':');
        String host;
        int port;
        if (sep <= 0) {
            host = hostPuerto;
            port = 443;
        } else {
            host = hostPuerto.substring(0, sep);
            try {
                port = Integer.parseInt(hostPuerto.substring(sep + 1));
            } catch (NumberFormatException e) {
                port = 443;
            }
        }
        String[] dest = resolverDestino(host, port);
        Socket servidor = new Socket();
        try {
            servidor.connect(new InetSocketAddress(dest[0], Integer.parseInt(dest[1])), TIMEOUT_CONEXION_MS);
        } catch (IOException ex) {
            LoggerUtils.log(3, CLASSNAME, "manejarConnect",
                    "No se pudo conectar a " + dest[0] + ":" + dest[1] + " para CONNECT " + hostPuerto
                    + ". " + ex.getMessage());
            // The browser gets a complete 502 reply before both sockets are closed.
            escribirRespuestaError(cliente, "502 Bad Gateway");
            cerrarSilencioso(servidor);
            cerrarSilencioso(cliente);
            return;
        }
        try {
            OutputStream out = cliente.getOutputStream();
            // The 200 is sent only after the upstream connect succeeds; from then on the browser's
            // TLS bytes pass through unchanged.
            out.write("HTTP/1.1 200 Connection Established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
        } catch (IOException ex) {
            cerrarSilencioso(servidor);
            cerrarSilencioso(cliente);
            return;
        }
        // Blocks this worker thread until both copy directions have finished.
        tunelBidireccional(cliente, servidor);
    }

    /**
     * HTTP plano (incluye el handshake {@code ws://} y {@code http://host:puerto} en claro): se
     * reescribe la peticion a forma relativa (origin-form), conservando el {@code Host} original,
     * y se envia al destino real.
     */
    private void manejarHttp(Socket cliente, String cabecera, String version) {
        // GET http://host:puerto/ruta HTTP/1.1
        String[] lineas = cabecera.split("\r\n", -1);
        // manejarConexion already checked that the request line has at least three parts.
        String[] partesLinea = lineas[0].split(" ");
        String metodo = partesLinea[0];
        String destinoAbs = partesLinea[1];

        String host;
        int port;
        String rutaQuery;
        try {
            URI uri = URI.create(destinoAbs);
            host = uri.getHost();
            port = uri.getPort() == -1 ? 80 : uri.getPort();
            String path = uri.getRawPath();
            if (path == null || path.isEmpty()) {
                path = "/";
            }
            rutaQuery = uri.getRawQuery() != null ? path + "?" + uri.getRawQuery() : path;
        } catch (Exception ex) {
            LoggerUtils.log(3, CLASSNAME, "manejarHttp",
                    "Destino HTTP no valido: " + destinoAbs);
            cerrarSilencioso(cliente);
            return;
        }
        // An origin-form target such as "/index" parses with a null host, so the client is closed
        // without any reply.
        if (host == null) {
            cerrarSilencioso(cliente);
            return;
        }

        // The first pass over the headers only records whether Upgrade and Host are present,
        // because both affect what the second pass writes.
        boolean esUpgrade = false;
        boolean tieneHost = false;
        for (int i = 1; i < lineas.length; i++) {
            String linea = lineas[i];
            // Splitting with -1 keeps empty strings, so the blank line that ends the header block
            // stops the scan.
            if (linea.isEmpty()) {
                break;
            }
            String lower = linea.toLowerCase();
            if (lower.startsWith("upgrade:")) {
                esUpgrade = true;
            }
            if (lower.startsWith("host:")) {
                tieneHost = true;
            }
        }

        StringBuilder sb = new StringBuilder();
        sb.append(metodo).append(' ').append(rutaQuery).append(' ').append(version).append("\r\n");
        // Host is added only when the browser sent none, and port 80 is left out: host "a" with
        // port 8080 gives "Host: a:8080".
        if (!tieneHost) {
            String autoridad = port == 80 ? host : host + ":" + port;
            sb.append("Host: ").append(autoridad).append("\r\n");
        }
        for (int i = 1; i < lineas.length; i++) {
            String linea = lineas[i];
            if (linea.isEmpty()) {
                break;
            }
            String lower = linea.toLowerCase();
            // Proxy-Connection is always dropped. Connection is kept only when an Upgrade header
            // is present, because a WebSocket handshake needs "Connection: Upgrade" to reach the
            // server.
            if (lower.startsWith("proxy-connection:")
                    || (!esUpgrade && lower.startsWith("connection:"))) {
                continue;
            }
            sb.append(linea).append("\r\n");
        }
        if (!esUpgrade) {
            // Asks the server to close after one response, so the copy ends and the browser opens
            // a new proxy connection for its next request, which is then rewritten again.
            sb.append("Connection: close\r\n");
        }
        sb.append("\r\n");

        // Routing is resolved after the rewrite, so the Host header keeps the original name even
        // when the connection goes to 127.0.0.1.
        String[] dest = resolverDestino(host, port);
        Socket servidor = new Socket();
        try {
            servidor.connect(new InetSocketAddress(dest[0], Integer.parseInt(dest[1])), TIMEOUT_CONEXION_MS);
            OutputStream sOut = servidor.getOutputStream();
            // Only the header is written here; any request body is still in the client stream and
            // follows through the bidirectional copy.
            sOut.write(sb.toString().getBytes(StandardCharsets.ISO_8859_1));
            sOut.flush();
        } catch (IOException ex) {
            LoggerUtils.log(3, CLASSNAME, "manejarHttp",
                    "No se pudo conectar a " + dest[0] + ":" + dest[1] + " para " + host + ":" + port
                    + ". " + ex.getMessage());
            escribirRespuestaError(cliente, "502 Bad Gateway");
            cerrarSilencioso(servidor);
            cerrarSilencioso(cliente);
            return;
        }
        tunelBidireccional(cliente, servidor);
    }

    /**
     * Devuelve {host, puerto} efectivo: si {@link InstalacionManager} tiene tunel abierto para
     * host:puerto, redirige a {@code 127.0.0.1:puertoLocal}; si no, conserva host:puerto (passthrough).
     */
    private String[] resolverDestino(String host, int port) {
        // A null result means there is no open tunnel for this host and port.
        Integer local = InstalacionManager.getPuertoTunel(host, port);
        if (local != null) {
            LoggerUtils.log(0, CLASSNAME, "resolverDestino",
                    "Enrutando " + host + ":" + port + " -> 127.0.0.1:" + local + " (tunel SSH)");
            return new String[] {"127.0.0.1", String.valueOf(local)};
        }
        LoggerUtils.log(0, CLASSNAME, "resolverDestino",
                "Passthrough directo " + host + ":" + port);
        return new String[] {host, String.valueOf(port)};
    }

    /** Copia bytes en ambos sentidos hasta que los lados cierren y despues cierra ambos sockets. */
    private void tunelBidireccional(Socket a, Socket b) {
        // One direction runs on a new daemon thread and the other on the calling thread, so this
        // method returns only after the server-to-client copy ends.
        Thread hilo = new Thread(() -> copiar(a, b), "tssh-proxy-pipe");
        hilo.setDaemon(true);
        hilo.start();
        copiar(b, a);
        try {
            // Waits at most one second for the client-to-server copy; closing both sockets
            // afterwards ends that copy if it is still running.
            hilo.join(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        cerrarSilencioso(a);
        cerrarSilencioso(b);
    }

    private void copiar(Socket origen, Socket destino) {
        try {
            InputStream in = origen.getInputStream();
            OutputStream out = destino.getOutputStream();
            byte[] buf = new byte[TAM_BUFFER];
            int n;
            // Flushing after every chunk passes small interactive messages, such as WebSocket
            // frames, on without delay.
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                out.flush();
            }
        } catch (IOException e) {
            // Cierre normal de alguno de los lados.
        } finally {
            try {
                // Half-closes the target so its peer sees end of stream while the opposite
                // direction keeps flowing; errors are ignored because the socket may already be
                // closed.
                destino.shutdownOutput();
            } catch (Exception ignore) {
            }
        }
    }

    /** Lee del flujo hasta acumular la cabecera HTTP completa ({@code \r\n\r\n}). */
    private byte[] leerCabecera(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1) {
            buf.write(b);
            int n = buf.size();
            // The terminator is checked only when a '\n' arrives and at least four bytes are
            // buffered, by comparing the last four bytes with "\r\n\r\n".
            if (b == '\n' && n >= 4) {
                byte[] arr = buf.toByteArray();
                if (arr[n - 1] == '\n' && arr[n - 2] == '\r' && arr[n - 3] == '\n' && arr[n - 4] == '\r') {
                    break;
                }
            }
            // Past 64 KiB, and also when the stream ends early, whatever has been read so far is
            // returned and parsed as it is.
            if (n > LIMITE_CABECERA_BYTES) {
                break;
            }
        }
        return buf.toByteArray();
    }

    private void escribirRespuestaError(Socket cliente, String estado) {
        try {
            OutputStream out = cliente.getOutputStream();
            // Content-Length 0 and Connection: close give the browser a complete, empty response
            // that needs no further reading.
            out.write(("HTTP/1.1 " + estado + "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n")
                    .getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
        } catch (IOException ignore) {
        }
    }

    /**
     * Accepts null, because a socket can be unset when a close is requested.
     */
    private static void cerrarSilencioso(Socket s) {
        if (s != null) {
            try { s.close(); } catch (IOException ignore) { }
        }
    }

    private static void cerrarSilencioso(ServerSocket s) {
        if (s != null) {
            try { s.close(); } catch (IOException ignore) { }
        }
    }
}
