/*
 * Opens a Swing window that hosts an embedded browser in a panel and picks what to load from the
 * first argument. It then shows the window and starts the browser on the event thread, and prints
 * the page's result for a script. The content is assigned before iniciar is called. Closing the
 * window closes the browser and then ends the JVM.
 */
package com.quanelia.libra.examples;

import com.quanelia.libra.utils.web.LibraWebBrowser;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * Ejemplo: una ventana con el navegador embebido. El argumento es una URL http(s), una URL
 * jar:file: o la ruta de un fichero HTML; sin argumento se muestran unas líneas de HTML.
 */
public class EjemploNavegador {

    public static void main(String[] args) throws Exception {
        JFrame ventana = new JFrame("LibraWebBrowser");
        JPanel panel = new JPanel(new BorderLayout());

        LibraWebBrowser navegador = LibraWebBrowser.createInstance(panel);
        if (args.length == 0) {
            navegador.setHtml("<h1>LibraWebBrowser</h1><p>Navegador embebido en un <b>JPanel</b> de Swing.</p>");
        } else if (args[0].startsWith("jar:file:")) {
            navegador.setFicheroHtml(args[0]);
        } else if (args[0].startsWith("http://") || args[0].startsWith("https://")) {
            navegador.setUrl(args[0]);
        } else {
            // Any other argument is taken as a file path and turned into a file: URI.
            navegador.setUrl(new File(args[0]).toURI().toString());
        }

        // DISPOSE_ON_CLOSE lets windowClosed fire, so cerrar runs before System.exit ends the
        // process.
        ventana.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        ventana.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                navegador.cerrar();
                System.exit(0);
            }
        });

        SwingUtilities.invokeAndWait(() -> {
            ventana.setContentPane(panel);
            ventana.setSize(1024, 768);
            ventana.setVisible(true);
            navegador.iniciar();
        });

        // Runs after invokeAndWait has returned, so iniciar has already been called.
        System.out.println("Respuesta de la página a 6*7: " + navegador.ejecutarJavaScriptRetorno("6*7"));
    }
}
