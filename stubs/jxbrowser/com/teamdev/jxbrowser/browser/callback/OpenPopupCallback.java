// Stand-in de JxBrowser (stubs/jxbrowser): sustituto sin motor Chromium, escrito a partir de las llamadas del proyecto.
package com.teamdev.jxbrowser.browser.callback;

public interface OpenPopupCallback {

    Response on(Params params);

    final class Params {
    }

    final class Response {
        private static final Response PROCEED = new Response();

        private Response() { }

        public static Response proceed() { return PROCEED; }
    }
}
