/*
 * Tests two things. The first is which section flag a browser reports for its nearest container
 * type. The second is how layout refreshes travel from the browser to its view and up to an
 * enclosing MDIContainer. A RepaintManager installed once in the static initializer records each
 * component Swing is asked to repaint or revalidate, and the lists are cleared after every test.
 */
package com.quanelia.libra.utils.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quanelia.libra.beans.htmlbrowser.WebFrame;
import com.quanelia.libra.beans.htmlplugin.WebPlugin;
import com.quanelia.libra.utils.web.plugins.PlugInPrueba;
import com.teamdev.jxbrowser.view.swing.BrowserView;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

import oracle.forms.ui.mdi.MDIContainer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Sección según el contenedor y refresco de la disposición hasta el contenedor MDI de Forms. */
public class DisposicionTest extends PruebasNavegador {

    /** Anota los componentes que Swing recibe para repintar o revalidar. */
    private static final List<JComponent> repintados = new CopyOnWriteArrayList<>();
    private static final List<JComponent> revalidados = new CopyOnWriteArrayList<>();

    static {
        // The overrides do not call super, so these requests are only recorded and are not queued
        // for painting or layout.
        RepaintManager.setCurrentManager(new RepaintManager() {
            @Override
            public void addDirtyRegion(JComponent c, int x, int y, int w, int h) {
                repintados.add(c);
            }

            @Override
            public synchronized void addInvalidComponent(JComponent c) {
                revalidados.add(c);
            }
        });
    }

    @AfterEach
    void limpiar() {
        repintados.clear();
        revalidados.clear();
    }

    /**
     * Opens a browser in the container, tests the predicate while it is open and closes it before
     * returning, so no browser is left over for the next check.
     */
    private static boolean seccion(Container contenedor, java.util.function.Predicate<LibraWebBrowser> esperada) {
        LibraWebBrowser navegador = abrir(contenedor, n -> n.setHtml("<p>seccion</p>"));
        boolean resultado = esperada.test(navegador);
        navegador.cerrar();
        return resultado;
    }

    @Test
    void laSeccionDependeDelContenedorMasCercano() {
        JPanel enWebFrame = new JPanel(new BorderLayout());
        new WebFrame().add(enWebFrame);
        WebPlugin plugin = new WebPlugin();
        WebFrame dentroDePlugin = new WebFrame();
        plugin.add(dentroDePlugin);

        assertTrue(seccion(new JPanel(), LibraWebBrowser::isMenuLateral));
        assertTrue(seccion(enWebFrame, LibraWebBrowser::isWebFrame));
        assertTrue(seccion(new WebPlugin(), LibraWebBrowser::isPlugInWebVBean));
        assertTrue(seccion(new PlugInPrueba(), LibraWebBrowser::isPlugInWeb));
        // A WebFrame inside a WebPlugin is still reported as WebFrame, so the nearest matching
        // ancestor decides over an outer plug-in.
        assertTrue(seccion(dentroDePlugin, LibraWebBrowser::isWebFrame));
    }

    @Test
    void losRefrescosLleganAlContenedorMdiYALaVista() throws Exception {
        MDIContainer mdi = new MDIContainer();
        JPanel intermedio = new JPanel(new BorderLayout());
        JPanel panel = new JPanel(new BorderLayout());
        // The intermediate panel puts a level between the browser panel and the MDI container, so
        // refreshes must climb past more than one parent.
        mdi.add(intermedio);
        intermedio.add(panel);
        JFrame ventana = new JFrame();
        SwingUtilities.invokeAndWait(() -> {
            ventana.add(mdi);
            ventana.pack();
        });
        LibraWebBrowser navegador = abrir(panel, n -> n.setHtml("<p>mdi</p>"));
        BrowserView vista = vista(panel);
        esperar(() -> textoMostrado(panel).contains("mdi"));

        // The MDI container is validated first, so a false isValid afterwards can only come from
        // the browser's invalidate.
        SwingUtilities.invokeAndWait(mdi::validate);
        navegador.invalidate();
        edt();
        assertFalse(mdi.isValid());
        assertFalse(vista.isValid());

        navegador.validate();
        edt();
        assertTrue(mdi.isValid());
        assertTrue(vista.isValid());

        navegador.invalidate();
        navegador.refrescarComponentes();
        edt();
        assertTrue(mdi.isValid() && vista.isValid());

        // With the recording manager these calls only show which components were targeted, and the
        // MDI container must be among them along with the view.
        navegador.repaint();
        navegador.revalidate();
        edt();
        assertTrue(repintados.contains(mdi) && repintados.contains(vista));
        assertTrue(revalidados.contains(mdi) && revalidados.contains(vista));

        List<ComponentEvent> recibidos = new CopyOnWriteArrayList<>();
        mdi.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                recibidos.add(e);
            }
        });
        ComponentEvent evento = new ComponentEvent(mdi, ComponentEvent.COMPONENT_RESIZED);
        // MDIContainerUtils has to reach the MDI container from panel and hand it the event, which
        // the single resize received confirms.
        MDIContainerUtils.dispatchEvent(panel, evento);
        assertEquals(1, recibidos.size());

        // Cleared so only revalidations caused by the resize below are counted.
        revalidados.clear();
        Thread.sleep(150);
        // The resize goes out after a 150 ms pause, and its revalidations are awaited rather than
        // asserted, since they may arrive after dispatchEvent returns.
        panel.dispatchEvent(new ComponentEvent(panel, ComponentEvent.COMPONENT_RESIZED));
        esperar(() -> revalidados.contains(vista) && revalidados.contains(mdi));
        navegador.cerrar();
        SwingUtilities.invokeAndWait(ventana::dispose);
    }

    @Test
    void sinContenedorMdiSoloSeRefrescaLaVista() throws Exception {
        // With no MDIContainer among the ancestors, only the view is expected to receive the
        // repaint, revalidate and resize refreshes.
        WebFrame webFrame = new WebFrame();
        LibraWebBrowser navegador = abrir(webFrame, n -> n.setHtml("<p>sin mdi</p>"));
        BrowserView vista = vista(webFrame);
        navegador.repaint();
        navegador.revalidate();
        edt();
        assertTrue(repintados.contains(vista));
        assertTrue(revalidados.contains(vista));

        revalidados.clear();
        Thread.sleep(150);
        webFrame.dispatchEvent(new ComponentEvent(webFrame, ComponentEvent.COMPONENT_RESIZED));
        esperar(() -> revalidados.contains(vista));
        navegador.cerrar();
    }
}
