// Stand-in de JxBrowser (stubs/jxbrowser): sustituto sin motor Chromium, escrito a partir de las llamadas del proyecto.
package com.teamdev.jxbrowser.browser.callback;

/** Ventana emergente ya creada; el proyecto solo la retira al cerrar. */
public interface OpenPopupCallback {

    void on(Object params);
}
