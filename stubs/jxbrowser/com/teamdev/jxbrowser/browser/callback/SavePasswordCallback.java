// Stand-in de JxBrowser (stubs/jxbrowser): sustituto sin motor Chromium, escrito a partir de las llamadas del proyecto.
package com.teamdev.jxbrowser.browser.callback;

public interface SavePasswordCallback {

    void on(Params params, Action tell);

    final class Params {
    }

    final class Action {
        private volatile boolean neverSave;

        public void neverSave() { neverSave = true; }

        public boolean isNeverSave() { return neverSave; }
    }
}
