// Stand-in de JxBrowser (stubs/jxbrowser): sustituto sin motor Chromium, escrito a partir de las llamadas del proyecto.
package com.teamdev.jxbrowser.net.callback;

public interface VerifyCertificateCallback {

    Response on(Params params);

    final class Params {
    }

    final class Response {
        private static final Response DEFAULT_ACTION = new Response();

        private Response() { }

        public static Response defaultAction() { return DEFAULT_ACTION; }
    }
}
