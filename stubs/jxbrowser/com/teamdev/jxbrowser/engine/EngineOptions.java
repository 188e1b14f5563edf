// Stand-in de JxBrowser (stubs/jxbrowser): sustituto sin motor Chromium, escrito a partir de las llamadas del proyecto.
package com.teamdev.jxbrowser.engine;

import com.teamdev.jxbrowser.net.Scheme;
import com.teamdev.jxbrowser.net.callback.InterceptUrlRequestCallback;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class EngineOptions {

    private final RenderingMode renderingMode;
    private final List<String> switches;
    private final Path userDataDir;
    private final Path chromiumDir;
    private final Map<Scheme, InterceptUrlRequestCallback> schemes;
    private final boolean gpuDisabled;
    private final boolean sandboxDisabled;
    private final boolean fileAccessFromFilesAllowed;

    private EngineOptions(Builder builder) {
        this.renderingMode = builder.renderingMode;
        this.switches = Collections.unmodifiableList(new ArrayList<>(builder.switches));
        this.userDataDir = builder.userDataDir;
        this.chromiumDir = builder.chromiumDir;
        this.schemes = Collections.unmodifiableMap(new LinkedHashMap<>(builder.schemes));
        this.gpuDisabled = builder.gpuDisabled;
        this.sandboxDisabled = builder.sandboxDisabled;
        this.fileAccessFromFilesAllowed = builder.fileAccessFromFilesAllowed;
    }

    public static Builder newBuilder(RenderingMode renderingMode) {
        return new Builder(renderingMode);
    }

    public RenderingMode renderingMode() { return renderingMode; }

    public List<String> switches() { return switches; }

    public Path userDataDir() { return userDataDir; }

    public Path chromiumDir() { return chromiumDir; }

    public Map<Scheme, InterceptUrlRequestCallback> schemes() { return schemes; }

    public boolean isGpuDisabled() { return gpuDisabled; }

    public boolean isSandboxDisabled() { return sandboxDisabled; }

    public boolean isFileAccessFromFilesAllowed() { return fileAccessFromFilesAllowed; }

    public static final class Builder {
        private final RenderingMode renderingMode;
        private final List<String> switches = new ArrayList<>();
        private Path userDataDir;
        private Path chromiumDir;
        private final Map<Scheme, InterceptUrlRequestCallback> schemes = new LinkedHashMap<>();
        private boolean gpuDisabled;
        private boolean sandboxDisabled;
        private boolean fileAccessFromFilesAllowed;

        private Builder(RenderingMode renderingMode) {
            this.renderingMode = renderingMode;
        }

        /**
         * The switch is only stored in the list, and Engine in this stub starts no Chromium
         * process, so it has no effect on any browser; in JxBrowser, switches are passed to the
         * Chromium process that the engine launches.
         */
        public Builder addSwitch(String value) { switches.add(value); return this; }

        public Builder disableGpu() { gpuDisabled = true; return this; }

        public Builder disableSandbox() { sandboxDisabled = true; return this; }

        public Builder userDataDir(Path value) { userDataDir = value; return this; }

        public Builder chromiumDir(Path value) { chromiumDir = value; return this; }

        public Builder allowFileAccessFromFiles() { fileAccessFromFilesAllowed = true; return this; }

        public Builder addScheme(Scheme scheme, InterceptUrlRequestCallback callback) { schemes.put(scheme, callback); return this; }

        public EngineOptions build() { return new EngineOptions(this); }
    }
}
