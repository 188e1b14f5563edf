package com.quanelia.libra.utils.web;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

/**
 * Utilidades de sockets.
 */
public class SocketUtils {

    /**
     * Indica si nada ocupa el puerto y se puede escuchar en él.
     */
    public static boolean isPortAvailable(String host, int port) {
        try (ServerSocket serverSocket = new ServerSocket()) {
            serverSocket.setReuseAddress(false);
            serverSocket.bind(new InetSocketAddress(host, port));
            return true;
        } catch (IOException ex) {
            return false;
        }
    }
}
