// Stand-in de JxBrowser (stubs/jxbrowser): sustituto sin motor Chromium, escrito a partir de las llamadas del proyecto.
package com.teamdev.jxbrowser.view.swing;

import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.navigation.event.FrameLoadFailed;
import com.teamdev.jxbrowser.navigation.event.LoadFinished;

import java.awt.BorderLayout;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * Vista Swing del navegador: un panel con BorderLayout que muestra el documento del marco
 * principal en el panel HTML de Swing. No ejecuta el documento como Chromium.
 */
public final class BrowserView extends JPanel {

    private static final long serialVersionUID = 1L;

    private final Browser browser;
    private final JEditorPane documento = new JEditorPane("text/html", "");
    private final DragAndDrop dragAndDrop = new DragAndDrop();

    private BrowserView(Browser browser) {
        super(new BorderLayout());
        this.browser = browser;
        documento.setEditable(false);
        add(new JScrollPane(documento), BorderLayout.CENTER);
        browser.navigation().on(LoadFinished.class, event -> mostrarDocumento());
        browser.navigation().on(FrameLoadFailed.class, event -> mostrarDocumento());
        mostrarDocumento();
    }

    public static BrowserView newInstance(Browser browser) {
        return new BrowserView(browser);
    }

    public Browser getBrowser() { return browser; }

    public DragAndDrop dragAndDrop() { return dragAndDrop; }

    /** El panel HTML que muestra el documento. */
    public JEditorPane documentPane() { return documento; }

    private void mostrarDocumento() {
        if (browser.isClosed()) {
            return;
        }
        String html = browser.mainFrame().map(frame -> frame.html()).orElse("");
        SwingUtilities.invokeLater(() -> documento.setText(html));
    }

    public static final class DragAndDrop {
        private volatile boolean enabled = true;

        public void disable() { enabled = false; }

        public boolean isEnabled() { return enabled; }
    }
}
