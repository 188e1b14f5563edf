// Stand-in de JxBrowser (stubs/jxbrowser): sustituto sin motor Chromium, escrito a partir de las llamadas del proyecto.
package com.teamdev.jxbrowser.frame;

import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.browser.event.ConsoleMessageReceived;
import com.teamdev.jxbrowser.js.ConsoleMessage;
import com.teamdev.jxbrowser.js.ConsoleMessageLevel;
import com.teamdev.jxbrowser.js.JsObject;

import java.util.function.Consumer;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.Wrapper;

/**
 * Marco con su documento. Los scripts se evalúan con Rhino en un ámbito propio del documento cuyo
 * objeto global es window. Un error de script no se lanza: devuelve null y emite un mensaje de
 * consola de nivel error.
 */
public final class Frame {

    private final Browser browser;
    private final String html;
    private final ScriptableObject window;

    public Frame(Browser browser, String html) {
        this.browser = browser;
        this.html = html;
        Context cx = enter();
        try {
            window = cx.initStandardObjects();
            window.put("window", window, window);
        } finally {
            Context.exit();
        }
    }

    /** Entra en un contexto Rhino interpretado; el llamador debe salir con Context.exit(). */
    public static Context enter() {
        Context cx = Context.enter();
        cx.setOptimizationLevel(-1);
        cx.setLanguageVersion(Context.VERSION_ES6);
        return cx;
    }

    public Browser browser() { return browser; }

    public boolean isMain() { return true; }

    public String html() { return html; }

    public synchronized Object executeJavaScript(String script) {
        Context cx = enter();
        try {
            return toJava(cx.evaluateString(window, script, browser.url(), 1, null));
        } catch (RhinoException ex) {
            browser.fire(new ConsoleMessageReceived(new ConsoleMessage(ConsoleMessageLevel.LEVEL_ERROR, ex.getMessage())));
            return null;
        } finally {
            Context.exit();
        }
    }

    public void executeJavaScript(String script, Consumer<Object> callback) {
        callback.accept(executeJavaScript(script));
    }

    private Object toJava(Object value) {
        if (value == null || value instanceof Undefined) {
            return null;
        }
        if (value instanceof Wrapper) {
            return ((Wrapper) value).unwrap();
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof CharSequence) {
            return value.toString();
        }
        if (value instanceof Scriptable) {
            return new JsObject(this, (Scriptable) value);
        }
        return value;
    }
}
