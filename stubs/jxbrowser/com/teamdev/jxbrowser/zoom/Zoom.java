// Stand-in de JxBrowser (stubs/jxbrowser): sustituto sin motor Chromium, escrito a partir de las llamadas del proyecto.
package com.teamdev.jxbrowser.zoom;

public final class Zoom {

    private volatile ZoomLevel level = ZoomLevel.of(1.0);

    public void level(ZoomLevel level) { this.level = level; }

    public ZoomLevel level() { return level; }
}
