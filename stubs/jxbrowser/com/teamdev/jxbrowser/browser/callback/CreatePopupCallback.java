// Stand-in de JxBrowser (stubs/jxbrowser): sustituto sin motor Chromium, escrito a partir de las llamadas del proyecto.
package com.teamdev.jxbrowser.browser.callback;

public interface CreatePopupCallback {

    Response on(Params params);

    final class Params {
        private final String targetUrl;

        public Params(String targetUrl) { this.targetUrl = targetUrl; }

        public String targetUrl() { return targetUrl; }
    }

    final class Response {
        private static final Response CREATE = new Response();
        private static final Response SUPPRESS = new Response();

        private Response() { }

        public static Response create() { return CREATE; }

        public static Response suppress() { return SUPPRESS; }
    }
}
