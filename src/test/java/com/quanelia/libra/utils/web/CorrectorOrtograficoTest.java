/*
 * Tests the embedded browser's spell checker. Enabling it under the UK default locale gives the
 * en-GB language. The menu for a misspelled word lists the suggestions, a separator and the
 * add-to-dictionary item. Each right-click is simulated by calling the browser's
 * ShowContextMenuCallback with a fresh Action. The test then picks an item or cancels the popup
 * and checks that the Action ends closed.
 */
package com.quanelia.libra.utils.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.teamdev.jxbrowser.browser.callback.ShowContextMenuCallback;
import com.teamdev.jxbrowser.menu.SpellCheckMenu;
import com.teamdev.jxbrowser.spellcheck.Language;
import com.teamdev.jxbrowser.spellcheck.SpellChecker;
import com.teamdev.jxbrowser.ui.Point;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import org.junit.jupiter.api.Test;

/** Corrector ortográfico con el idioma del locale y su menú contextual. */
public class CorrectorOrtograficoTest extends PruebasNavegador {

    /**
     * The panel is put in a visible window before the browser opens, since a Swing popup can only
     * be shown over a component on screen.
     */
    private final JPanel panel = new JPanel(new BorderLayout());

    /** El usuario hace clic derecho sobre una palabra mal escrita; devuelve el menú mostrado. */
    private JPopupMenu clicDerecho(ShowContextMenuCallback.Action accion) throws Exception {
        // The misspelled word helo, its two suggestions and the dictionary label are the input the
        // callback turns into a popup.
        SpellCheckMenu menu = new SpellCheckMenu("helo", Arrays.asList("hello", "help"), "Añadir al diccionario");
        browser(panel).callback(ShowContextMenuCallback.class).on(new ShowContextMenuCallback.Params(menu, Point.of(5, 5)), accion);
        AtomicReference<JPopupMenu> mostrado = new AtomicReference<>();
        esperar(() -> {
            MenuElement[] ruta = MenuSelectionManager.defaultManager().getSelectedPath();
            // The open popup is taken from the first element of MenuSelectionManager's selected
            // path. The result stays null until that element is showing, so the wait repeats until
            // the popup is on screen.
            mostrado.set(ruta.length > 0 && ((JPopupMenu) ruta[0]).isShowing() ? (JPopupMenu) ruta[0] : null);
            return mostrado.get() != null;
        });
        return mostrado.get();
    }

    private static void elegir(JPopupMenu menu, String texto) throws Exception {
        for (Component item : menu.getComponents()) {
            if (item instanceof JMenuItem && texto.equals(((JMenuItem) item).getText())) {
                // The click runs on the EDT and then clears the selection path, so this popup
                // closes and the next right-click finds only its own menu.
                SwingUtilities.invokeAndWait(() -> {
                    ((JMenuItem) item).doClick();
                    MenuSelectionManager.defaultManager().clearSelectedPath();
                });
            }
        }
    }

    @Test
    void corrigeConElIdiomaDelLocaleYOfreceSugerenciasYDiccionario() throws Exception {
        // Set before the browser opens, as the language check below expects en-GB taken from this
        // locale.
        Locale.setDefault(Locale.UK);
        JFrame ventana = new JFrame();
        SwingUtilities.invokeAndWait(() -> {
            ventana.setContentPane(panel);
            ventana.setSize(600, 400);
            ventana.setVisible(true);
        });
        LibraWebBrowser navegador = abrir(panel, n -> {
            n.setEnableSpellChecker(true);
            n.setHtml("<p>helo</p>");
        });
        esperar(() -> browser(panel).engine().spellChecker().isEnabled());
        SpellChecker corrector = browser(panel).engine().spellChecker();
        assertEquals(Arrays.asList(Language.of("en", "GB")), corrector.languages());

        ShowContextMenuCallback.Action sugerencia = new ShowContextMenuCallback.Action();
        JPopupMenu menu = clicDerecho(sugerencia);
        List<String> opciones = new ArrayList<>();
        for (Component item : menu.getComponents()) {
            // Components that are not menu items, such as the separator, are recorded as -- so
            // their place in the order is checked too.
            opciones.add(item instanceof JMenuItem ? ((JMenuItem) item).getText() : "--");
        }
        assertEquals(Arrays.asList("hello", "help", "--", "Añadir al diccionario"), opciones);
        elegir(menu, "help");
        assertEquals("help", browser(panel).replacedMisspelledWord());
        // Picking a suggestion must close the Action handed to the callback.
        assertTrue(sugerencia.isClosed());

        ShowContextMenuCallback.Action diccionario = new ShowContextMenuCallback.Action();
        elegir(clicDerecho(diccionario), "Añadir al diccionario");
        assertTrue(corrector.customDictionary().words().contains("helo"));
        assertTrue(diccionario.isClosed());

        ShowContextMenuCallback.Action cancelada = new ShowContextMenuCallback.Action();
        JPopupMenu otroMenu = clicDerecho(cancelada);
        // Showing the menu alone leaves the Action open. Only the cancel event delivered to the
        // router's popup listener closes it.
        assertFalse(cancelada.isClosed());
        for (PopupMenuListener escuchador : otroMenu.getPopupMenuListeners()) {
            // The router's listener is picked out by the end of its class name among the popup's
            // listeners.
            if (escuchador.getClass().getName().endsWith("JxWebBrowserRouterPopupMenuListener")) {
                escuchador.popupMenuCanceled(new PopupMenuEvent(otroMenu));
            }
        }
        assertTrue(cancelada.isClosed());

        navegador.cerrar();
        SwingUtilities.invokeAndWait(ventana::dispose);
    }
}
