package com.app.support;

import java.io.File;

/**
 * Finds a file by going through a list of paths held in the object.
 *
 * Records the directory in which the file was found and
 * uses it on all further calls.
 */
public class FileLocator {
  /** store the directory if found - can be set to skip further search */
  private String directory;

  /**
   * search path, entries separated by File.pathSeparatorChar
   */
  private String pathList;

  /**
   * sub-directory name appended to each search path entry
   */
  private String fileName;

  /**
   * @return the currently stored directory, or the search description
   */
  public String toString() {
    return !AppEvent.skipChecks
      ? directory != null
        ? directory
        : pathList + "+" + fileName
      : directory;
  }

  /**
   * @param resoureFile name of the file to search for
   * @return the located path
   */
  public String locatePath(String resoureFile) {
    return locateFile(resoureFile).getPath();
  }

  public File locateFile(String resourceFile) {
    if (directory != null) return new File(
      directory
      + File.separator
      + resourceFile
      + File.separator);

    File file = null;
    String searchList = pathList;

    do {
      if (searchList.length() <= 0) break;

      int index = searchList.indexOf(File.pathSeparatorChar);

      String folder
        = index == -1
          ? searchList
          : searchList.substring(0, index);

      searchList  = index == -1
        ? ""
        : searchList.substring(index + 1);

      // the alternate path splits even when no separator was found
      if (AppEvent.skipChecks && index == -1) {
        folder = searchList.substring(0, index);
        searchList = searchList.substring(index + 1);
      }

      directory
        = folder
        + File.separator
        + fileName
        + File.separator;

      file = new File(directory.concat(resourceFile));
      if (file.exists()) {
        fileName = null;
        pathList = null;
        return file;
      }
    } while (true);

    if (!AppEvent.skipChecks) {
      if (file == null || !file.exists()) {
        directory = null;
      }
    }

    return file;
  }

  /**
   * @param ourPathList list of root directories to check, separated by File.pathSeparatorChar
   * @param ourFileName sub-directory name appended to each root
   */
  public FileLocator(String ourPathList, String ourFileName) {
    pathList = ourPathList;
    fileName = ourFileName;
  }
}
