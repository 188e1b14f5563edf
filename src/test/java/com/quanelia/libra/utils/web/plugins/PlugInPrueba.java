package com.quanelia.libra.utils.web.plugins;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/** Plug-in web de prueba: cuenta su paquete, no su clase. */
public class PlugInPrueba extends JPanel {

    private static final long serialVersionUID = 1L;

    public PlugInPrueba() {
        super(new BorderLayout());
    }
}
