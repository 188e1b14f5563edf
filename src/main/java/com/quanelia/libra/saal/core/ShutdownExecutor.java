package com.quanelia.libra.saal.core;

import com.quanelia.libra.saal.utils.FutureUtils;
import com.quanelia.libra.saal.utils.LoggerUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Tareas que se ejecutan una vez al cerrar la aplicación (un único shutdown hook de la JVM):
 * primero las de prioridad mayor, después las normales y por último las menores, cada una con su
 * tiempo máximo.
 */
public class ShutdownExecutor {

    private static final String CLASSNAME = "ShutdownExecutor";

    private static final int PRIORIDAD_MAYOR = 0;
    private static final int PRIORIDAD_NORMAL = 1;
    private static final int PRIORIDAD_MENOR = 2;

    private static ShutdownExecutor INSTANCE;

    /** Por nombre: un nombre añadido de nuevo sustituye a su tarea anterior. */
    private final Map<String, Tarea> tareas = new LinkedHashMap<>();

    private ShutdownExecutor() {
        Runtime.getRuntime().addShutdownHook(new Thread(this::ejecutarTareas, "libra-shutdown"));
    }

    public static synchronized ShutdownExecutor getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ShutdownExecutor();
        }
        return INSTANCE;
    }

    public void addMajorPriorityTask(String nombre, Callable<Boolean> task, long timeoutMs) {
        addTask(nombre, PRIORIDAD_MAYOR, task, timeoutMs);
    }

    public void addNormalPriorityTask(String nombre, Callable<Boolean> task, long timeoutMs) {
        addTask(nombre, PRIORIDAD_NORMAL, task, timeoutMs);
    }

    public void addMinorPriorityTask(String nombre, Callable<Boolean> task, long timeoutMs) {
        addTask(nombre, PRIORIDAD_MENOR, task, timeoutMs);
    }

    private synchronized void addTask(String nombre, int prioridad, Callable<Boolean> task, long timeoutMs) {
        tareas.remove(nombre);
        tareas.put(nombre, new Tarea(prioridad, task, timeoutMs));
        LoggerUtils.log(0, CLASSNAME, "addTask", "Registrada tarea de cierre: " + nombre);
    }

    /**
     * Cuerpo del shutdown hook. Las tareas se retiran al ejecutarse, de forma que cada una se
     * ejecuta una sola vez.
     */
    void ejecutarTareas() {
        List<Map.Entry<String, Tarea>> pendientes;
        synchronized (this) {
            pendientes = new ArrayList<>(tareas.entrySet());
            tareas.clear();
        }

        for (int prioridad = PRIORIDAD_MAYOR; prioridad <= PRIORIDAD_MENOR; prioridad++) {
            for (Map.Entry<String, Tarea> entrada : pendientes) {
                Tarea tarea = entrada.getValue();
                if (tarea.prioridad == prioridad) {
                    Boolean resultado = FutureUtils.executeWithTimeout(tarea.task, tarea.timeoutMs);
                    LoggerUtils.log(2, CLASSNAME, "ejecutarTareas", "Tarea de cierre " + entrada.getKey() + ": " + resultado);
                }
            }
        }
    }

    private static class Tarea {
        private final int prioridad;
        private final Callable<Boolean> task;
        private final long timeoutMs;

        Tarea(int prioridad, Callable<Boolean> task, long timeoutMs) {
            this.prioridad = prioridad;
            this.task = task;
            this.timeoutMs = timeoutMs;
        }
    }
}
