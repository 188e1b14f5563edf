// Stand-in de JxBrowser (stubs/jxbrowser): sustituto sin motor Chromium, escrito a partir de las llamadas del proyecto.
package com.teamdev.jxbrowser.net.callback;

import com.teamdev.jxbrowser.net.UrlRequest;
import com.teamdev.jxbrowser.net.UrlRequestJob;

public interface InterceptUrlRequestCallback {

    Response on(Params params);

    final class Params {
        private final UrlRequest urlRequest;

        public Params(UrlRequest urlRequest) { this.urlRequest = urlRequest; }

        public UrlRequest urlRequest() { return urlRequest; }

        public UrlRequestJob newUrlRequestJob(UrlRequestJob.Options options) {
            return new UrlRequestJob(options);
        }
    }

    final class Response {
        private final UrlRequestJob job;

        private Response(UrlRequestJob job) { this.job = job; }

        public static Response proceed() { return new Response(null); }

        public static Response intercept(UrlRequestJob job) { return new Response(job); }

        /** El job que sirve la petición; null si no se intercepta. */
        public UrlRequestJob job() { return job; }
    }
}
