/*
 * Converts values between Java/AWT and JxBrowser 9 forms. It maps a Locale to a browser UI
 * Language and to a dictionary name, a zoom step to a ZoomLevel, and JxBrowser key events to AWT
 * key events. It also turns HTML text into a base64 data URL. Every method is static and keeps no
 * state, so the calls can be made in any order. toKeyEventAWT builds on the other two key helpers:
 * it collects the modifier masks, maps the key code with toKeyCodeAWT and the event kind with
 * toKeyEventTypeAWT, and builds an event only when the key code has a mapping.
 */
package com.quanelia.libra.utils.web.impl.jxbrowser;

import com.quanelia.libra.utils.web.ChromiumUtils;
import com.teamdev.jxbrowser.engine.Language;
import com.teamdev.jxbrowser.ui.KeyCode;
import com.teamdev.jxbrowser.ui.event.KeyEvent;
import com.teamdev.jxbrowser.ui.event.KeyPressed;
import com.teamdev.jxbrowser.ui.event.KeyReleased;
import com.teamdev.jxbrowser.ui.event.KeyTyped;
import com.teamdev.jxbrowser.zoom.ZoomLevel;

import java.awt.Component;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Locale;

/**
 * JxBrowser 9 Utilities.
 *
 */
public class JxBrowser9Utils {

    /**
     * JxBrowser 9 LICENSE KEY
     */
    public static final String LICENSE_KEY =
            "YOUR_JXBROWSER_LICENSE_KEY";

