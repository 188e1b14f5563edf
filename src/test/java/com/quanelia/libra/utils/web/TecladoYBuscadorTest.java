/*
 * Drives the web browser wrapper from the page side and checks what the Swing side sees. pulsar
 * fires the press-key callback of the browser found in a container, as the page would. buscador
 * and componentes then walk the Swing tree to find the search bar and its controls. The first test
 * checks key forwarding to observers and their removal, and the second the Ctrl+F search bar of a
 * WebFrame and its match counter. The third checks the static key conversions of JxBrowser8Utils
 * and JxBrowser9Utils without opening a browser.
 */
package com.quanelia.libra.utils.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quanelia.libra.beans.htmlbrowser.WebFrame;
import com.quanelia.libra.utils.web.impl.jxbrowser.JxBrowser8Utils;
import com.quanelia.libra.utils.web.impl.jxbrowser.JxBrowser9Utils;
import com.teamdev.jxbrowser.browser.callback.input.PressKeyCallback;
import com.teamdev.jxbrowser.ui.KeyCode;
import com.teamdev.jxbrowser.ui.KeyModifiers;
import com.teamdev.jxbrowser.ui.event.KeyPressed;
import com.teamdev.jxbrowser.ui.event.KeyReleased;
import com.teamdev.jxbrowser.ui.event.KeyTyped;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/** Teclas de la página hacia los observadores y buscador de texto de los web frames. */
public class TecladoYBuscadorTest extends PruebasNavegador {

    private static final KeyModifiers NINGUNO = new KeyModifiers(false, false, false, false, false);
    /**
     * Only the third flag is set, and the isControlDown check below confirms it stands for Ctrl;
     * the F5 check ties the fifth flag to Shift.
     */
    private static final KeyModifiers CTRL = new KeyModifiers(false, false, true, false, false);

    /** El navegador pulsa una tecla en la página. */
    private static void pulsar(Container contenedor, KeyCode tecla, KeyModifiers modificadores) {
        // Only a KeyPressed is fired, with no released or typed event, so each call gives each
        // observer one event.
        browser(contenedor).callback(PressKeyCallback.class).on(new PressKeyCallback.Params(new KeyPressed(tecla, modificadores)));
    }

    @Test
    void lasTeclasLleganALosObservadoresComoEventosAwt() {
        JPanel panel = new JPanel(new BorderLayout());
        List<KeyEvent> recibidos = new CopyOnWriteArrayList<>();
        List<KeyEvent> otros = new CopyOnWriteArrayList<>();
        Observer observador = recibidos::add;
        Observer otro = otros::add;
        LibraWebBrowser navegador = abrir(panel, n -> {
            n.addObserver(observador);
            n.addObserver(otro);
            n.setHtml("<p>teclas</p>");
        });

        // Both observers get F5 and Ctrl+F. After deleteObserver only recibidos gets Return, and
        // after clearObservers nobody gets Escape, which gives 3 and 2 events.
        pulsar(panel, KeyCode.KEY_CODE_F5, new KeyModifiers(false, false, false, false, true));
        pulsar(panel, KeyCode.KEY_CODE_F, CTRL);
        navegador.deleteObserver(otro);
        pulsar(panel, KeyCode.KEY_CODE_RETURN, NINGUNO);
        navegador.clearObservers();
        pulsar(panel, KeyCode.KEY_CODE_ESCAPE, NINGUNO);

        assertEquals(3, recibidos.size());
        assertEquals(KeyEvent.VK_F5, recibidos.get(0).getKeyCode());
        assertEquals(KeyEvent.KEY_PRESSED, recibidos.get(0).getID());
        assertEquals(KeyEvent.SHIFT_DOWN_MASK, recibidos.get(0).getModifiersEx());
        assertEquals(KeyEvent.VK_F, recibidos.get(1).getKeyCode());
        assertTrue(recibidos.get(1).isControlDown());
        assertEquals(KeyEvent.VK_ENTER, recibidos.get(2).getKeyCode());
        assertEquals(2, otros.size());
        // On a plain panel Ctrl+F is only forwarded as a key event, and no search frame appears.
        assertNull(buscador(panel), "Ctrl+F en el menú lateral no abre el buscador");
        navegador.cerrar();
    }

    /**
     * Looks only at the direct children of the view, not deeper, and returns the first
     * JInternalFrame or null when there is none.
     */
    private static JInternalFrame buscador(Container contenedor) {
        for (Component componente : vista(contenedor).getComponents()) {
            if (componente instanceof JInternalFrame) {
                return (JInternalFrame) componente;
            }
        }
        return null;
    }

    /**
     * Walks depth-first with each parent before its children, so results follow tree order; the
     * search test relies on that order to tell its three buttons apart. Swing components are all
     * Containers, so a match nested inside another match is collected too.
     */
    private static <T extends Component> List<T> componentes(Container raiz, Class<T> tipo) {
        List<T> encontrados = new ArrayList<>();
        for (Component componente : raiz.getComponents()) {
            if (tipo.isInstance(componente)) {
                encontrados.add(tipo.cast(componente));
            }
            if (componente instanceof Container) {
                encontrados.addAll(componentes((Container) componente, tipo));
            }
        }
        return encontrados;
    }

