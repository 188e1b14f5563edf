// Stand-in de JxBrowser (stubs/jxbrowser): sustituto sin motor Chromium, escrito a partir de las llamadas del proyecto.
package com.teamdev.jxbrowser.download;

public final class DownloadTarget {

    private final String suggestedFileName;

    public DownloadTarget(String suggestedFileName) {
        this.suggestedFileName = suggestedFileName;
    }

    public String suggestedFileName() { return suggestedFileName; }
}
