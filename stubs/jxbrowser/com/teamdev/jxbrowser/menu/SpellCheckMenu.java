// Stand-in de JxBrowser (stubs/jxbrowser): sustituto sin motor Chromium, escrito a partir de las llamadas del proyecto.
package com.teamdev.jxbrowser.menu;

import java.util.List;

/** Parte ortográfica del menú contextual sobre una palabra mal escrita. */
public final class SpellCheckMenu {

    private final String misspelledWord;
    private final List<String> dictionarySuggestions;
    private final String addToDictionaryMenuItemText;

    public SpellCheckMenu(String misspelledWord, List<String> dictionarySuggestions, String addToDictionaryMenuItemText) {
        this.misspelledWord = misspelledWord;
        this.dictionarySuggestions = dictionarySuggestions;
        this.addToDictionaryMenuItemText = addToDictionaryMenuItemText;
    }

    public String misspelledWord() { return misspelledWord; }

    public List<String> dictionarySuggestions() { return dictionarySuggestions; }

    public String addToDictionaryMenuItemText() { return addToDictionaryMenuItemText; }
}
