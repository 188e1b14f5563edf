// Stand-in de JxBrowser (stubs/jxbrowser): sustituto sin motor Chromium, escrito a partir de las llamadas del proyecto.
package com.teamdev.jxbrowser.browser.callback.input;

import com.teamdev.jxbrowser.ui.event.KeyPressed;

public interface PressKeyCallback {

    Response on(Params params);

    final class Params {
        private final KeyPressed event;

        public Params(KeyPressed event) { this.event = event; }

        public KeyPressed event() { return event; }
    }

    final class Response {
        private static final Response PROCEED = new Response();

        private Response() { }

        public static Response proceed() { return PROCEED; }
    }
}
