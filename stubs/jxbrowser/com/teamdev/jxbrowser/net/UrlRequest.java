// Stand-in de JxBrowser (stubs/jxbrowser): sustituto sin motor Chromium, escrito a partir de las llamadas del proyecto.
package com.teamdev.jxbrowser.net;

public final class UrlRequest {

    private final String url;

    public UrlRequest(String url) {
        this.url = url;
    }

    public String url() { return url; }
}