    /**
     * Mapping from Java Locale to JxBrowser9 Language.
     * <p>
     * The Locale is first converted to a chromium language code.
     * </p>
     * @param value       Java Locale.
     *
     * @return JxBrowser9 Language
     */
    public static Language locale2JxBrowserLanguage(Locale value){
        //Default language
        Language result = Language.SPANISH_SPAIN;

        //Get ChromiumLanguage from Java Locale
        // ChromiumUtils writes regional codes with an underscore ("pt_BR"); they are compared here
        // in their hyphen form ("pt-BR").
        String language = ChromiumUtils.locale2ChromiumLanguage(value).replace("_", "-");

        // Matching is exact apart from case. "EN-us" matches the en-US branch and a bare "en"
        // gives ENGLISH_US, but no other prefix matching is done, so a bare "pt" or "zh", or a
        // regional form not listed here, matches nothing and keeps the Spanish default.
        if("am".equalsIgnoreCase(language)){
            // Each branch compares the whole hyphenated code, so the order of the branches does
            // not matter for correctness. At most one branch can match a given string, and the
            // first match ends the chain.
            result = Language.AMHARIC;
        }
        else if("ar".equalsIgnoreCase(language)){
            result = Language.ARABIC;
        }
        else if("bg".equalsIgnoreCase(language)){
            result = Language.BULGARIAN;
        }
        else if("bn".equalsIgnoreCase(language)){
            result = Language.BENGALI;
        }
        else if("ca".equalsIgnoreCase(language)){
            result = Language.CATALAN;
        }
        else if("da".equalsIgnoreCase(language)){
            result = Language.DANISH;
        }
        else if("de".equalsIgnoreCase(language)){
            result = Language.GERMAN;
        }
        else if("el".equalsIgnoreCase(language)){
            result = Language.GREEK;
        }
        else if("en-GB".equalsIgnoreCase(language)){
            // "en-GB" gets its own branch, while a bare "en" is grouped with "en-US" below. An
            // English locale with no region therefore resolves to US English, not UK English.
            result = Language.ENGLISH_UK;
        }
        else if("en".equalsIgnoreCase(language) || "en-US".equalsIgnoreCase(language)){
            result = Language.ENGLISH_US;
        }
        else if("es".equalsIgnoreCase(language)){
            // This gives the same value as the default set above, so a bare "es" and an unmatched
            // code both end up as SPANISH_SPAIN. Only "es-419" below gives a different Spanish
            // variant.
            result = Language.SPANISH_SPAIN;
        }
        else if("es-419".equalsIgnoreCase(language)){
            // "419" is the numeric region code for Latin America. It must appear after the hyphen
            // exactly as written, so a country-specific form such as "es-MX" does not reach this
            // branch.
            result = Language.SPANISH_LATIN_AMERICA;
        }
        else if("et".equalsIgnoreCase(language)){
            result = Language.ESTONIAN;
        }
        else if("fi".equalsIgnoreCase(language)){
            result = Language.FINNISH;
        }
        else if("fil".equalsIgnoreCase(language)){
            // This is the only three-letter code in the chain. A caller that produces "tl" for
            // Filipino does not match it.
            result = Language.FILIPINO;
        }
        else if("fr".equalsIgnoreCase(language)){
            result = Language.FRENCH;
        }
        else if("gu".equalsIgnoreCase(language)){
            result = Language.GUJARATI;
        }
        else if("he".equalsIgnoreCase(language)){
            // Only "he" is accepted here. Java's legacy Hebrew code "iw" is not listed, so it is
            // handled according to whatever string ChromiumUtils returns for that Locale.
            result = Language.HEBREW;
        }
        else if("hi".equalsIgnoreCase(language)){
            result = Language.HINDI;
        }
        else if("hr".equalsIgnoreCase(language)){
            result = Language.CROATIAN;
        }
        else if("hu".equalsIgnoreCase(language)){
            result = Language.HUNGARIAN;
        }
        else if("id".equalsIgnoreCase(language)){
            result = Language.INDONESIAN;
        }
        else if("it".equalsIgnoreCase(language)){
            result = Language.ITALIAN;
        }
        else if("ja".equalsIgnoreCase(language)){
            result = Language.JAPANESE;
        }
        else if("kn".equalsIgnoreCase(language)){
            result = Language.KANNADA;
        }
        else if("ko".equalsIgnoreCase(language)){
            result = Language.KOREAN;
        }
        else if("lt".equalsIgnoreCase(language)){
            result = Language.LITHUANIAN;
        }
        else if("ml".equalsIgnoreCase(language)){
            result = Language.MALAYALAM;
        }
        else if("mr".equalsIgnoreCase(language)){
            result = Language.MARATHI;
        }
        else if("ms".equalsIgnoreCase(language)){
            result = Language.MALAY;
        }
        else if("nb".equalsIgnoreCase(language)){
            // Only the Bokmal code "nb" maps to NORWEGIAN. A generic "no" or the Nynorsk "nn"
            // falls through to the Spanish default.
            result = Language.NORWEGIAN;
        }
        else if("pl".equalsIgnoreCase(language)){
            result = Language.POLISH;
        }
        else if("pt-BR".equalsIgnoreCase(language)){
            // Portuguese is matched only by region. "pt-BR" and "pt-PT" are the two accepted
            // forms, compared ignoring case, so "PT-br" also selects Brazil.
            result = Language.PORTUGUESE_BRAZIL;
        }
        else if("pt-PT".equalsIgnoreCase(language)){
            result = Language.PORTUGUESE_PORTUGAL;
        }
        else if("ro".equalsIgnoreCase(language)){
            result = Language.ROMANIAN;
        }
        else if("ru".equalsIgnoreCase(language)){
            result = Language.RUSSIAN;
        }
        else if("sk".equalsIgnoreCase(language)){
            result = Language.SLOVAK;
        }
        else if("sl".equalsIgnoreCase(language)){
            result = Language.SLOVENIAN;
        }
        else if("sr".equalsIgnoreCase(language)){
            result = Language.SERBIAN;
        }
        else if("sv".equalsIgnoreCase(language)){
            result = Language.SWEDISH;
        }
        else if("sw".equalsIgnoreCase(language)){
            result = Language.SWAHILI;
        }
        else if("ta".equalsIgnoreCase(language)){
            result = Language.TAMIL;
        }
        else if("te".equalsIgnoreCase(language)){
            result = Language.TELUGU;
        }
        else if("th".equalsIgnoreCase(language)){
            result = Language.THAI;
        }
        else if("tr".equalsIgnoreCase(language)){
            result = Language.TURKISH;
        }
        else if("uk".equalsIgnoreCase(language)){
            result = Language.UKRAINIAN;
        }
        else if("vi".equalsIgnoreCase(language)){
            result = Language.VIETNAMESE;
        }
        else if("zh-CN".equalsIgnoreCase(language)){
            // Simplified and traditional Chinese are told apart only by the region suffix "CN" or
            // "TW", not by a script subtag.
            result = Language.CHINESE;
        }
        else if("zh-TW".equalsIgnoreCase(language)){
            result = Language.CHINESE_TAIWAN;
        }

        // The result is never left unset, because it starts as a fixed enum constant and each
        // branch only replaces it with another constant.
        return result;
    }


