package com.quanelia.libra.utils.web;

import java.awt.event.KeyEvent;

/**
 * Patrón de diseño Observador. Es el contrato de observador implicado en el patrón de diseño Observador.
 */
public interface Observer {
    /**
     * Consume el evento java awt proporcionado.
     *
     * @param keyEvent el evento java awt a consumir.
     */
    void consumeJavaAWTKeyEvent(KeyEvent keyEvent);
}
