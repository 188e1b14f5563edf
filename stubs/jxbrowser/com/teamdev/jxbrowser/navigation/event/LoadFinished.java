// Stand-in de JxBrowser (stubs/jxbrowser): sustituto sin motor Chromium, escrito a partir de las llamadas del proyecto.
package com.teamdev.jxbrowser.navigation.event;

import com.teamdev.jxbrowser.navigation.Navigation;

public final class LoadFinished {

    private final Navigation navigation;

    public LoadFinished(Navigation navigation) {
        this.navigation = navigation;
    }

    public Navigation navigation() { return navigation; }
}
