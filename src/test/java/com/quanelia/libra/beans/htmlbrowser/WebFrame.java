package com.quanelia.libra.beans.htmlbrowser;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/** Bean web frame de Forms, para los tests: solo importa su nombre de clase. */
public class WebFrame extends JPanel {

    private static final long serialVersionUID = 1L;

    public WebFrame() {
        super(new BorderLayout());
    }
}
