// Stand-in de JxBrowser (stubs/jxbrowser): sustituto sin motor Chromium, escrito a partir de las llamadas del proyecto.
package com.teamdev.jxbrowser.js;

public final class ConsoleMessage {

    private final ConsoleMessageLevel level;
    private final String message;

    public ConsoleMessage(ConsoleMessageLevel level, String message) {
        this.level = level;
        this.message = message;
    }

    public ConsoleMessageLevel level() { return level; }

    public String message() { return message; }
}
