// Stand-in de JxBrowser (stubs/jxbrowser): sustituto sin motor Chromium, escrito a partir de las llamadas del proyecto.
package com.teamdev.jxbrowser.navigation.event;

import com.teamdev.jxbrowser.frame.Frame;

public final class FrameLoadFailed {

    private final Frame frame;
    private final String error;

    public FrameLoadFailed(Frame frame, String error) {
        this.frame = frame;
        this.error = error;
    }

    public Frame frame() { return frame; }

    public String error() { return error; }
}
