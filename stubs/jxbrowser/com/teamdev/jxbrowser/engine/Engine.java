// Stand-in de JxBrowser (stubs/jxbrowser): sustituto sin motor Chromium, escrito a partir de las llamadas del proyecto.
package com.teamdev.jxbrowser.engine;

import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.internal.EventsAndCallbacks;
import com.teamdev.jxbrowser.net.Network;
import com.teamdev.jxbrowser.permission.Permissions;
import com.teamdev.jxbrowser.spellcheck.SpellChecker;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Motor: guarda sus opciones y crea su carpeta de datos de usuario. No arranca ningún proceso
 * Chromium; las páginas las carga la navegación de cada Browser.
 */
public final class Engine extends EventsAndCallbacks {

    private final EngineOptions options;
    private final Network network = new Network();
    private final Permissions permissions = new Permissions();
    private final SpellChecker spellChecker = new SpellChecker();
    private final List<Browser> browsers = new CopyOnWriteArrayList<>();
    private volatile boolean closed;

    private Engine(EngineOptions options) {
        this.options = options;
    }

    public static Engine newInstance(EngineOptions options) {
        try {
            if (options.userDataDir() != null) {
                Files.createDirectories(options.userDataDir());
            }
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
        return new Engine(options);
    }

    public EngineOptions options() { return options; }

    public Browser newBrowser() {
        if (closed) {
            throw new IllegalStateException("Engine cerrado");
        }
        Browser browser = new Browser(this);
        browsers.add(browser);
        return browser;
    }

    public Network network() { return network; }

    public Permissions permissions() { return permissions; }

    public SpellChecker spellChecker() { return spellChecker; }

    public boolean isClosed() { return closed; }

    public void close() {
        closed = true;
        for (Browser browser : browsers) {
            browser.close();
        }
    }
}
