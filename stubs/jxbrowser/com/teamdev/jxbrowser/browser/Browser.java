// Stand-in de JxBrowser (stubs/jxbrowser): sustituto sin motor Chromium, escrito a partir de las llamadas del proyecto.
package com.teamdev.jxbrowser.browser;

import com.teamdev.jxbrowser.browser.event.BrowserClosed;
import com.teamdev.jxbrowser.devtools.DevTools;
import com.teamdev.jxbrowser.engine.Engine;
import com.teamdev.jxbrowser.frame.Frame;
import com.teamdev.jxbrowser.internal.EventsAndCallbacks;
import com.teamdev.jxbrowser.navigation.Navigation;
import com.teamdev.jxbrowser.search.TextFinder;
import com.teamdev.jxbrowser.settings.Settings;
import com.teamdev.jxbrowser.zoom.Zoom;

import java.util.Optional;

/**
 * Navegador: su marco principal es el documento que cargó la última navegación. Cerrado,
 * mainFrame() y las llamadas de navegación lanzan IllegalStateException.
 */
public final class Browser extends EventsAndCallbacks {

    private final Engine engine;
    private final Navigation navigation = new Navigation(this);
    private final TextFinder textFinder = new TextFinder(this);
    private final Zoom zoom = new Zoom();
    private final DevTools devTools = new DevTools();
    private final Settings settings = new Settings();
    private volatile Frame mainFrame;
    private volatile String url = "about:blank";
    private volatile String replacedMisspelledWord;
    private volatile boolean closed;

    public Browser(Engine engine) {
        this.engine = engine;
    }

    public Engine engine() { return engine; }

    public Navigation navigation() { return navigation; }

    public Optional<Frame> mainFrame() {
        checkOpen();
        return Optional.ofNullable(mainFrame);
    }

    /** Lo llama la navegación al entrar un documento nuevo. */
    public void commit(Frame frame, String url) {
        this.mainFrame = frame;
        this.url = url;
    }

    public String url() { return url; }

    public TextFinder textFinder() { return textFinder; }

    public Zoom zoom() { return zoom; }

    public DevTools devTools() { return devTools; }

    public Settings settings() { return settings; }

    /**
     * This stub only records the word for replacedMisspelledWord(), unlike JxBrowser, where this
     * call replaces the misspelled word in the loaded page.
     */
    public void replaceMisspelledWord(String word) { replacedMisspelledWord = word; }

    public String replacedMisspelledWord() { return replacedMisspelledWord; }

    public boolean isClosed() { return closed; }

    public void checkOpen() {
        if (closed) {
            throw new IllegalStateException();
        }
    }

    public void close() {
        if (closed) {
            return;
        }
        closed = true;
        navigation.stop();
        fire(new BrowserClosed());
    }
}
