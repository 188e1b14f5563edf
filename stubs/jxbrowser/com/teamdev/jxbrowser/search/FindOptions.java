// Stand-in de JxBrowser (stubs/jxbrowser): sustituto sin motor Chromium, escrito a partir de las llamadas del proyecto.
package com.teamdev.jxbrowser.search;

public final class FindOptions {

    private final boolean searchBackward;
    private final boolean matchCase;

    private FindOptions(Builder builder) {
        this.searchBackward = builder.searchBackward;
        this.matchCase = builder.matchCase;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public boolean searchBackward() { return searchBackward; }

    public boolean matchCase() { return matchCase; }

    public static final class Builder {
        private boolean searchBackward;
        private boolean matchCase;

        private Builder() { }

        public Builder searchBackward(boolean value) { searchBackward = value; return this; }

        public Builder matchCase(boolean value) { matchCase = value; return this; }

        public FindOptions build() { return new FindOptions(this); }
    }
}
