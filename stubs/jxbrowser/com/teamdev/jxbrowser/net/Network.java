// Stand-in de JxBrowser (stubs/jxbrowser): sustituto sin motor Chromium, escrito a partir de las llamadas del proyecto.
package com.teamdev.jxbrowser.net;

import com.teamdev.jxbrowser.internal.EventsAndCallbacks;

/** Red del engine: guarda sus callbacks (BeforeUrlRequestCallback, VerifyCertificateCallback). */
public final class Network extends EventsAndCallbacks {
}
