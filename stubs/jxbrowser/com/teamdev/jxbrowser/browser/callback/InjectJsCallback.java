// Stand-in de JxBrowser (stubs/jxbrowser): sustituto sin motor Chromium, escrito a partir de las llamadas del proyecto.
package com.teamdev.jxbrowser.browser.callback;

import com.teamdev.jxbrowser.frame.Frame;

/** Se llama con el marco principal antes de ejecutar los scripts del documento. */
public interface InjectJsCallback {

    Response on(Params params);

    final class Params {
        private final Frame frame;

        public Params(Frame frame) { this.frame = frame; }

        public Frame frame() { return frame; }
    }

    final class Response {
        private static final Response PROCEED = new Response();

        private Response() { }

        public static Response proceed() { return PROCEED; }
    }
}
