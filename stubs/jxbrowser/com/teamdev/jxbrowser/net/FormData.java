// Stand-in de JxBrowser (stubs/jxbrowser): sustituto sin motor Chromium, escrito a partir de las llamadas del proyecto.
package com.teamdev.jxbrowser.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Pares de un formulario enviado por POST. */
public final class FormData {

    private final List<Pair> pairs;

    private FormData(List<Pair> pairs) {
        this.pairs = Collections.unmodifiableList(new ArrayList<>(pairs));
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /** Los pares codificados como application/x-www-form-urlencoded, por ejemplo a=1&b=2. */
    public String toUrlEncoded() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Pair pair : pairs) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(pair.key(), "UTF-8")).append('=').append(URLEncoder.encode(pair.value(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException ex) {
            throw new IllegalStateException(ex);
        }
        return sb.toString();
    }

    public static final class Builder {
        private final List<Pair> pairs = new ArrayList<>();

        private Builder() { }

        public Builder addPair(Pair pair) { pairs.add(pair); return this; }

        public FormData build() { return new FormData(pairs); }
    }

    public static final class Pair {
        private final String key;
        private final String value;

        private Pair(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public static Pair of(String key, String value) {
            return new Pair(key, value);
        }

        public String key() { return key; }

        public String value() { return value; }
    }
}
