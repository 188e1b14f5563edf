// Stand-in de JxBrowser (stubs/jxbrowser): sustituto sin motor Chromium, escrito a partir de las llamadas del proyecto.
package com.teamdev.jxbrowser.spellcheck;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/** Diccionario personalizado del corrector. */
public final class Dictionary {

    private final Set<String> words = new CopyOnWriteArraySet<>();

    public void add(String word) { words.add(word); }

    public Set<String> words() { return words; }
}
