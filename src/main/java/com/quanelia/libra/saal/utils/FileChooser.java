/*
 * JFileChooser subclass with a fluent builder that sets up one chooser instance and hands it back
 * from build. The preselected name is only stored until build, where it is resolved against the
 * current directory at that moment, so setCurrentDirectory and setCurrentFile can be called in
 * either order.
 */
package com.quanelia.libra.saal.utils;

import java.io.File;

import javax.swing.JFileChooser;

/**
 * Diálogo de selección de ficheros de la aplicación.
 */
public class FileChooser extends JFileChooser {

    private static final long serialVersionUID = 3409582640191734522L;

    public static class FileChooserBuilder {

        private final FileChooser fileChooser = new FileChooser();

        private String currentFile;

        public static FileChooserBuilder newInstance() {
            return new FileChooserBuilder();
        }

        public FileChooserBuilder setCurrentDirectory(String directorio) {
            // A null directory leaves the chooser on its default directory.
            if (directorio != null) {
                fileChooser.setCurrentDirectory(new File(directorio));
            }
            return this;
        }

        public FileChooserBuilder setMultiSelectionEnabled(boolean multiple) {
            fileChooser.setMultiSelectionEnabled(multiple);
            return this;
        }

        /** Nombre preseleccionado dentro del directorio actual (por ejemplo el de una descarga). */
        public FileChooserBuilder setCurrentFile(String nombre) {
            this.currentFile = nombre;
            return this;
        }

        public FileChooser build() {
            if (currentFile != null) {
                fileChooser.setSelectedFile(new File(fileChooser.getCurrentDirectory(), currentFile));
            }
            return fileChooser;
        }
    }
}
