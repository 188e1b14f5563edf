// Stand-in de JxBrowser (stubs/jxbrowser): sustituto sin motor Chromium, escrito a partir de las llamadas del proyecto.
package com.teamdev.jxbrowser.settings;

public final class Settings {

    private volatile boolean javaScriptAccessClipboardAllowed;

    public void allowJavaScriptAccessClipboard() { javaScriptAccessClipboardAllowed = true; }

    public boolean isJavaScriptAccessClipboardAllowed() { return javaScriptAccessClipboardAllowed; }
}
