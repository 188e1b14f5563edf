// Stand-in de JxBrowser (stubs/jxbrowser): sustituto sin motor Chromium, escrito a partir de las llamadas del proyecto.
package com.teamdev.jxbrowser.spellcheck;

/** Idioma del corrector ortográfico: idioma y, opcionalmente, país. */
public final class Language {

    public static final Language SPANISH_SPAIN = of("es", "ES");
    public static final Language ENGLISH_US = of("en", "US");

    private final String language;
    private final String country;

    private Language(String language, String country) {
        this.language = language;
        this.country = country;
    }

    public static Language of(String language) {
        return new Language(language, "");
    }

    public static Language of(String language, String country) {
        return new Language(language, country);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Language && ((Language) o).language.equals(language) && ((Language) o).country.equals(country);
    }

    @Override
    public int hashCode() {
        return language.hashCode() * 31 + country.hashCode();
    }

    @Override
    public String toString() {
        return country.isEmpty() ? language : language + "-" + country;
    }
}
