// Stand-in de JxBrowser (stubs/jxbrowser): sustituto sin motor Chromium, escrito a partir de las llamadas del proyecto.
package com.teamdev.jxbrowser.ui;

public final class KeyModifiers {

    private final boolean altDown;
    private final boolean altGraphDown;
    private final boolean controlDown;
    private final boolean metaDown;
    private final boolean shiftDown;

    /**
     * JxBrowser builds KeyModifiers through a builder; this stub takes all five flags
     * positionally, in this order.
     */
    public KeyModifiers(boolean altDown, boolean altGraphDown, boolean controlDown, boolean metaDown, boolean shiftDown) {
        this.altDown = altDown;
        this.altGraphDown = altGraphDown;
        this.controlDown = controlDown;
        this.metaDown = metaDown;
        this.shiftDown = shiftDown;
    }

    public boolean isAltDown() { return altDown; }

    public boolean isAltGraphDown() { return altGraphDown; }

    public boolean isControlDown() { return controlDown; }

    public boolean isMetaDown() { return metaDown; }

    public boolean isShiftDown() { return shiftDown; }
}
