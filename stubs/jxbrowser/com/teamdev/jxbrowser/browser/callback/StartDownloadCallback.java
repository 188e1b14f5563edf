// Stand-in de JxBrowser (stubs/jxbrowser): sustituto sin motor Chromium, escrito a partir de las llamadas del proyecto.
package com.teamdev.jxbrowser.browser.callback;

import com.teamdev.jxbrowser.download.Download;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

public interface StartDownloadCallback {

    void on(Params params, Action tell);

    final class Params {
        private final Download download;

        public Params(Download download) { this.download = download; }

        public Download download() { return download; }
    }

    /** download(path) escribe allí el cuerpo de la respuesta. */
    final class Action {
        private final Download download;
        private volatile boolean cancelled;

        public Action(Download download) { this.download = download; }

        public void download(Path path) {
            try {
                Files.write(path, download.body());
            } catch (IOException ex) {
                throw new UncheckedIOException(ex);
            }
        }

        public void cancel() { cancelled = true; }

        public boolean isCancelled() { return cancelled; }
    }
}
