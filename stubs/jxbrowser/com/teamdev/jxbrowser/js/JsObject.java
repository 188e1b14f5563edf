// Stand-in de JxBrowser (stubs/jxbrowser): sustituto sin motor Chromium, escrito a partir de las llamadas del proyecto.
package com.teamdev.jxbrowser.js;

import com.teamdev.jxbrowser.frame.Frame;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/** Objeto JavaScript de un documento; putProperty publica un objeto Java para los scripts. */
public final class JsObject {

    private final Frame frame;
    private final Scriptable object;

    public JsObject(Frame frame, Scriptable object) {
        this.frame = frame;
        this.object = object;
    }

    public void putProperty(String name, Object value) {
        synchronized (frame) {
            Context.enter();
            try {
                ScriptableObject.putProperty(object, name, Context.javaToJS(value, object));
            } finally {
                Context.exit();
            }
        }
    }

    public boolean removeProperty(String name) {
        synchronized (frame) {
            return ScriptableObject.deleteProperty(object, name);
        }
    }
}