    /**
     * Get JxBrowser9 dictionary name from Java Locale.
     *
     * @param value       Java Locale.
     *
     * @return JxBrowser9 dictionary name
     */
    public static String locale2DictionarytName(Locale value){
        // The result is built from Locale.toString with every underscore replaced, not only the
        // first. For example, new Locale("en", "US") gives "en_US", which becomes "en-US", and a
        // variant such as "de_DE_POSIX" becomes "de-DE-POSIX". A null Locale throws
        // NullPointerException at the toString call.
        return value.toString().replace("_", "-");
    }


    /**
     * Map an HTML zoom step to the equivalent JxBrowser 9 Zoom level (each step is 25%).
     *
     * @param value zoom step
     *
     * @return ZoomLevel object
     */
    public static ZoomLevel getZoomLevel(double value){
        // Step 0 gives a factor of 1.0 (100%), step 2 gives 1.0 + 0.5 = 1.5, and step -1 gives
        // 0.75. Fractional steps are accepted as well: step 0.5 gives 1.125. The factor reaches 0
        // at step -4; this method puts no bounds on the result and leaves that to ZoomLevel.of.
        return ZoomLevel.of(1.0 + value * 0.25);
    }

    /**
     * Map JxBrowser Key event to AWT key type event.
     *
     * @param value Key event to map
     *
     * @return AWT KeyEvent type
     */
    public static int toKeyEventTypeAWT(KeyEvent value){

        // -1 is the value returned when the event is none of the three handled subtypes. Because
        // instanceof is false for null, a null event also returns -1 rather than throwing.
        int result = -1;

        // Each subtype is tested with instanceof, so the mapping depends on the runtime class of
        // the event. Any subclass of one of these three types is treated the same way as its
        // parent.
        if(value instanceof KeyPressed){
            result = java.awt.event.KeyEvent.KEY_PRESSED;
        }
        else if(value instanceof KeyReleased){
            result = java.awt.event.KeyEvent.KEY_RELEASED;
        }
        else if(value instanceof KeyTyped){
            result = java.awt.event.KeyEvent.KEY_TYPED;
        }

        return result;
    }

