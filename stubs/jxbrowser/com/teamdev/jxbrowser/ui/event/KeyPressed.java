// Stand-in de JxBrowser (stubs/jxbrowser): sustituto sin motor Chromium, escrito a partir de las llamadas del proyecto.
package com.teamdev.jxbrowser.ui.event;

import com.teamdev.jxbrowser.ui.KeyCode;
import com.teamdev.jxbrowser.ui.KeyModifiers;

public final class KeyPressed extends KeyEvent {

    public KeyPressed(KeyCode keyCode, KeyModifiers keyModifiers) {
        super(keyCode, keyModifiers);
    }
}
