package chess.vendo.clases;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Lista los archivos de una carpeta cuyo nombre termina con la extension indicada.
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
     * Devuelve un arreglo vacio si la carpeta no existe o no se puede leer.
     */
    public File[] filter() {
        File[] archivos = new File(carpeta).listFiles(this);
        return archivos != null ? archivos : new File[0];
    }
}