    /**
     * Map JxBrowser Key to AWT keycode type.
     *
     * @param value Key code to map
     *
     * @return AWT KeyEvent keycode type, or -1 if unmapped
     */
    public static int toKeyCodeAWT(KeyCode value){

        // -1 is the sentinel for "no AWT equivalent". toKeyEventAWT checks for exactly this value
        // to decide whether to build an event, so an unmapped key must keep returning -1.
        int result = -1;
        // Keys are compared by their numeric code, not by object identity, so any two KeyCode
        // values that share a number map the same way. A null argument throws NullPointerException
        // here on value.number().
        if(value.number() == KeyCode.KEY_CODE_RETURN.number()) {
            result = java.awt.event.KeyEvent.VK_ENTER;
        }else if(value.number() == KeyCode.KEY_CODE_BACK.number()) {
            result = java.awt.event.KeyEvent.VK_BACK_SPACE;
        }else if(value.number() == KeyCode.KEY_CODE_TAB.number()) {
            result = java.awt.event.KeyEvent.VK_TAB;
        }else if(value.number() == KeyCode.KEY_CODE_CANCEL.number()) {
            result = java.awt.event.KeyEvent.VK_CANCEL;
        }else if(value.number() == KeyCode.KEY_CODE_CLEAR.number()) {
            result = java.awt.event.KeyEvent.VK_CLEAR;
        }else if(value.number() == KeyCode.KEY_CODE_CONTROL.number()) {
            result = java.awt.event.KeyEvent.VK_CONTROL;
        }else if(value.number() == KeyCode.KEY_CODE_MENU.number()) {
            // MENU is the Windows virtual-key name for the Alt key, which is why it maps to VK_ALT
            // and not to a context-menu key.
            result = java.awt.event.KeyEvent.VK_ALT;
        }else if(value.number() == KeyCode.KEY_CODE_SHIFT.number()) {
            result = java.awt.event.KeyEvent.VK_SHIFT;
        }else if(value.number() == KeyCode.KEY_CODE_LSHIFT.number()) {
            // The left and right Shift keys both collapse to VK_SHIFT, so the AWT event no longer
            // records which side was pressed.
            result = java.awt.event.KeyEvent.VK_SHIFT;
        }else if(value.number() == KeyCode.KEY_CODE_RSHIFT.number()) {
            result = java.awt.event.KeyEvent.VK_SHIFT;
        }else if(value.number() == KeyCode.KEY_CODE_PAUSE.number()) {
            result = java.awt.event.KeyEvent.VK_PAUSE;
        }else if(value.number() == KeyCode.KEY_CODE_CAPITAL.number()) {
            // CAPITAL is the Windows virtual-key name for Caps Lock. In the same way, PRIOR and
            // NEXT further down correspond to Page Up and Page Down.
            result = java.awt.event.KeyEvent.VK_CAPS_LOCK;
        }else if(value.number() == KeyCode.KEY_CODE_ESCAPE.number()) {
            result = java.awt.event.KeyEvent.VK_ESCAPE;
        }else if(value.number() == KeyCode.KEY_CODE_SPACE.number()) {
            result = java.awt.event.KeyEvent.VK_SPACE;
        }else if(value.number() == KeyCode.KEY_CODE_PRIOR.number()) {
            result = java.awt.event.KeyEvent.VK_PAGE_UP;
        }else if(value.number() == KeyCode.KEY_CODE_NEXT.number()) {
            result = java.awt.event.KeyEvent.VK_PAGE_DOWN;
        }else if(value.number() == KeyCode.KEY_CODE_END.number()) {
            result = java.awt.event.KeyEvent.VK_END;
        }else if(value.number() == KeyCode.KEY_CODE_HOME.number()) {
            result = java.awt.event.KeyEvent.VK_HOME;
        }else if(value.number() == KeyCode.KEY_CODE_LEFT.number()) {
            result = java.awt.event.KeyEvent.VK_LEFT;
        }else if(value.number() == KeyCode.KEY_CODE_UP.number()) {
            result = java.awt.event.KeyEvent.VK_UP;
        }else if(value.number() == KeyCode.KEY_CODE_RIGHT.number()) {
            result = java.awt.event.KeyEvent.VK_RIGHT;
        }else if(value.number() == KeyCode.KEY_CODE_DOWN.number()) {
            result = java.awt.event.KeyEvent.VK_DOWN;
        }else if(value.number() == KeyCode.KEY_CODE_OEM_COMMA.number()) {
            // Only comma, minus and period are mapped among the punctuation keys. Any other
            // punctuation key has no branch and yields -1, so toKeyEventAWT produces no event for
            // it.
            result = java.awt.event.KeyEvent.VK_COMMA;
        }else if(value.number() == KeyCode.KEY_CODE_OEM_MINUS.number()) {
            result = java.awt.event.KeyEvent.VK_MINUS;
        }else if(value.number() == KeyCode.KEY_CODE_OEM_PERIOD.number()) {
            result = java.awt.event.KeyEvent.VK_PERIOD;
        }else if(value.number() == KeyCode.KEY_CODE_0.number()) {
            // The top-row digits map to VK_0 through VK_9. The numeric keypad digits further down
            // map to the separate VK_NUMPAD constants, so the two sets of digits stay distinct in
            // AWT.
            result = java.awt.event.KeyEvent.VK_0;
        }else if(value.number() == KeyCode.KEY_CODE_1.number()) {
            result = java.awt.event.KeyEvent.VK_1;
        }else if(value.number() == KeyCode.KEY_CODE_2.number()) {
            result = java.awt.event.KeyEvent.VK_2;
        }else if(value.number() == KeyCode.KEY_CODE_3.number()) {
            result = java.awt.event.KeyEvent.VK_3;
        }else if(value.number() == KeyCode.KEY_CODE_4.number()) {
            result = java.awt.event.KeyEvent.VK_4;
        }else if(value.number() == KeyCode.KEY_CODE_5.number()) {
            result = java.awt.event.KeyEvent.VK_5;
        }else if(value.number() == KeyCode.KEY_CODE_6.number()) {
            result = java.awt.event.KeyEvent.VK_6;
        }else if(value.number() == KeyCode.KEY_CODE_7.number()) {
            result = java.awt.event.KeyEvent.VK_7;
        }else if(value.number() == KeyCode.KEY_CODE_8.number()) {
            result = java.awt.event.KeyEvent.VK_8;
        }else if(value.number() == KeyCode.KEY_CODE_9.number()) {
            result = java.awt.event.KeyEvent.VK_9;
        }else if(value.number() == KeyCode.KEY_CODE_A.number()) {
            result = java.awt.event.KeyEvent.VK_A;
        }else if(value.number() == KeyCode.KEY_CODE_B.number()) {
            result = java.awt.event.KeyEvent.VK_B;
        }else if(value.number() == KeyCode.KEY_CODE_C.number()) {
            result = java.awt.event.KeyEvent.VK_C;
        }else if(value.number() == KeyCode.KEY_CODE_D.number()) {
            result = java.awt.event.KeyEvent.VK_D;
        }else if(value.number() == KeyCode.KEY_CODE_E.number()) {
            result = java.awt.event.KeyEvent.VK_E;
        }else if(value.number() == KeyCode.KEY_CODE_F.number()) {
            result = java.awt.event.KeyEvent.VK_F;
        }else if(value.number() == KeyCode.KEY_CODE_G.number()) {
            result = java.awt.event.KeyEvent.VK_G;
        }else if(value.number() == KeyCode.KEY_CODE_H.number()) {
            result = java.awt.event.KeyEvent.VK_H;
        }else if(value.number() == KeyCode.KEY_CODE_I.number()) {
            result = java.awt.event.KeyEvent.VK_I;
        }else if(value.number() == KeyCode.KEY_CODE_J.number()) {
            result = java.awt.event.KeyEvent.VK_J;
        }else if(value.number() == KeyCode.KEY_CODE_K.number()) {
            result = java.awt.event.KeyEvent.VK_K;
        }else if(value.number() == KeyCode.KEY_CODE_L.number()) {
            result = java.awt.event.KeyEvent.VK_L;
        }else if(value.number() == KeyCode.KEY_CODE_M.number()) {
            result = java.awt.event.KeyEvent.VK_M;
        }else if(value.number() == KeyCode.KEY_CODE_N.number()) {
            result = java.awt.event.KeyEvent.VK_N;
        }else if(value.number() == KeyCode.KEY_CODE_O.number()) {
            result = java.awt.event.KeyEvent.VK_O;
        }else if(value.number() == KeyCode.KEY_CODE_P.number()) {
            result = java.awt.event.KeyEvent.VK_P;
        }else if(value.number() == KeyCode.KEY_CODE_Q.number()) {
            result = java.awt.event.KeyEvent.VK_Q;
        }else if(value.number() == KeyCode.KEY_CODE_R.number()) {
            result = java.awt.event.KeyEvent.VK_R;
        }else if(value.number() == KeyCode.KEY_CODE_S.number()) {
            result = java.awt.event.KeyEvent.VK_S;
        }else if(value.number() == KeyCode.KEY_CODE_T.number()) {
            result = java.awt.event.KeyEvent.VK_T;
        }else if(value.number() == KeyCode.KEY_CODE_U.number()) {
            result = java.awt.event.KeyEvent.VK_U;
        }else if(value.number() == KeyCode.KEY_CODE_V.number()) {
            result = java.awt.event.KeyEvent.VK_V;
        }else if(value.number() == KeyCode.KEY_CODE_W.number()) {
            result = java.awt.event.KeyEvent.VK_W;
        }else if(value.number() == KeyCode.KEY_CODE_X.number()) {
            result = java.awt.event.KeyEvent.VK_X;
        }else if(value.number() == KeyCode.KEY_CODE_Y.number()) {
            result = java.awt.event.KeyEvent.VK_Y;
        }else if(value.number() == KeyCode.KEY_CODE_Z.number()) {
            result = java.awt.event.KeyEvent.VK_Z;
        }else if(value.number() == KeyCode.KEY_CODE_NUMPAD0.number()) {
            // Numpad keys keep their own AWT codes. For example, keypad 5 gives VK_NUMPAD5, not
            // VK_5, so code that handles digits must check both groups.
            result = java.awt.event.KeyEvent.VK_NUMPAD0;
        }else if(value.number() == KeyCode.KEY_CODE_NUMPAD1.number()) {
            result = java.awt.event.KeyEvent.VK_NUMPAD1;
        }else if(value.number() == KeyCode.KEY_CODE_NUMPAD2.number()) {
            result = java.awt.event.KeyEvent.VK_NUMPAD2;
        }else if(value.number() == KeyCode.KEY_CODE_NUMPAD3.number()) {
            result = java.awt.event.KeyEvent.VK_NUMPAD3;
        }else if(value.number() == KeyCode.KEY_CODE_NUMPAD4.number()) {
            result = java.awt.event.KeyEvent.VK_NUMPAD4;
        }else if(value.number() == KeyCode.KEY_CODE_NUMPAD5.number()) {
            result = java.awt.event.KeyEvent.VK_NUMPAD5;
        }else if(value.number() == KeyCode.KEY_CODE_NUMPAD6.number()) {
            result = java.awt.event.KeyEvent.VK_NUMPAD6;
        }else if(value.number() == KeyCode.KEY_CODE_NUMPAD7.number()) {
            result = java.awt.event.KeyEvent.VK_NUMPAD7;
        }else if(value.number() == KeyCode.KEY_CODE_NUMPAD8.number()) {
            result = java.awt.event.KeyEvent.VK_NUMPAD8;
        }else if(value.number() == KeyCode.KEY_CODE_NUMPAD9.number()) {
            result = java.awt.event.KeyEvent.VK_NUMPAD9;
        }else if(value.number() == KeyCode.KEY_CODE_MULTIPLY.number()) {
            result = java.awt.event.KeyEvent.VK_MULTIPLY;
        }else if(value.number() == KeyCode.KEY_CODE_ADD.number()) {
            result = java.awt.event.KeyEvent.VK_ADD;
        }else if(value.number() == KeyCode.KEY_CODE_SEPARATOR.number()) {
            result = java.awt.event.KeyEvent.VK_SEPARATOR;
        }else if(value.number() == KeyCode.KEY_CODE_SUBTRACT.number()) {
            result = java.awt.event.KeyEvent.VK_SUBTRACT;
        }else if(value.number() == KeyCode.KEY_CODE_DECIMAL.number()) {
            result = java.awt.event.KeyEvent.VK_DECIMAL;
        }else if(value.number() == KeyCode.KEY_CODE_DIVIDE.number()) {
            result = java.awt.event.KeyEvent.VK_DIVIDE;
        }else if(value.number() == KeyCode.KEY_CODE_DELETE.number()) {
            result = java.awt.event.KeyEvent.VK_DELETE;
        }else if(value.number() == KeyCode.KEY_CODE_NUMLOCK.number()) {
            result = java.awt.event.KeyEvent.VK_NUM_LOCK;
        }else if(value.number() == KeyCode.KEY_CODE_SCROLL.number()) {
            result = java.awt.event.KeyEvent.VK_SCROLL_LOCK;
        }else if(value.number() == KeyCode.KEY_CODE_F1.number()) {
            result = java.awt.event.KeyEvent.VK_F1;
        }else if(value.number() == KeyCode.KEY_CODE_F2.number()) {
            result = java.awt.event.KeyEvent.VK_F2;
        }else if(value.number() == KeyCode.KEY_CODE_F3.number()) {
            result = java.awt.event.KeyEvent.VK_F3;
        }else if(value.number() == KeyCode.KEY_CODE_F4.number()) {
            result = java.awt.event.KeyEvent.VK_F4;
        }else if(value.number() == KeyCode.KEY_CODE_F5.number()) {
            result = java.awt.event.KeyEvent.VK_F5;
        }else if(value.number() == KeyCode.KEY_CODE_F6.number()) {
            result = java.awt.event.KeyEvent.VK_F6;
        }else if(value.number() == KeyCode.KEY_CODE_F7.number()) {
            result = java.awt.event.KeyEvent.VK_F7;
        }else if(value.number() == KeyCode.KEY_CODE_F8.number()) {
            result = java.awt.event.KeyEvent.VK_F8;
        }else if(value.number() == KeyCode.KEY_CODE_F9.number()) {
            result = java.awt.event.KeyEvent.VK_F9;
        }else if(value.number() == KeyCode.KEY_CODE_F10.number()) {
            result = java.awt.event.KeyEvent.VK_F10;
        }else if(value.number() == KeyCode.KEY_CODE_F11.number()) {
            result = java.awt.event.KeyEvent.VK_F11;
        }else if(value.number() == KeyCode.KEY_CODE_F12.number()) {
            result = java.awt.event.KeyEvent.VK_F12;
        }else if(value.number() == KeyCode.KEY_CODE_F13.number()) {
            result = java.awt.event.KeyEvent.VK_F13;
        }else if(value.number() == KeyCode.KEY_CODE_F14.number()) {
            result = java.awt.event.KeyEvent.VK_F14;
        }else if(value.number() == KeyCode.KEY_CODE_F15.number()) {
            result = java.awt.event.KeyEvent.VK_F15;
        }else if(value.number() == KeyCode.KEY_CODE_F16.number()) {
            result = java.awt.event.KeyEvent.VK_F16;
        }else if(value.number() == KeyCode.KEY_CODE_F17.number()) {
            result = java.awt.event.KeyEvent.VK_F17;
        }else if(value.number() == KeyCode.KEY_CODE_F18.number()) {
            result = java.awt.event.KeyEvent.VK_F18;
        }else if(value.number() == KeyCode.KEY_CODE_F19.number()) {
            result = java.awt.event.KeyEvent.VK_F19;
        }else if(value.number() == KeyCode.KEY_CODE_F20.number()) {
            result = java.awt.event.KeyEvent.VK_F20;
        }else if(value.number() == KeyCode.KEY_CODE_F21.number()) {
            result = java.awt.event.KeyEvent.VK_F21;
        }else if(value.number() == KeyCode.KEY_CODE_F22.number()) {
            result = java.awt.event.KeyEvent.VK_F22;
        }else if(value.number() == KeyCode.KEY_CODE_F23.number()) {
            result = java.awt.event.KeyEvent.VK_F23;
        }else if(value.number() == KeyCode.KEY_CODE_F24.number()) {
            result = java.awt.event.KeyEvent.VK_F24;
        }else if(value.number() == KeyCode.KEY_CODE_PRINT.number()) {
            // PRINT is mapped to AWT's Print Screen constant. The key sent as F13 to F24 above
            // uses dedicated AWT constants, so all 24 function keys have a mapping.
            result = java.awt.event.KeyEvent.VK_PRINTSCREEN;
        }else if(value.number() == KeyCode.KEY_CODE_HELP.number()) {
            result = java.awt.event.KeyEvent.VK_HELP;
        }else if(value.number() == KeyCode.KEY_CODE_INSERT.number()) {
            result = java.awt.event.KeyEvent.VK_INSERT;
        }else if(value.number() == KeyCode.KEY_CODE_PRIOR.number()) {
            result = java.awt.event.KeyEvent.VK_HELP;
        }else if(value.number() == KeyCode.KEY_CODE_LWIN.number()) {
            // The left and right Windows keys both become the single VK_WINDOWS constant, so the
            // side is lost in the same way as with Shift.
            result = java.awt.event.KeyEvent.VK_WINDOWS;
        }else if(value.number() == KeyCode.KEY_CODE_RWIN.number()) {
            result = java.awt.event.KeyEvent.VK_WINDOWS;
        }else if(value.number() == KeyCode.KEY_CODE_FINAL.number()) {
            // The remaining branches cover input-method keys used with East Asian keyboards. Each
            // is mapped one-to-one onto the AWT constant of the same name.
            result = java.awt.event.KeyEvent.VK_FINAL;
        }else if(value.number() == KeyCode.KEY_CODE_CONVERT.number()) {
            result = java.awt.event.KeyEvent.VK_CONVERT;
        }else if(value.number() == KeyCode.KEY_CODE_NONCONVERT.number()) {
            result = java.awt.event.KeyEvent.VK_NONCONVERT;
        }else if(value.number() == KeyCode.KEY_CODE_ACCEPT.number()) {
            result = java.awt.event.KeyEvent.VK_ACCEPT;
        }else if(value.number() == KeyCode.KEY_CODE_MODECHANGE.number()) {
            result = java.awt.event.KeyEvent.VK_MODECHANGE;
        }else if(value.number() == KeyCode.KEY_CODE_KANA.number()) {
            result = java.awt.event.KeyEvent.VK_KANA;
        }else if(value.number() == KeyCode.KEY_CODE_KANJI.number()) {
            result = java.awt.event.KeyEvent.VK_KANJI;
        }

        // The result is either one of the AWT VK_ constants assigned above or the -1 sentinel.
        return result;
    }


