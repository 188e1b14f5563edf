// Stand-in de JxBrowser (stubs/jxbrowser): sustituto sin motor Chromium, escrito a partir de las llamadas del proyecto.
package com.teamdev.jxbrowser.search;

import com.teamdev.jxbrowser.browser.Browser;

import java.util.function.Consumer;

/**
 * Busca en el texto del documento principal, sin distinguir mayúsculas si no se pide, y mueve la
 * coincidencia seleccionada adelante o atrás (circularmente).
 */
public final class TextFinder {

    private final Browser browser;
    private String lastText;
    private int selectedMatch;

    public TextFinder(Browser browser) {
        this.browser = browser;
    }

    public synchronized void find(String text, FindOptions options, Consumer<FindResult> callback) {
        String documento = browser.mainFrame().map(frame -> frame.html()).orElse("")
                .replaceAll("(?is)<(script|style)[^>]*>.*?</\\1>", " ")
                .replaceAll("<[^>]*>", " ");
        String buscado = text;
        if (!options.matchCase()) {
            documento = documento.toLowerCase();
            buscado = text.toLowerCase();
        }
        int matches = 0;
        for (int i = documento.indexOf(buscado); i >= 0 && !buscado.isEmpty(); i = documento.indexOf(buscado, i + buscado.length())) {
            matches++;
        }

        if (matches == 0) {
            selectedMatch = 0;
        } else if (!text.equals(lastText) || selectedMatch == 0) {
            selectedMatch = options.searchBackward() ? matches : 1;
        } else if (options.searchBackward()) {
            selectedMatch = selectedMatch == 1 ? matches : selectedMatch - 1;
        } else {
            selectedMatch = selectedMatch == matches ? 1 : selectedMatch + 1;
        }
        lastText = text;
        callback.accept(new FindResult(matches, selectedMatch, false));
    }

    public synchronized void stopFindingAndClearSelection() {
        lastText = null;
        selectedMatch = 0;
    }

    public void stopFindingAndKeepSelection() {
        stopFindingAndClearSelection();
    }
}
