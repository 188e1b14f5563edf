/*
 * Drives the shared ShutdownExecutor singleton by calling ejecutarTareas directly instead of
 * through the JVM hook.
 */
package com.quanelia.libra.saal.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;

/** Tareas de cierre: orden por prioridad, sustitución por nombre, tiempo máximo y una sola vez. */
public class ShutdownExecutorTest {

    @Test
    void lasTareasSeEjecutanUnaVezPorPrioridadYConSuTiempoMaximo() {
        List<String> ejecutadas = new CopyOnWriteArrayList<>();
        ShutdownExecutor executor = ShutdownExecutor.getInstance();
        executor.addMinorPriorityTask("menor", () -> ejecutadas.add("menor"), 1000);
        executor.addNormalPriorityTask("normal", () -> ejecutadas.add("normal"), 1000);
        // A 10 s sleep against a 200 ms limit forces a timeout, so this task is cancelled before
        // it records anything and the run stays under 5 s.
        executor.addMajorPriorityTask("lenta", () -> {
            Thread.sleep(10_000);
            return ejecutadas.add("lenta");
        }, 200);
        executor.addMajorPriorityTask("mayor", () -> ejecutadas.add("mayor antigua"), 1000);
        // Adding the name mayor again replaces the older task, so only the new body runs.
        executor.addMajorPriorityTask("mayor", () -> ejecutadas.add("mayor"), 1000);

        long inicio = System.currentTimeMillis();
        executor.ejecutarTareas();
        assertTrue(System.currentTimeMillis() - inicio < 5000);
        assertEquals("[mayor, normal, menor]", ejecutadas.toString());

        // The first run emptied the task map, so a second run adds nothing and the size stays 3.
        executor.ejecutarTareas();
        assertEquals(3, ejecutadas.size());
    }
}
