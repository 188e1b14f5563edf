/*
 * Declares an empty public class with no members or behaviour.
 */
package com.teamdev.jxbrowser.chromium;

public class JSObject {
}
