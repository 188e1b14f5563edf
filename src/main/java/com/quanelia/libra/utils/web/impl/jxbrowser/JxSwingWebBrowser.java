/*
 * Declares an empty public class; it holds no state or behaviour.
 */
package com.quanelia.libra.utils.web.impl.jxbrowser;

public class JxSwingWebBrowser {
}
