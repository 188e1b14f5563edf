package com.quanelia.libra.beans.htmlplugin;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/** Bean plug-in web de Forms, para los tests: solo importa su nombre de clase. */
public class WebPlugin extends JPanel {

    private static final long serialVersionUID = 1L;

    public WebPlugin() {
        super(new BorderLayout());
    }
}
