// Stand-in de JxBrowser (stubs/jxbrowser): sustituto sin motor Chromium, escrito a partir de las llamadas del proyecto.
package com.teamdev.jxbrowser.permission.callback;

public interface RequestPermissionCallback {

    void on(Params params, Action tell);

    final class Params {
    }

    final class Action {
        private volatile Boolean granted;

        public void grant() { granted = true; }

        /** null mientras no se ha respondido. */
        public Boolean isGranted() { return granted; }
    }
}
