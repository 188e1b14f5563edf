// Stand-in de JxBrowser (stubs/jxbrowser): sustituto sin motor Chromium, escrito a partir de las llamadas del proyecto.
package com.teamdev.jxbrowser.ui.event;

import com.teamdev.jxbrowser.ui.KeyCode;
import com.teamdev.jxbrowser.ui.KeyModifiers;

/** Tecla pulsada en la página. */
public abstract class KeyEvent {

    private final KeyCode keyCode;
    private final KeyModifiers keyModifiers;

    protected KeyEvent(KeyCode keyCode, KeyModifiers keyModifiers) {
        this.keyCode = keyCode;
        this.keyModifiers = keyModifiers;
    }

    public KeyCode keyCode() { return keyCode; }

    public KeyModifiers keyModifiers() { return keyModifiers; }
}
