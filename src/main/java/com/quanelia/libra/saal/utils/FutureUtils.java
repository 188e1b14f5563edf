package com.quanelia.libra.saal.utils;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Ejecución de tareas con tiempo máximo.
 */
public class FutureUtils {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "libra-future");
        t.setDaemon(true);
        return t;
    });

    /**
     * Ejecuta la tarea en otro hilo y espera su resultado como máximo timeoutMs milisegundos.
     * Tras agotar el tiempo o ante un error se cancela la tarea y se devuelve null.
     */
    public static <T> T executeWithTimeout(Callable<T> task, long timeoutMs) {
        Future<T> future = EXECUTOR.submit(task);
        try {
            return future.get(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (TimeoutException ex) {
            LoggerUtils.log(3, "FutureUtils", "executeWithTimeout", "Tarea no finalizada en " + timeoutMs + " ms. Se cancela.");
        } catch (Exception ex) {
            LoggerUtils.log(4, "FutureUtils", "executeWithTimeout", "Error en la tarea. Traza:\n" + StringUtils.exceptionStackTraceToString(ex));
        }
        future.cancel(true);
        return null;
    }
}