    @Test
    void ctrlFEnUnWebFrameAbreElBuscadorQueRecorreLasCoincidencias() throws Exception {
        WebFrame webFrame = new WebFrame();
        List<KeyEvent> recibidos = new CopyOnWriteArrayList<>();
        LibraWebBrowser navegador = abrir(webFrame, n -> {
            n.addObserver(recibidos::add);
            n.setUrl(url("/buscar.html"));
        });
        assertTrue(navegador.isWebFrame());

        pulsar(webFrame, KeyCode.KEY_CODE_F, CTRL);
        edt();
        JInternalFrame barra = buscador(webFrame);
        assertTrue(barra.isVisible());
        // Inside a WebFrame, Ctrl+F opens the bar and is not passed on to the observers, as the
        // empty list shows.
        assertTrue(recibidos.isEmpty());

        JTextField campo = componentes(barra, JTextField.class).get(0);
        JLabel etiqueta = componentes(barra, JLabel.class).get(0);
        List<JButton> botones = componentes(barra, JButton.class);
        JButton anterior = botones.get(0);
        JButton siguiente = botones.get(1);
        JButton cerrar = botones.get(2);

        campo.setText("uno");
        // setText alone fires no key events, so keyReleased is called by hand on every listener to
        // run the search the way typing would.
        for (KeyListener escuchador : campo.getKeyListeners()) {
            escuchador.keyReleased(new KeyEvent(campo, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_O, 'o'));
        }
        // The text uno has three matches. The counter starts at 1/3 with previous disabled on the
        // first match, and next is disabled once 3/3 is reached.
        assertEquals("1/3", etiqueta.getText());
        assertFalse(anterior.isEnabled());
        assertTrue(siguiente.isEnabled());

        siguiente.doClick();
        assertEquals("2/3", etiqueta.getText());
        assertTrue(anterior.isEnabled() && siguiente.isEnabled());
        siguiente.doClick();
        assertEquals("3/3", etiqueta.getText());
        assertFalse(siguiente.isEnabled());
        anterior.doClick();
        assertEquals("2/3", etiqueta.getText());

        campo.setText("nada");
        // Pressing next with changed text searches again; with no match the counter reads 0/0 and
        // both arrows are disabled.
        siguiente.doClick();
        assertEquals("0/0", etiqueta.getText());
        assertFalse(anterior.isEnabled() || siguiente.isEnabled());

        cerrar.doClick();
        assertFalse(barra.isVisible());
        // After closing, a second Ctrl+F must show a visible bar again, found by the same
        // first-frame lookup.
        pulsar(webFrame, KeyCode.KEY_CODE_F, CTRL);
        assertTrue(buscador(webFrame).isVisible());
        navegador.cerrar();
    }

    @Test
    void laConversionDeTeclasRespetaTipoModificadoresYTeclasSinEquivalente() {
        KeyModifiers todos = new KeyModifiers(true, true, true, true, true);
        // A release with all five flags set maps to the OR of the five AWT down masks and keeps
        // the KEY_RELEASED type.
        KeyEvent evento = JxBrowser9Utils.toKeyEventAWT(new JPanel(), new KeyReleased(KeyCode.KEY_CODE_A, todos));
        assertEquals(KeyEvent.KEY_RELEASED, evento.getID());
        assertEquals(KeyEvent.VK_A, evento.getKeyCode());
        assertEquals(KeyEvent.ALT_DOWN_MASK | KeyEvent.ALT_GRAPH_DOWN_MASK | KeyEvent.CTRL_DOWN_MASK
                | KeyEvent.META_DOWN_MASK | KeyEvent.SHIFT_DOWN_MASK, evento.getModifiersEx());

        assertEquals(KeyEvent.KEY_TYPED, JxBrowser9Utils.toKeyEventTypeAWT(new KeyTyped(KeyCode.KEY_CODE_A, NINGUNO)));
        // Una tecla tecleada llega sin código de tecla, como pide AWT, y con su carácter, en los dos gemelos.
        for (KeyEvent tecleada : new KeyEvent[] {JxBrowser9Utils.toKeyEventAWT(new JPanel(), new KeyTyped(KeyCode.KEY_CODE_A, NINGUNO)),
                JxBrowser8Utils.toKeyEventAWT(new JPanel(), new KeyTyped(KeyCode.KEY_CODE_A, NINGUNO))}) {
            assertEquals(KeyEvent.KEY_TYPED, tecleada.getID());
            assertEquals(KeyEvent.VK_UNDEFINED, tecleada.getKeyCode());
            assertEquals('A', tecleada.getKeyChar());
        }
        // A press whose KeyCode has no AWT counterpart gives null instead of an event.
        assertNull(JxBrowser9Utils.toKeyEventAWT(new JPanel(), new KeyPressed(new KeyCode(255), CTRL)));

        // Each pair is a JxBrowser code and the AWT code it must give. Two different codes both
        // give VK_SHIFT, so the mapping is not one-to-one, and VK_F13 and VK_F24 test both ends of
        // the upper function keys.
        int[][] pares = {{160, KeyEvent.VK_SHIFT}, {161, KeyEvent.VK_SHIFT}, {18, KeyEvent.VK_ALT}, {33, KeyEvent.VK_PAGE_UP},
                {46, KeyEvent.VK_DELETE}, {105, KeyEvent.VK_NUMPAD9}, {124, KeyEvent.VK_F13}, {135, KeyEvent.VK_F24}, {188, KeyEvent.VK_COMMA}};
        for (int[] par : pares) {
            assertEquals(par[1], JxBrowser9Utils.toKeyCodeAWT(new KeyCode(par[0])), "tecla " + par[0]);
        }
    }
}
