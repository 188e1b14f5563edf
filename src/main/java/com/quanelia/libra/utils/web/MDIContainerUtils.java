package com.quanelia.libra.utils.web;

import com.quanelia.libra.saal.utils.LoggerUtils;

import java.awt.AWTEvent;
import java.awt.Component;

/**
 * Clase de utilidades relacionadas con el contenedor MDI del framework.
 */
public class MDIContainerUtils {
    /* Nombre de esta clase. */
    private static final String CLASSNAME = "MDIContainerUtils";

    /**
     * Recorre los componentes padres del componente pasado hasta encontrar el contenedor MDI del framework.
     *
     * @param c componente AWT de Java.
     * @return el contenedor MDI o null si no lo encuentra.
     */
    public static Component getMDIContainer(Component c) {
        Component mdi = null;

        LoggerUtils.log(1, CLASSNAME, "getMDIContainer", "INICIO");

        // The walk starts at c itself, so c is returned when it is the container. A null c gives
        // null at once.
        while (c != null) {
            // Matching by name needs no import of that class. Only that exact class matches, not
            // subclasses.
            if ("oracle.forms.ui.mdi.MDIContainer".equals(c.getClass().getName())) {
                mdi = c;
                break;
            } else {
                c = c.getParent();
            }
        }

        LoggerUtils.log(1, CLASSNAME, "getMDIContainer", mdi != null ? "ENCONTRADO!!" : "NO ENCONTRADO!!");

        return mdi;
    }

    /**
     * Vuelve a pintar el contenedor MDI obtenido desde el componente proporcionado.
     *
     * @param c componente AWT de Java.
     */
    public static void repaint(Component c) {

        LoggerUtils.log(1, CLASSNAME, "repaint", "INICIO");

        Component mdi = getMDIContainer(c);

        // With no container among the ancestors the call does nothing beyond logging. The same
        // holds for invalidate, validate and revalidate.
        if (mdi != null) {
            // Only the container is repainted, not c.
            mdi.repaint();
        }

        LoggerUtils.log(1, CLASSNAME, "repaint", "FIN");
    }

    /**
     * Invalida el contenedor MDI obtenido desde el componente proporcionado.
     *
     * @param c componente AWT de Java.
     */
    public static void invalidate(Component c) {

        LoggerUtils.log(1, CLASSNAME, "invalidate", "INICIO");

        Component mdi = getMDIContainer(c);

        if (mdi != null) {
            mdi.invalidate();
        }

        LoggerUtils.log(1, CLASSNAME, "invalidate", "FIN");
    }


    /**
     * Valida el contenedor MDI obtenido desde el componente proporcionado.
     *
     * @param c componente AWT de Java.
     */
    public static void validate(Component c) {

        LoggerUtils.log(1, CLASSNAME, "validate", "INICIO");

        Component mdi = getMDIContainer(c);

        if (mdi != null) {
            mdi.validate();
        }

        LoggerUtils.log(1, CLASSNAME, "validate", "FIN");
    }


    /**
     * REVALIDA el contenedor MDI obtenido desde el componente proporcionado.
     *
     * @param c componente AWT de Java.
     */
    public static void revalidate(Component c) {

        LoggerUtils.log(1, CLASSNAME, "revalidate", "INICIO");

        Component mdi = getMDIContainer(c);

        if (mdi != null) {
            mdi.revalidate();
        }

        LoggerUtils.log(1, CLASSNAME, "revalidate", "FIN");
    }

    /**
     * Propaga el evento proporcionado al contendor MDI.
     *
     * @param c componente AWT de Java.
     * @param e evento a propagar.
     */
    public static void dispatchEvent(Component c, AWTEvent e) {
        // If no container is found the event is silently dropped. This method logs nothing.
        Component mdi = getMDIContainer(c);

        if (mdi != null) {
            // The event goes to the container, not to c.
            mdi.dispatchEvent(e);
        }
    }
}
