// Stand-in de JxBrowser (stubs/jxbrowser): sustituto sin motor Chromium, escrito a partir de las llamadas del proyecto.
package com.teamdev.jxbrowser.net;

/** Esquema de URL; name() es como aparece en la URL, por ejemplo "jar". */
public final class Scheme {

    public static final Scheme JAR = new Scheme("jar");

    private final String name;

    private Scheme(String name) {
        this.name = name;
    }

    public String name() { return name; }

    @Override
    public boolean equals(Object o) {
        return o instanceof Scheme && ((Scheme) o).name.equals(name);
    }

    @Override
    public int hashCode() { return name.hashCode(); }

    @Override
    public String toString() { return name; }
}
