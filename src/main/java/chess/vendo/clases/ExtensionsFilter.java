package chess.vendo.clases;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Lists the files of a folder whose name ends with the given extension.
 */
public class ExtensionsFilter implements FilenameFilter {

    private final String carpeta;
    private final String extension;

    public ExtensionsFilter(String carpeta, String extension) {
        this.carpeta = carpeta;
        this.extension = extension.toLowerCase();
    }

    @Override
    public boolean accept(File dir, String name) {
        return name.toLowerCase().endsWith(extension);
    }

    /**
     * Returns an empty array if the folder is missing or cannot be read.
     */
    public File[] filter() {
        File[] archivos = new File(carpeta).listFiles(this);
        return archivos != null ? archivos : new File[0];
    }
}
