/*
 * Converts values between Java and AWT on one side and the JxBrowser engine API on the other: a
 * Locale becomes an engine Language or a hyphenated tag, a numeric zoom step becomes a ZoomLevel,
 * an HTML string becomes a base64 data URL, and engine key events become AWT key events. Key
 * conversion is layered: toKeyEventAWT reads the modifier flags, gets the key code from
 * toKeyCodeAWT and the event id from toKeyEventTypeAWT, then builds the AWT event. Both lookups
 * return -1 when no branch matches, and an unmatched key code makes toKeyEventAWT return null.
 * Every method is static and the class keeps no mutable state.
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

public class JxBrowser8Utils {
	
	public static final String LICENSE_KEY = "YOUR_JXBROWSER_LICENSE_KEY";
	
	/**
	 * 
	 * @param locale
	 * @return One of constant values from {@link Language}
	 */
	public static Language locale2JxBrowserLanguage ( Locale locale ) {

		// Spanish (Spain) is returned whenever the Chromium code matches no branch below.
		Language jxBrowserLang = Language.SPANISH_SPAIN;
		
		// Only the code returned here decides the result; the Locale itself is not inspected
		// again. Its regional codes ("pt_BR") are compared in their hyphen form ("pt-BR").
		String chromiumLang = ChromiumUtils.locale2ChromiumLanguage( locale ).replace( "_", "-" );

		// Comparisons ignore case, so "EN-us" matches "en-US", and a bare "en" gives ENGLISH_US.
		// Other regional entries must match the whole tag, so a bare "pt" falls through to the
		// Spanish default.
		if( "am".equalsIgnoreCase( chromiumLang ) ) {
			jxBrowserLang = Language.AMHARIC;
		} else if ( "ar".equalsIgnoreCase( chromiumLang ) ) {
			jxBrowserLang = Language.ARABIC;
		} else if ( "bg".equalsIgnoreCase( chromiumLang ) ) {
			jxBrowserLang = Language.BULGARIAN;
		} else if ( "bn".equalsIgnoreCase( chromiumLang ) ) {
			jxBrowserLang = Language.BENGALI;
		} else if ( "ca".equalsIgnoreCase( chromiumLang ) ) {
			jxBrowserLang = Language.CATALAN;
		} else if ( "da".equalsIgnoreCase( chromiumLang ) ) {
			jxBrowserLang = Language.DANISH;
		} else if ( "de".equalsIgnoreCase( chromiumLang ) ) {
			jxBrowserLang = Language.GERMAN;
		} else if ( "el".equalsIgnoreCase( chromiumLang ) ) {
			jxBrowserLang = Language.GREEK;
		} else if ( "en-GB".equalsIgnoreCase( chromiumLang ) ) {
			jxBrowserLang = Language.ENGLISH_UK;
		} else if ( "en".equalsIgnoreCase( chromiumLang ) || "en-US".equalsIgnoreCase( chromiumLang ) ) {
			jxBrowserLang = Language.ENGLISH_US;
		} else if ( "es".equalsIgnoreCase( chromiumLang ) ) {
			// This branch yields the same value as the default, so a caller cannot tell a plain
			// "es" from a code that matched nothing.
			jxBrowserLang = Language.SPANISH_SPAIN;
		} else if ( "es-419".equalsIgnoreCase( chromiumLang ) ) {
			jxBrowserLang = Language.SPANISH_LATIN_AMERICA;
		} else if ( "et".equalsIgnoreCase( chromiumLang ) ) {
			jxBrowserLang = Language.ESTONIAN;
		} else if ( "fi".equalsIgnoreCase( chromiumLang ) ) {
			jxBrowserLang = Language.FINNISH;
		} else if ( "fil".equalsIgnoreCase( chromiumLang ) ) {
			jxBrowserLang = Language.FILIPINO;
		} else if ( "fr".equalsIgnoreCase( chromiumLang ) ) {
			jxBrowserLang = Language.FRENCH;
		} else if ( "gu".equalsIgnoreCase( chromiumLang ) ) {
			jxBrowserLang = Language.GUJARATI;
		} else if ( "he".equalsIgnoreCase( chromiumLang ) ) {
			jxBrowserLang = Language.HEBREW;
		} else if ( "hi".equalsIgnoreCase( chromiumLang ) ) {
			jxBrowserLang = Language.HINDI;
		} else if ( "hr".equalsIgnoreCase( chromiumLang ) ) {
			jxBrowserLang = Language.CROATIAN;
		} else if ( "hu".equalsIgnoreCase( chromiumLang ) ) {
			jxBrowserLang = Language.HUNGARIAN;
		} else if ( "id".equalsIgnoreCase( chromiumLang ) ) {
			jxBrowserLang = Language.INDONESIAN;
		} else if ( "it".equalsIgnoreCase( chromiumLang ) ) {
			jxBrowserLang = Language.ITALIAN;
		} else if ( "ja".equalsIgnoreCase( chromiumLang ) ) {
			jxBrowserLang = Language.JAPANESE;
		} else if ( "kn".equalsIgnoreCase( chromiumLang ) ) {
			jxBrowserLang = Language.KANNADA;
		} else if ( "ko".equalsIgnoreCase( chromiumLang ) ) {
			jxBrowserLang = Language.KOREAN;
		} else if ( "lt".equalsIgnoreCase( chromiumLang ) ) {
			jxBrowserLang = Language.LITHUANIAN;
		} else if ( "ml".equalsIgnoreCase( chromiumLang ) ) {
			jxBrowserLang = Language.MALAYALAM;
		} else if ( "mr".equalsIgnoreCase( chromiumLang ) ) {
			jxBrowserLang = Language.MARATHI;
		} else if ( "ms".equalsIgnoreCase( chromiumLang ) ) {
			jxBrowserLang = Language.MALAY;
		} else if ( "nb".equalsIgnoreCase( chromiumLang ) ) {
			jxBrowserLang = Language.NORWEGIAN;
		} else if ( "pl".equalsIgnoreCase( chromiumLang ) ) {
			jxBrowserLang = Language.POLISH;
		} else if ( "pt-BR".equalsIgnoreCase( chromiumLang ) ) {
			jxBrowserLang = Language.PORTUGUESE_BRAZIL;
		} else if ( "pt-PT".equalsIgnoreCase( chromiumLang ) ) {
			jxBrowserLang = Language.PORTUGUESE_PORTUGAL;
		} else if ( "ro".equalsIgnoreCase( chromiumLang ) ) {
			jxBrowserLang = Language.ROMANIAN;
		} else if ( "ru".equalsIgnoreCase( chromiumLang ) ) {
			jxBrowserLang = Language.RUSSIAN;
		} else if ( "sk".equalsIgnoreCase( chromiumLang ) ) {
			jxBrowserLang = Language.SLOVAK;
		} else if ( "sl".equalsIgnoreCase( chromiumLang ) ) {
			jxBrowserLang = Language.SLOVENIAN;
		} else if ( "sr".equalsIgnoreCase( chromiumLang ) ) {
			jxBrowserLang = Language.SERBIAN;
		} else if ( "sv".equalsIgnoreCase( chromiumLang ) ) {
			jxBrowserLang = Language.SWEDISH;
		} else if ( "sw".equalsIgnoreCase( chromiumLang ) ) {
			jxBrowserLang = Language.SWAHILI;
		} else if ( "ta".equalsIgnoreCase( chromiumLang ) ) {
			jxBrowserLang = Language.TAMIL;
		} else if ( "te".equalsIgnoreCase( chromiumLang ) ) {
			jxBrowserLang = Language.TELUGU;
		} else if ( "th".equalsIgnoreCase( chromiumLang ) ) {
			jxBrowserLang = Language.THAI;
		} else if ( "tr".equalsIgnoreCase( chromiumLang ) ) {
			jxBrowserLang = Language.TURKISH;
		} else if ( "uk".equalsIgnoreCase( chromiumLang ) ) {
			jxBrowserLang = Language.UKRAINIAN;
		} else if ( "vi".equalsIgnoreCase( chromiumLang ) ) {
			jxBrowserLang = Language.VIETNAMESE;
		} else if ( "zh-CN".equalsIgnoreCase( chromiumLang ) ) {
			jxBrowserLang = Language.CHINESE;
		} else if ( "zh-TW".equalsIgnoreCase( chromiumLang ) ) {
			jxBrowserLang = Language.CHINESE_TAIWAN;
		}	 
		
		// Never null: the default is set before the chain and each branch assigns a named
		// constant.
		return jxBrowserLang;
		
	}


	/**
	 * Builds a tag from Locale.toString() by turning each underscore into a hyphen:
	 * Locale("en","US") gives "en-US", a language-only Locale gives just "fr", and a variant is
	 * kept as a further part, so "es_ES_TRADITIONAL" becomes "es-ES-TRADITIONAL". A null locale
	 * throws NullPointerException.
	 */
	public static String locale2DictionarytName( Locale locale ) {
		return locale.toString().replace("_", "-");
	}
	
	/**
	 * Maps a zoom step to a factor of 1 plus a quarter per step: 0 gives 1.0, 2 gives 1.5, -1
	 * gives 0.75 and 0.5 gives 1.125. Steps of -4 or lower give 0 or a negative factor, which is
	 * handed to ZoomLevel.of as is.
	 */
	public static ZoomLevel getZoomLevel( double zoom ) {
		return ZoomLevel.of( 1 + (zoom * 0.25) );
	}
	
	
	/**
	 * Maps the engine event's subtype to the matching AWT event id by instanceof tests. Any other
	 * subtype, and a null event since instanceof is false for null, gives -1; toKeyEventAWT passes
	 * this value on without checking it.
	 */
	public static int toKeyEventTypeAWT( KeyEvent keyEvent ) {

		int keyEventTypeAWT = -1;
		
		if( keyEvent instanceof KeyPressed ) {	
			keyEventTypeAWT = java.awt.event.KeyEvent.KEY_PRESSED;
		} else if ( keyEvent instanceof KeyReleased ) {	
			keyEventTypeAWT = java.awt.event.KeyEvent.KEY_RELEASED;
		} else if ( keyEvent instanceof KeyTyped ) {	
			keyEventTypeAWT = java.awt.event.KeyEvent.KEY_TYPED;
		}

		return keyEventTypeAWT;
		
	}
	
	/**
	 * Looks the engine key code's number up in one if-else chain and returns the AWT VK_ constant
	 * of the first branch that matches, or -1 when none does. A null keyCode throws
	 * NullPointerException at the first getNumber() call. Example: 13 gives VK_ENTER, 144 gives
	 * VK_NUM_LOCK, 186 gives -1.
	 */
	public static int toKeyCodeAWT( KeyCode keyCode ) {
		
		int keyCodeAWT = -1;
		
		if ( keyCode.getNumber() == 13 ) {
			keyCodeAWT = java.awt.event.KeyEvent.VK_ENTER;
		} else if ( keyCode.getNumber() == 8 ) {
			keyCodeAWT = java.awt.event.KeyEvent.VK_BACK_SPACE;
		} else if  (keyCode.getNumber() == 9 ) {
			keyCodeAWT = java.awt.event.KeyEvent.VK_TAB;
		} else if  (keyCode.getNumber() == 3) {
			keyCodeAWT = java.awt.event.KeyEvent.VK_CANCEL;
		} else if  (keyCode.getNumber() == 12) {
			keyCodeAWT = java.awt.event.KeyEvent.VK_CLEAR;
		} else if  (keyCode.getNumber() == 17) {
			keyCodeAWT = java.awt.event.KeyEvent.VK_CONTROL;
		} else if  (keyCode.getNumber() == 18) {
			keyCodeAWT = java.awt.event.KeyEvent.VK_ALT;
		} else if  (keyCode.getNumber() == 16) {
			keyCodeAWT = java.awt.event.KeyEvent.VK_SHIFT;
		} else if  (keyCode.getNumber() == 160) { 
			keyCodeAWT = java.awt.event.KeyEvent.VK_SHIFT; // VK_SHIFT  
		} else if  (keyCode.getNumber() == 161) {
			keyCodeAWT = java.awt.event.KeyEvent.VK_SHIFT; //VK_SHIFT
		} else if  (keyCode.getNumber() == 19) {
			keyCodeAWT = java.awt.event.KeyEvent.VK_PAUSE;
		} else if  (keyCode.getNumber() == 20) {
			keyCodeAWT = java.awt.event.KeyEvent.VK_CAPS_LOCK;
		} else if  (keyCode.getNumber() == 27 ) {
			keyCodeAWT = java.awt.event.KeyEvent.VK_ESCAPE;
		} else if  (keyCode.getNumber() == 32) {
			keyCodeAWT = java.awt.event.KeyEvent.VK_SPACE;
		} else if  (keyCode.getNumber() == 33) {
			keyCodeAWT = java.awt.event.KeyEvent.VK_PAGE_UP;
		} else if  (keyCode.getNumber() == 34){
			keyCodeAWT = java.awt.event.KeyEvent.VK_PAGE_DOWN;
		} else if  (keyCode.getNumber() == 35)  {
			keyCodeAWT = java.awt.event.KeyEvent.VK_END;
		} else if  (keyCode.getNumber() == 36) {
			keyCodeAWT = java.awt.event.KeyEvent.VK_HOME;
		} else if  (keyCode.getNumber() == 37) {
			keyCodeAWT = java.awt.event.KeyEvent.VK_LEFT;
		} else if  (keyCode.getNumber() == 38) {
			keyCodeAWT = java.awt.event.KeyEvent.VK_UP;
		} else if  (keyCode.getNumber() == 39) {
			keyCodeAWT = java.awt.event.KeyEvent.VK_RIGHT;
		} else if  (keyCode.getNumber() == 40) {
			keyCodeAWT = java.awt.event.KeyEvent.VK_DOWN;
		} else if  (keyCode.getNumber() == 188) // ,
		{
			keyCodeAWT = java.awt.event.KeyEvent.VK_COMMA;
		} else if  (keyCode.getNumber() == 189) {
			keyCodeAWT = java.awt.event.KeyEvent.VK_MINUS;
		} else if  (keyCode.getNumber() == 190) {
			keyCodeAWT = java.awt.event.KeyEvent.VK_PERIOD;
		} else if  (keyCode.getNumber() == 48) {
			keyCodeAWT = java.awt.event.KeyEvent.VK_0;
		} else if  (keyCode.getNumber() == 49) {
			keyCodeAWT = java.awt.event.KeyEvent.VK_1;
		} else if  (keyCode.getNumber() == 50) {
			keyCodeAWT = java.awt.event.KeyEvent.VK_2;
		} else if  (keyCode.getNumber() == 51) {
			keyCodeAWT = java.awt.event.KeyEvent.VK_3;
		} else if  (keyCode.getNumber() == 52) {
			keyCodeAWT = java.awt.event.KeyEvent.VK_4;
		} else if  (keyCode.getNumber() == 53) {
			keyCodeAWT = java.awt.event.KeyEvent.VK_5;
		} else if  (keyCode.getNumber() == 54)  {
			keyCodeAWT = java.awt.event.KeyEvent.VK_6;
		} else if  (keyCode.getNumber() == 55) {
			keyCodeAWT = java.awt.event.KeyEvent.VK_7;
		} else if  (keyCode.getNumber() == 56) {
			keyCodeAWT = java.awt.event.KeyEvent.VK_8;
		} else if  (keyCode.getNumber() == 57) {
			keyCodeAWT = java.awt.event.KeyEvent.VK_9;
		} else if  (keyCode.getNumber() == 65) {
			keyCodeAWT = java.awt.event.KeyEvent.VK_A;
		} else if  (keyCode.getNumber() == 66) {
			keyCodeAWT = java.awt.event.KeyEvent.VK_B;
		} else if  (keyCode.getNumber() == 67) {
			keyCodeAWT = java.awt.event.KeyEvent.VK_C;
		} else if  (keyCode.getNumber() == 68) {
			keyCodeAWT = java.awt.event.KeyEvent.VK_D;
		} else if  (keyCode.getNumber() == 69) {
			keyCodeAWT = java.awt.event.KeyEvent.VK_E;
		} else if  (keyCode.getNumber() == 70) {
			keyCodeAWT = java.awt.event.KeyEvent.VK_F;
		} else if  (keyCode.getNumber() == 71) {
			keyCodeAWT = java.awt.event.KeyEvent.VK_G;
		} else if  (keyCode.getNumber() == 72) {
			keyCodeAWT = java.awt.event.KeyEvent.VK_H;
		} else if  (keyCode.getNumber() == 73) {
			keyCodeAWT = java.awt.event.KeyEvent.VK_I;
		} else if  (keyCode.getNumber() == 74) {
			keyCodeAWT = java.awt.event.KeyEvent.VK_J;
		} else if  (keyCode.getNumber() == 75) {
			keyCodeAWT = java.awt.event.KeyEvent.VK_K;
		} else if  (keyCode.getNumber() == 76) {
			keyCodeAWT = java.awt.event.KeyEvent.VK_L;
		} else if  (keyCode.getNumber() == 77) {
			keyCodeAWT = java.awt.event.KeyEvent.VK_M;
		} else if  (keyCode.getNumber() == 78) {
			keyCodeAWT = java.awt.event.KeyEvent.VK_N;
		} else if  (keyCode.getNumber() == 79) {
			keyCodeAWT = java.awt.event.KeyEvent.VK_O;
		} else if  (keyCode.getNumber() == 80) {
			keyCodeAWT = java.awt.event.KeyEvent.VK_P;
		} else if  (keyCode.getNumber() == 81) {
			keyCodeAWT = java.awt.event.KeyEvent.VK_Q;
		} else if  (keyCode.getNumber() == 82) {
			keyCodeAWT = java.awt.event.KeyEvent.VK_R;
		} else if  (keyCode.getNumber() == 83) { 
			keyCodeAWT = java.awt.event.KeyEvent.VK_S;
		} else if  (keyCode.getNumber() == 84) {
			keyCodeAWT = java.awt.event.KeyEvent.VK_T;
		} else if  (keyCode.getNumber() == 85) {
			keyCodeAWT = java.awt.event.KeyEvent.VK_U;
		} else if  (keyCode.getNumber() == 86) {
			keyCodeAWT = java.awt.event.KeyEvent.VK_V;
		} else if  (keyCode.getNumber() == 87) {
			keyCodeAWT = java.awt.event.KeyEvent.VK_W;
		} else if  (keyCode.getNumber() == 88) {
			keyCodeAWT = java.awt.event.KeyEvent.VK_X;
		} else if  (keyCode.getNumber() == 89) {
			keyCodeAWT = java.awt.event.KeyEvent.VK_Y;
		} else if  (keyCode.getNumber() == 90) {
			keyCodeAWT = java.awt.event.KeyEvent.VK_Z;
		} else if  (keyCode.getNumber() == 96) { 
			keyCodeAWT = java.awt.event.KeyEvent.VK_NUMPAD0;
		} else if  (keyCode.getNumber() == 97) {
			keyCodeAWT = java.awt.event.KeyEvent.VK_NUMPAD1;
		} else if  (keyCode.getNumber() == 98) {
			keyCodeAWT = java.awt.event.KeyEvent.VK_NUMPAD2;
		} else if  (keyCode.getNumber() == 99) {
			keyCodeAWT = java.awt.event.KeyEvent.VK_NUMPAD3;
		} else if  (keyCode.getNumber() == 100) {
			keyCodeAWT = java.awt.event.KeyEvent.VK_NUMPAD4;
		} else if  (keyCode.getNumber() == 101) {
			keyCodeAWT = java.awt.event.KeyEvent.VK_NUMPAD5;
		} else if  (keyCode.getNumber() == 102){
			keyCodeAWT = java.awt.event.KeyEvent.VK_NUMPAD6;
		} else if  (keyCode.getNumber() == 103) {
			keyCodeAWT = java.awt.event.KeyEvent.VK_NUMPAD7;
		} else if  (keyCode.getNumber() == 104) {
			keyCodeAWT = java.awt.event.KeyEvent.VK_NUMPAD8;
		} else if  (keyCode.getNumber() == 105) {
			keyCodeAWT = java.awt.event.KeyEvent.VK_NUMPAD9;
		} else if  (keyCode.getNumber() == 106) {
			keyCodeAWT = java.awt.event.KeyEvent.VK_MULTIPLY;
		} else if  (keyCode.getNumber() == 107) {
			keyCodeAWT = java.awt.event.KeyEvent.VK_ADD;
		} else if  (keyCode.getNumber() == 108) { //DOH! check this
			keyCodeAWT = java.awt.event.KeyEvent.VK_SEPARATOR;
		} else if  (keyCode.getNumber() == 109) {
			keyCodeAWT = java.awt.event.KeyEvent.VK_SUBTRACT;
		} else if  (keyCode.getNumber() == 110) {
			keyCodeAWT = java.awt.event.KeyEvent.VK_DECIMAL;
		} else if  (keyCode.getNumber() == 111) { 
			keyCodeAWT = java.awt.event.KeyEvent.VK_DIVIDE;
		} else if  (keyCode.getNumber() == 46) { //supr 
			keyCodeAWT = java.awt.event.KeyEvent.VK_DELETE;
		} else if  (keyCode.getNumber() == 144) {
			keyCodeAWT = java.awt.event.KeyEvent.VK_NUM_LOCK;
		} else if  (keyCode.getNumber() == 145) {
			keyCodeAWT = java.awt.event.KeyEvent.VK_SCROLL_LOCK;
		} else if  (keyCode.getNumber() == 112 ) {
			keyCodeAWT = java.awt.event.KeyEvent.VK_F1;
		} else if  (keyCode.getNumber() == 113)  {
			keyCodeAWT = java.awt.event.KeyEvent.VK_F2;
		} else if  (keyCode.getNumber() == 114) {
			keyCodeAWT = java.awt.event.KeyEvent.VK_F3;
		} else if  (keyCode.getNumber() == 115) {
			keyCodeAWT = java.awt.event.KeyEvent.VK_F4;
		} else if  (keyCode.getNumber() == 116) {
			keyCodeAWT = java.awt.event.KeyEvent.VK_F5;
		} else if  (keyCode.getNumber() == 117) {
			keyCodeAWT = java.awt.event.KeyEvent.VK_F6;
		} else if  (keyCode.getNumber() == 118) {
			keyCodeAWT = java.awt.event.KeyEvent.VK_F7;
		} else if  (keyCode.getNumber() == 119) {
			keyCodeAWT = java.awt.event.KeyEvent.VK_F8;
		} else if  (keyCode.getNumber() == 120) {
			keyCodeAWT = java.awt.event.KeyEvent.VK_F9;
		} else if  (keyCode.getNumber() == 121) {
			keyCodeAWT = java.awt.event.KeyEvent.VK_F10;
		} else if  (keyCode.getNumber() == 122) {
			keyCodeAWT = java.awt.event.KeyEvent.VK_F11;
		} else if  (keyCode.getNumber() == 123) {
			keyCodeAWT = java.awt.event.KeyEvent.VK_F12;
		} else if  (keyCode.getNumber() == 124 ){ 
			keyCodeAWT = java.awt.event.KeyEvent.VK_F13;
		} else if  (keyCode.getNumber() == 125) {
			keyCodeAWT = java.awt.event.KeyEvent.VK_F14;
		} else if  (keyCode.getNumber() == 126){ 
			keyCodeAWT = java.awt.event.KeyEvent.VK_F15;
		} else if  (keyCode.getNumber() == 127) {
			keyCodeAWT = java.awt.event.KeyEvent.VK_F16;
		} else if  (keyCode.getNumber() == 128) {
			keyCodeAWT = java.awt.event.KeyEvent.VK_F17;
		} else if  (keyCode.getNumber() == 129) {
			keyCodeAWT = java.awt.event.KeyEvent.VK_F18;
		} else if  (keyCode.getNumber() == 130) {
			keyCodeAWT = java.awt.event.KeyEvent.VK_F19;
		} else if  (keyCode.getNumber() == 131) {
			keyCodeAWT = java.awt.event.KeyEvent.VK_F20;
		} else if  (keyCode.getNumber() == 132) {
			keyCodeAWT = java.awt.event.KeyEvent.VK_F21;
		} else if  (keyCode.getNumber() == 133) {
			keyCodeAWT = java.awt.event.KeyEvent.VK_F22;
		} else if  (keyCode.getNumber() == 134) {
			keyCodeAWT = java.awt.event.KeyEvent.VK_F23;
		} else if  (keyCode.getNumber() == 135) {
			keyCodeAWT = java.awt.event.KeyEvent.VK_F24;
		} else if  (keyCode.getNumber() == 42) {
			keyCodeAWT = java.awt.event.KeyEvent.VK_PRINTSCREEN;
		} else if  (keyCode.getNumber() == 47) {
			keyCodeAWT = java.awt.event.KeyEvent.VK_HELP;
		} else if  (keyCode.getNumber() == 45) {
			keyCodeAWT = java.awt.event.KeyEvent.VK_INSERT;
		} else if  (keyCode.getNumber() == 33) {
			keyCodeAWT = java.awt.event.KeyEvent.VK_HELP;
		} else if  (keyCode.getNumber() == 91) {
			keyCodeAWT = java.awt.event.KeyEvent.VK_WINDOWS;
		} else if  (keyCode.getNumber() == 92){
			keyCodeAWT = java.awt.event.KeyEvent.VK_WINDOWS;
		} else if  (keyCode.getNumber() == 24) {
			keyCodeAWT = java.awt.event.KeyEvent.VK_FINAL;
		} else if  (keyCode.getNumber() == 28) {
			keyCodeAWT = java.awt.event.KeyEvent.VK_CONVERT;
		} else if  (keyCode.getNumber() == 29){ 
			keyCodeAWT = java.awt.event.KeyEvent.VK_NONCONVERT;
		} else if  (keyCode.getNumber() == 30) {
			keyCodeAWT = java.awt.event.KeyEvent.VK_ACCEPT;
		} else if  (keyCode.getNumber() == 31){ 
			keyCodeAWT = java.awt.event.KeyEvent.VK_MODECHANGE;
		} else if  (keyCode.getNumber() == 21) {
			keyCodeAWT = java.awt.event.KeyEvent.VK_KANA;
		} else if  (keyCode.getNumber() == 25) {
			keyCodeAWT = java.awt.event.KeyEvent.VK_KANJI;
		} 
		
		// -1 comes back for any number without a branch, so a caller must test for it before using
		// the value as a VK_ constant, as toKeyEventAWT does.
		return keyCodeAWT;

		
		
	}
	
	/**
	 * Builds an AWT KeyEvent from an engine key event, with source as its source component, or
	 * returns null when toKeyCodeAWT finds no AWT code for the key. The timestamp is taken from
	 * System.currentTimeMillis() at conversion time, not from the engine event.
	 */
	public static java.awt.event.KeyEvent toKeyEventAWT( Component source, KeyEvent keyEvent ) {
		
		java.awt.event.KeyEvent keyEventAWT = null;
		
		// Each engine modifier flag adds its AWT extended mask independently; for example Ctrl and
		// Shift held together give CTRL_DOWN_MASK | SHIFT_DOWN_MASK, that is 128 | 64 = 192, and
		// no flags leave 0.
		int modifiers = 0;
		if ( keyEvent.keyModifiers().isAltDown() )
			modifiers |= java.awt.event.InputEvent.ALT_DOWN_MASK;
		if ( keyEvent.keyModifiers().isAltGraphDown() )
			modifiers |= java.awt.event.InputEvent.ALT_GRAPH_DOWN_MASK;
		if ( keyEvent.keyModifiers().isControlDown() )
			modifiers |= java.awt.event.InputEvent.CTRL_DOWN_MASK;
		if ( keyEvent.keyModifiers().isMetaDown() )
			modifiers |= java.awt.event.InputEvent.META_DOWN_MASK;
		if ( keyEvent.keyModifiers().isShiftDown() )
			modifiers |= java.awt.event.InputEvent.SHIFT_DOWN_MASK;

		// Computed once and reused both for the key code and for the key char of the new event.
		int keyCodeAWT = toKeyCodeAWT( keyEvent.keyCode() );
		
		// Only the key code is tested here; the event type is passed on exactly as
		// toKeyEventTypeAWT returns it. AWT requires VK_UNDEFINED as the code of a typed key.
		if( keyCodeAWT != -1 ) {
			// The key char is the AWT code cast to char, so VK_A (65) gives 'A', VK_1 (49) gives
			// '1' and VK_ENTER (10) gives '\n'.
			keyEventAWT = new java.awt.event.KeyEvent( 
					source , 
					toKeyEventTypeAWT ( keyEvent ) ,
					System.currentTimeMillis(),
					modifiers,
					keyEvent instanceof KeyTyped ? java.awt.event.KeyEvent.VK_UNDEFINED : keyCodeAWT ,
					(char) keyCodeAWT
			);				
		}
		
		// Null when the key had no AWT code, so callers must check before using the event.
		return keyEventAWT;
	}
	
	
	
	
	/**
	 * Wraps an HTML string in a data URL that carries the whole page inline: the text is encoded
	 * as UTF-8 bytes and then as standard base64. A null html throws NullPointerException; an
	 * empty one gives just the prefix "data:text/html;base64,".
	 */
	public static String getHtml2Url( String html ) {
		// Example: "<p>" is the bytes 3C 70 3E, which base64 turns into "PHA+"; the standard
		// alphabet can also emit '/' and '=' padding.
		String base64Html = Base64.getEncoder().encodeToString( html.getBytes(StandardCharsets.UTF_8) );
		return  "data:text/html;base64," + base64Html; 

	}
	
	
}
