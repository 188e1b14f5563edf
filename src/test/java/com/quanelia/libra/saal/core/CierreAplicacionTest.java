/*
 * Checks that running the shutdown tasks directly, as the JVM hook would at exit, closes the
 * browser and its engine and deletes the engine's user data directory.
 */
package com.quanelia.libra.saal.core;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quanelia.libra.utils.web.PruebasNavegador;
import com.teamdev.jxbrowser.engine.Engine;

import java.awt.BorderLayout;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

/** Al salir de la aplicación se cierran los engines y se borran sus datos de usuario. */
public class CierreAplicacionTest extends PruebasNavegador {

    @Test
    void alSalirSeCierraElEngineYSeBorraSuCarpetaDeDatos() {
        JPanel panel = new JPanel(new BorderLayout());
        abrir(panel, n -> n.setHtml("<p>salir</p>"));
        Engine engine = browser(panel).engine();
        Path datosUsuario = engine.options().userDataDir();
        // The directory must exist first, so its later absence shows that the tasks removed it.
        assertTrue(Files.isDirectory(datosUsuario));

        ShutdownExecutor.getInstance().ejecutarTareas();

        assertTrue(engine.isClosed());
        assertTrue(browser(panel).isClosed());
        assertFalse(Files.exists(datosUsuario));
    }
}
