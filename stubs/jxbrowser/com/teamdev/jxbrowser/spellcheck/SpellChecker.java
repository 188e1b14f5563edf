// Stand-in de JxBrowser (stubs/jxbrowser): sustituto sin motor Chromium, escrito a partir de las llamadas del proyecto.
package com.teamdev.jxbrowser.spellcheck;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SpellChecker {

    private final List<Language> languages = new CopyOnWriteArrayList<>();
    private final Dictionary customDictionary = new Dictionary();
    private volatile boolean enabled;

    public void enable() { enabled = true; }

    public void disable() { enabled = false; }

    public boolean isEnabled() { return enabled; }

    public void addLanguage(Language language) { languages.add(language); }

    public List<Language> languages() { return languages; }

    public Dictionary customDictionary() { return customDictionary; }
}
