// Stand-in de JxBrowser (stubs/jxbrowser): sustituto sin motor Chromium, escrito a partir de las llamadas del proyecto.
package com.teamdev.jxbrowser.browser.callback;

import com.teamdev.jxbrowser.menu.SpellCheckMenu;
import com.teamdev.jxbrowser.ui.Point;

public interface ShowContextMenuCallback {

    void on(Params params, Action tell);

    final class Params {
        private final SpellCheckMenu spellCheckMenu;
        private final Point location;

        public Params(SpellCheckMenu spellCheckMenu, Point location) {
            this.spellCheckMenu = spellCheckMenu;
            this.location = location;
        }

        public SpellCheckMenu spellCheckMenu() { return spellCheckMenu; }

        public Point location() { return location; }
    }

    /** Cierra el menú contextual del navegador. */
    final class Action {
        private volatile boolean closed;

        public void close() { closed = true; }

        public boolean isClosed() { return closed; }
    }
}
