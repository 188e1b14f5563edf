// Stand-in de JxBrowser (stubs/jxbrowser): sustituto sin motor Chromium, escrito a partir de las llamadas del proyecto.
package com.teamdev.jxbrowser.browser.callback;

import java.nio.file.Path;

public interface OpenFileCallback {

    void on(Params params, Action tell);

    final class Params {
    }

    /** Respuesta al campo de fichero de la página. */
    final class Action {
        private volatile Path path;
        private volatile boolean cancelled;

        public void open(Path path) { this.path = path; }

        public void cancel() { cancelled = true; }

        public Path openedPath() { return path; }

        public boolean isCancelled() { return cancelled; }
    }
}
