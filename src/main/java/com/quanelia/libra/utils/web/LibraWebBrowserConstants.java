package com.quanelia.libra.utils.web;

/**
 * Holds constants for the embedded browser.
 */
public class LibraWebBrowserConstants {

    /**
     * URL interna de autorredirección del navegador.
     */
    public static final String URL_SELF_REDIRECT = "http://self_redirect/";
}
