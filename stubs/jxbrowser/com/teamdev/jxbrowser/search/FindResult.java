// Stand-in de JxBrowser (stubs/jxbrowser): sustituto sin motor Chromium, escrito a partir de las llamadas del proyecto.
package com.teamdev.jxbrowser.search;

public final class FindResult {

    private final int numberOfMatches;
    private final int selectedMatch;
    private final boolean searching;

    public FindResult(int numberOfMatches, int selectedMatch, boolean searching) {
        this.numberOfMatches = numberOfMatches;
        this.selectedMatch = selectedMatch;
        this.searching = searching;
    }

    public int numberOfMatches() { return numberOfMatches; }

    /** Desde 1; 0 sin coincidencias. */
    public int selectedMatch() { return selectedMatch; }

    public boolean isSearching() { return searching; }
}
