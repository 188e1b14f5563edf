// Stand-in de JxBrowser (stubs/jxbrowser): sustituto sin motor Chromium, escrito a partir de las llamadas del proyecto.
package com.teamdev.jxbrowser.zoom;

/** Nivel de zoom como factor: 1.0 es el 100 %. */
public final class ZoomLevel {

    private final double value;

    private ZoomLevel(double value) {
        this.value = value;
    }

    public static ZoomLevel of(double value) {
        return new ZoomLevel(value);
    }

    public double value() { return value; }

    @Override
    public boolean equals(Object o) {
        return o instanceof ZoomLevel && Double.compare(((ZoomLevel) o).value, value) == 0;
    }

    @Override
    public int hashCode() { return Double.hashCode(value); }

    @Override
    public String toString() { return String.valueOf(value); }
}
