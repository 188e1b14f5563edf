// Stand-in de JxBrowser (stubs/jxbrowser): sustituto sin motor Chromium, escrito a partir de las llamadas del proyecto.
package com.teamdev.jxbrowser.download;

public final class Download {

    private final DownloadTarget target;
    private final byte[] body;

    public Download(DownloadTarget target, byte[] body) {
        this.target = target;
        this.body = body;
    }

    public DownloadTarget target() { return target; }

    public byte[] body() { return body; }
}
