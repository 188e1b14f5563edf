// Stand-in de JxBrowser (stubs/jxbrowser): sustituto sin motor Chromium, escrito a partir de las llamadas del proyecto.
package com.teamdev.jxbrowser.navigation;

import com.teamdev.jxbrowser.net.FormData;

public final class LoadUrlParams {

    private final String url;
    private final FormData uploadData;

    private LoadUrlParams(Builder builder) {
        this.url = builder.url;
        this.uploadData = builder.uploadData;
    }

    public static Builder newBuilder(String url) {
        return new Builder(url);
    }

    public String url() { return url; }

    /** Datos del formulario a enviar por POST; null para GET. */
    public FormData uploadData() { return uploadData; }

    public static final class Builder {
        private final String url;
        private FormData uploadData;

        private Builder(String url) { this.url = url; }

        public Builder uploadData(FormData value) { uploadData = value; return this; }

        public LoadUrlParams build() { return new LoadUrlParams(this); }
    }
}