    /**
     * Map JxBrowser Key event to AWT key event.
     *
     * @param source Java AWT Component that fires the KeyEvent
     * @param keyEvent Key event to map
     *
     * @return AWT KeyEvent, or null if the key code has no AWT equivalent
     */
    public static java.awt.event.KeyEvent toKeyEventAWT(Component source, KeyEvent keyEvent){
        // The result stays null unless the key code maps. Callers must therefore handle a null
        // return for keys that toKeyCodeAWT does not cover, even when the event itself is valid.
        java.awt.event.KeyEvent result = null;
        //Get modifiers
        int keyEventModifiers = 0;
        // Each modifier is tested independently and OR-ed into the mask using AWT's extended
        // _DOWN_MASK bits. For example, Ctrl plus Shift gives CTRL_DOWN_MASK | SHIFT_DOWN_MASK.
        if(keyEvent.keyModifiers().isAltDown()){
            keyEventModifiers |= java.awt.event.KeyEvent.ALT_DOWN_MASK;
        }
        // AltGr is reported as its own bit, separate from Alt. A key combination that sets both
        // flags carries both masks.
        if(keyEvent.keyModifiers().isAltGraphDown()){
            keyEventModifiers |= java.awt.event.KeyEvent.ALT_GRAPH_DOWN_MASK;
        }
        // Control is read independently of Meta. On platforms where JxBrowser reports Command as
        // Meta, the two stay separate bits in the AWT mask.
        if(keyEvent.keyModifiers().isControlDown()){
            keyEventModifiers |= java.awt.event.KeyEvent.CTRL_DOWN_MASK;
        }
        // Meta is added only when JxBrowser reports it as down. No modifier is inferred from the
        // key code itself, so pressing Shift alone produces VK_SHIFT without SHIFT_DOWN_MASK
        // unless the event flags it.
        if(keyEvent.keyModifiers().isMetaDown()){
            keyEventModifiers |= java.awt.event.KeyEvent.META_DOWN_MASK;
        }
        // Shift is the last modifier collected. The mask is complete before the key code is looked
        // up, so the modifier order here has no effect on the result.
        if(keyEvent.keyModifiers().isShiftDown()){
            keyEventModifiers |= java.awt.event.KeyEvent.SHIFT_DOWN_MASK;
        }

        // Get keycode
        int keyCode = toKeyCodeAWT(keyEvent.keyCode());

        //If exists
        if(keyCode != -1){

            //Create AWT event (AWT requires VK_UNDEFINED as the code of a typed key)
            result = new java.awt.event.KeyEvent(source, toKeyEventTypeAWT(keyEvent),
                    System.currentTimeMillis(), keyEventModifiers, keyEvent instanceof KeyTyped ? java.awt.event.KeyEvent.VK_UNDEFINED : keyCode, (char) keyCode);
        }

        // The event takes its type from toKeyEventTypeAWT and the current system time as its
        // timestamp. Its key character is the mapped code cast to char: for example, VK_A (65)
        // gives 'A' whether or not Shift is down.
        return result;
    }


    /**
     * Encode HTML to URL.
     *
     * @param html string to encode
     *
     * @return URL
     */
    public static String getHtml2Url(String html){

        // The HTML is first encoded as UTF-8 bytes and then as standard base64 with padding. For
        // example, "<b>" becomes the bytes 3C 62 3E and then "PGI+". A null argument throws
        // NullPointerException at getBytes.
        String base64Html = Base64.getEncoder().encodeToString(html.getBytes(StandardCharsets.UTF_8));
        // The whole page is placed inline in the URL, so the URL grows to about four thirds of the
        // UTF-8 byte length plus the fixed prefix.
        return "data:text/html;base64," + base64Html;
    }

}
