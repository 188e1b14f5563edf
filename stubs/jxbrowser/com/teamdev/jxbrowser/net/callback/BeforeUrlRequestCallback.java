// Stand-in de JxBrowser (stubs/jxbrowser): sustituto sin motor Chromium, escrito a partir de las llamadas del proyecto.
package com.teamdev.jxbrowser.net.callback;

import com.teamdev.jxbrowser.net.UrlRequest;

public interface BeforeUrlRequestCallback {

    Response on(Params params);

    final class Params {
        private final UrlRequest urlRequest;

        public Params(UrlRequest urlRequest) { this.urlRequest = urlRequest; }

        public UrlRequest urlRequest() { return urlRequest; }
    }

    final class Response {
        private final String redirectUrl;

        private Response(String redirectUrl) { this.redirectUrl = redirectUrl; }

        public static Response proceed() { return new Response(null); }

        public static Response redirect(String url) { return new Response(url); }

        /** La URL de destino de una redirección; null para seguir. */
        public String redirectUrl() { return redirectUrl; }
    }
}
