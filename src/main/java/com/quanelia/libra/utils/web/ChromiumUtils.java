package com.quanelia.libra.utils.web;

import com.teamdev.jxbrowser.spellcheck.Language;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Clase de utilidades relacionadas con el navegador Chromium.
 */
public class ChromiumUtils {

    /**
     * Lenguajes existentes en Chromium.
     */
    private static final List<String> AVAILABLE_CHROMIUM_LANGUAGES = Arrays.asList(
            "de", "he", "ar", "el", "ja", "fa", "mr", "en", "uk", "es_419", "gu", "zh_CN", "kn", "nb", "am", "es", "sw", "sl",
            "pt_BR", "da", "et", "it", "bg", "sk", "pt_PT", "sr", "ms", "ta", "ml", "sv", "te", "cs", "ko", "fil", "hu", "tr",
            "pl", "zh_TW", "en_GB", "vi", "lv", "lt", "ru", "fr", "fi", "id", "nl", "th", "bn", "ro", "hr", "hi", "ca");


    /**
     * Diccionarios existentes en Chromium.
     */
    private static final List<String> AVAILABLE_CHROMIUM_DICTIONARY_NAMES = Arrays.asList(
            "af-ZA", "bg-BG", "ca-ES",
            "cs-CZ", "da-DK", "de-DE", "el-GR", "en-AU", "en-CA", "en-CA", "en-CA", "en-GB", "en-US", "et-EE", "fo-FO", "fr-FR",
            "he-IL", "hi-IN", "hr-HR", "hu-HU", "id-ID", "it-IT", "ko", "lt-LT", "lv-LV", "nb-NO", "nl-NL", "pl-PL", "pt-BR",
            "pt-PT", "ro-RO", "ru-RU", "sh", "sk-SK", "sl-SI", "sq", "sr", "sv-SE", "ta-IN", "tg-TG", "tr-TR", "uk-UA", "vi-VN"
    );

    /**
     * Convierte el locale al nombre del lenguaje utilizado internamente por Chromium.
     *
     * @param locale la configuración regional.
     * @return el nombre del lenguaje utilizado internamente por Chromium para la configuración regional.
     */
    public static String locale2ChromiumLanguage(Locale locale) {

        // Returned when the locale is null, when its language is shorter than two characters
        // (substring throws, caught below) or when no form of it is listed.
        String chromiumLang = "es";
        try {
            String tmpLanguage = locale.getLanguage();
            if (tmpLanguage != null) {
                // The regional form language_COUNTRY wins first, so "pt_BR", "en_GB" or "es_419"
                // are returned as listed. Then an exact match of the language, so codes such as
                // "fil" are kept whole rather than cut to two letters.
                if (AVAILABLE_CHROMIUM_LANGUAGES.contains(tmpLanguage + "_" + locale.getCountry())) {
                    chromiumLang = tmpLanguage + "_" + locale.getCountry();
                } else if (AVAILABLE_CHROMIUM_LANGUAGES.contains(tmpLanguage)) {
                    chromiumLang = tmpLanguage;
                } else if (AVAILABLE_CHROMIUM_LANGUAGES.contains(tmpLanguage.substring(0, 2))) {
                    // Falls back to the first two letters, so a longer code whose prefix is listed
                    // maps to that prefix.
                    chromiumLang = tmpLanguage.substring(0, 2);
                } else {
                    if (tmpLanguage.length() > 2) {
                        // Skips the character at index 2 and upper-cases the rest. For example,
                        // "zhxcn" becomes "zh_CN", and a three-letter code becomes "ab_" and never
                        // matches.
                        tmpLanguage = tmpLanguage.substring(0, 2) + "_" + tmpLanguage.substring(3).toUpperCase();
                        if (AVAILABLE_CHROMIUM_LANGUAGES.contains(tmpLanguage)) {
                            chromiumLang = tmpLanguage;
                        }
                    }
                }
            }
        } catch (Exception exc) {
            // Ante cualquier error se mantiene el lenguaje por defecto.
        }

        return chromiumLang;
    }

    /**
     * Nombre del diccionario utilizado internamente por Chromium en función de la configuración regional.
     *
     * @param locale la configuración regional.
     * @return el nombre del diccionario utilizado internamente por Chromium en función de la configuración regional.
     */
    public static String locale2ChromiumDictionaryName(Locale locale) {
        // Returned for a null locale and for any non-English locale without a listed dictionary.
        String dictionaryName = "es";
        if (locale != null) {
            String strLocale = locale.toString();
            // Locale.toString joins parts with underscores while the list uses hyphens, so "en_GB"
            // becomes "en-GB". Locales with a variant or script, such as "en-US-POSIX", never
            // match exactly.
            strLocale = strLocale.replace("_", "-");

            if (AVAILABLE_CHROMIUM_DICTIONARY_NAMES.contains(strLocale)) {
                dictionaryName = strLocale;
            } else {
                // Any unlisted English locale, such as "en-IE", falls back to US English.
                if (strLocale.startsWith("en")) {
                    dictionaryName = "en-US";
                }
            }
        }

        return dictionaryName;
    }

    /**
     * Idioma para el diccionario utilizado internamente por Chromium en función de la configuración regional.
     *
     * @param locale la configuración regional.
     * @return el idioma del diccionario utilizado internamente por Chromium en función de la configuración regional.
     */
    public static Language locale2ChromiumSpellLanguage(Locale locale) {
        // Same defaults as locale2ChromiumDictionaryName: Spanish for null or unmatched locales,
        // US English for unlisted English ones.
        Language language = Language.SPANISH_SPAIN;
        if (locale != null) {
            String strLocale = locale.toString();
            strLocale = strLocale.replace("_", "-");

            if (AVAILABLE_CHROMIUM_DICTIONARY_NAMES.contains(strLocale)) {
                // Listed names have at most one hyphen. "sh" gives Language.of("sh") and "pt-BR"
                // gives Language.of("pt", "BR").
                String[] langs = strLocale.split("-");
                if (langs.length == 1) {
                    language = Language.of(langs[0]);
                } else if (langs.length >= 2) {
                    language = Language.of(langs[0], langs[1]);
                }
            } else {
                if (strLocale.startsWith("en")) {
                    language = Language.ENGLISH_US;
                }
            }
        }

        return language;
    }


    /**
     * One minus half the scale factor. For example, 96 dpi gives 1.0, 144 dpi gives 0.75, and 192
     * dpi (or Retina at 96) gives 0.5.
     */
    public static double getScaleFactorFix() {
        return 1 - (ScreenUtils.getScreenScaleFactor() / 2);
    }
}
