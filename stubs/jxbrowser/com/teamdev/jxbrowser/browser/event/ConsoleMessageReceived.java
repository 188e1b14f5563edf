// Stand-in de JxBrowser (stubs/jxbrowser): sustituto sin motor Chromium, escrito a partir de las llamadas del proyecto.
package com.teamdev.jxbrowser.browser.event;

import com.teamdev.jxbrowser.js.ConsoleMessage;

public final class ConsoleMessageReceived {

    private final ConsoleMessage consoleMessage;

    public ConsoleMessageReceived(ConsoleMessage consoleMessage) {
        this.consoleMessage = consoleMessage;
    }

    public ConsoleMessage consoleMessage() { return consoleMessage; }
}
