// Stand-in de JxBrowser (stubs/jxbrowser): sustituto sin motor Chromium, escrito a partir de las llamadas del proyecto.
package com.teamdev.jxbrowser.permission;

import com.teamdev.jxbrowser.internal.EventsAndCallbacks;

/** Permisos del engine: guarda su RequestPermissionCallback. */
public final class Permissions extends EventsAndCallbacks {
}
