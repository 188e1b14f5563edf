// Stand-in de JxBrowser (stubs/jxbrowser): sustituto sin motor Chromium, escrito a partir de las llamadas del proyecto.
package com.teamdev.jxbrowser.js;

public enum ConsoleMessageLevel {
    LEVEL_VERBOSE, LEVEL_INFO, LEVEL_WARNING, LEVEL_ERROR
}
