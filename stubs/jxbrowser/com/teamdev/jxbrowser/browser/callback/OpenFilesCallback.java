// Stand-in de JxBrowser (stubs/jxbrowser): sustituto sin motor Chromium, escrito a partir de las llamadas del proyecto.
package com.teamdev.jxbrowser.browser.callback;

import java.nio.file.Path;

public interface OpenFilesCallback {

    void on(Params params, Action tell);

    final class Params {
    }

    /** Respuesta al campo de ficheros múltiple de la página. */
    final class Action {
        private volatile Path[] paths;
        private volatile boolean cancelled;

        public void open(Path... paths) { this.paths = paths; }

        public void cancel() { cancelled = true; }

        public Path[] openedPaths() { return paths; }

        public boolean isCancelled() { return cancelled; }
    }
}
