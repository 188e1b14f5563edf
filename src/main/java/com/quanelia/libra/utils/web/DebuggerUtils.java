package com.quanelia.libra.utils.web;

/**
 * Clase de utilidades relacionadas con el depurado de Chromium (DevTools).
 */
public class DebuggerUtils {

    /* Puerto inicial de escucha dentro del rango de puertos destinado al depurado. */
    private static final int INITIAL_DEBUGGER_PORT = 9222;
    /* Puerto final del rango de puertos destinados a la escucha del depurado. */
    private static final int MAX_DEBUGGER_PORT = 9240;

    /**
     * Recupera dentro un rango determinado de puertos, uno destinado a la escucha del depurado del navegador.
     *
     * @return puerto libre para el depurado.
     */
    public static int getDebuggerPort() {

        // Scans 9222 to 9240 inclusive, 19 ports, and returns the first free one. Returns -1 if
        // none is free or the check throws.
        int debuggerPort = INITIAL_DEBUGGER_PORT;
        while (debuggerPort <= MAX_DEBUGGER_PORT) {
            try {
                if (!SocketUtils.isPortAvailable("localhost", debuggerPort)) {
                    debuggerPort++;
                } else {
                    break;
                }
            } catch (RuntimeException ex) {
                // A failing check ends the whole scan instead of moving on to the next port.
                debuggerPort = -1;
                break;
            }
        }

        // The loop leaves debuggerPort at 9241 when every port in the range is taken.
        if (debuggerPort > MAX_DEBUGGER_PORT) {
            // No hay ningún puerto libre en el rango elegido.
            debuggerPort = -1;
        }

        return debuggerPort;
    }

}
