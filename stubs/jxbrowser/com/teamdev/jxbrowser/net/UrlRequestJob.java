// Stand-in de JxBrowser (stubs/jxbrowser): sustituto sin motor Chromium, escrito a partir de las llamadas del proyecto.
package com.teamdev.jxbrowser.net;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Respuesta que escribe quien intercepta una petición. */
public final class UrlRequestJob {

    private final Options options;
    private final ByteArrayOutputStream data = new ByteArrayOutputStream();
    private volatile boolean completed;

    public UrlRequestJob(Options options) {
        this.options = options;
    }

    public Options options() { return options; }

    /**
     * JxBrowser hands written bytes to Chromium as the response body; this stub only appends them
     * to an in-memory buffer that data() returns, and complete() only sets a flag.
     */
    public synchronized void write(byte[] bytes) {
        data.write(bytes, 0, bytes.length);
    }

    public void complete() { completed = true; }

    public boolean isCompleted() { return completed; }

    public synchronized byte[] data() { return data.toByteArray(); }

    public static final class Options {
        private final HttpStatus status;
        private final List<HttpHeader> httpHeaders;

        private Options(Builder builder) {
            this.status = builder.status;
            this.httpHeaders = Collections.unmodifiableList(new ArrayList<>(builder.httpHeaders));
        }

        public static Builder newBuilder(HttpStatus status) {
            return new Builder(status);
        }

        public HttpStatus status() { return status; }

        public List<HttpHeader> httpHeaders() { return httpHeaders; }

        public static final class Builder {
            private final HttpStatus status;
            private final List<HttpHeader> httpHeaders = new ArrayList<>();

            private Builder(HttpStatus status) { this.status = status; }

            public Builder addHttpHeader(HttpHeader header) { httpHeaders.add(header); return this; }

            public Options build() { return new Options(this); }
        }
    }
}
