/*
 * Declares the file helpers that DefaultFileOperations implements: finding class-path resources,
 * building paths, creating directories, loading Properties, walking a directory tree through
 * FileOperation callbacks, and comparing and copying files.
 */
package com.app.text.io;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

public interface FileOperations {

    public File resourceFile(final Object obj);

    public File findOnClasspath(final String relFileName);

    public File toFile(final String path);

    public int indexOfIgnoreCase(String[] strings, String str);

    /**
     * dirname is the directory inserted between the parent of origPath and its file name.
     */
    public String siblingPath(final String origPath, final String dirname);

    public boolean makeDir(final String dirPath);

    public boolean makeDirs(final String dirPath);

    public Properties loadProperties(final String path) throws IOException;

    public boolean walkTree(final FileOperation files, final File dir) throws Exception;

    public void truncate(final String path) throws Exception;

    public boolean sameContent(final String path1, final String path2) throws IOException;

    public boolean regionEquals(byte[] b1, byte[] b2, int length);

    public void copyFileWithHeader(final String sourcePath, final String targetPath,
       final String header) throws IOException;

    public void copyFile(final String sourcePath, final String targetPath)
       throws IOException;

    public String joinPath(final String path1, final String path2);

}
