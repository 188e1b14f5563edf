// Stand-in de JxBrowser (stubs/jxbrowser): sustituto sin motor Chromium, escrito a partir de las llamadas del proyecto.
package com.teamdev.jxbrowser.devtools;

public final class DevTools {

    private volatile boolean shown;

    public void show() { shown = true; }

    public boolean isShown() { return shown; }
}
