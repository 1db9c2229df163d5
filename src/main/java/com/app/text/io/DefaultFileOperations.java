/*
 * Provides file helpers built on java.io.File: finding a per-class resource along the class path,
 * building joined and sibling paths, creating directories, loading Properties, walking a directory
 * tree with callbacks, comparing two files byte by byte, and copying a file with an optional
 * header. A static initializer builds two strings once by XORing char arrays with a key that
 * repeats every five positions. The first string is appended to class-derived names in
 * resourceFile. The second is the system property key whose value findOnClasspath splits into
 * entries. parentOf builds on resourceFile, which builds on findOnClasspath.
 */
package com.app.text.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.StringTokenizer;

public class DefaultFileOperations implements FileOperations {

    /**
     * Filled once by the static block: index 0 is the suffix used by resourceFile, index 1 the
     * property key read by findOnClasspath.
     */
    private static String[] decodedStrings;

    static {
        // XOR-encoded constants
        char data1[] = ("").toCharArray();
        char data2[] = ("").toCharArray();

        // Each char is XORed with the key for its own index, and both arrays start at index 0, so
        // equal positions use equal key values.
        for (int i = 0; i < data1.length; i++) data1[i] ^= xorKey(i);
        for (int i = 0; i < data2.length; i++) data2[i] ^= xorKey(i);

        decodedStrings = new String[]{ new String(data1).intern(), new String(data2).intern() };
    }

    private static char xorKey(int index) {
        // The key cycles with period five, e.g. index 7 gives 7 % 5 = 2 and so the same value as
        // index 2.
        switch (index % 5) {
            case 0: return 0x15;
            case 1: return 'R';
            case 2: return '5';
            case 3: return 0x1A;
            default: return 'l';
        }
    }

    public String parentOf(final Object obj) {
        return resourceFile(obj).getParent();
    }

    public File resourceFile(final Object obj) {
        // Dots in the fully qualified class name become path separators, e.g. com.app.X becomes
        // com/app/X on Unix, and then the suffix is appended.
        return findOnClasspath(obj.getClass().getName().replace('.',
          File.separatorChar)+decodedStrings[0]);
    }

    public File findOnClasspath(final String relFileName) {
        // a blank property name names no class path: there is nothing to search
        if (decodedStrings[1].length() == 0) return null;
        String osClasspath = System.getProperty(decodedStrings[1]);
        // Entries are split on the platform path separator, and they are tried in order, so the
        // first entry holding an existing file wins.
        StringTokenizer st = new StringTokenizer(osClasspath, File.pathSeparator);

        while (st.hasMoreTokens()) {
            String entry = st.nextToken();
                File file = new File(entry+File.separator+relFileName);
                if (file.exists()) return file;
            // else keep looking further down.
        }
        return null;
    }

    public File toFile(final String path) {
        return new File(path);
    }

    public int indexOfIgnoreCase(String[] strings, String str) {
        for (int i = 0; i < strings.length; i++) {
            // This is a linear scan, so with duplicates the lowest matching index is returned.
            if (strings[i].equalsIgnoreCase(str)) return i;
        }
        return -1;
    }

    // Returns a new path with the given directory name inserted between the parent and the file name.
    public String siblingPath(final String origPath, final String newSiblingName) {
        File origFile = toFile(origPath);
        // For example, origPath /a/b/f.txt with name out gives /a/b/out/f.txt.
        return origFile.getParent()+File.separator+newSiblingName+File.separator+
          origFile.getName();
    }

    public boolean makeDir(final String dirPath) {
        File dir = toFile(dirPath);
        // The mkdir result is ignored and success is judged by whether a directory exists
        // afterwards, so a directory that already existed also yields true.
        dir.mkdir();
        return dir.isDirectory();
    }

    public boolean makeDirs(final String dirPath) {
        File dirs = toFile(dirPath);
        dirs.mkdirs();
        return dirs.isDirectory();
    }

    public Properties loadProperties(final String path) throws IOException {
        Properties props = new Properties();
        LineReader reader = new LineReader(path);
        props.load(reader);
        reader.close();
        return props;
    }

    // Stops with false when a file visit returns 3, when a subtree walk fails,
    // or when leaving a descended directory does not return 2.
    public boolean walkTree(final FileOperation files, final File dir) throws Exception {
        // Relative directories are refused with false before anything is listed.
        if (!dir.isAbsolute()) return false;
        String[] fileOrDirNames = dir.list();
        // list() returns null when dir is not a readable directory, which also ends the walk with
        // false.
        if (fileOrDirNames == null) return false;

        for (int i = 0; i < fileOrDirNames.length; i++) {
            // Each child is rebuilt from the parent's absolute path, so the recursive call always
            // passes the isAbsolute check.
            File fileOrDir = toFile(joinPath(dir.getAbsolutePath(), fileOrDirNames[i]));
            if (fileOrDir.isFile()) {
                if (files.apply(fileOrDir) == 3) return false;
            } else if (fileOrDir.isDirectory() && files.check(fileOrDir) == 1) {
                if (!walkTree(files, toFile(fileOrDir.getAbsolutePath()))) return false;
                // run is called only after the whole subtree is done, and it receives the entry
                // names of the parent directory, not those of the subdirectory.
                if (files.run(fileOrDir, fileOrDirNames) != 2) return false;
            }
        }
        return true;
    }

    public void truncate(final String path) throws Exception {
    }

    public boolean sameContent(final String path1, final String path2) throws IOException {
        boolean sameContent = false;
        final long length1 = toFile(path1).length(), length2 = toFile(path2).length();
        // Files of different length give false without opening either stream.
        if (length1 != length2) return sameContent;
        FileInputStream input1 = new FileInputStream(path1);
        FileInputStream input2 = new FileInputStream(path2);
        byte bs1[] = new byte[32768], bs2[] = new byte[32768];
        long totalRead = 0;
        int read1, read2;
        sameContent = true;
        // The loop ends when input1 returns 0 or -1, and each chunk from input2 must have the same
        // size as the chunk from input1, or the result is false.
        while ((read1 = input1.read(bs1, 0, bs1.length)) > 0) {
            read2 = input2.read(bs2, 0, bs2.length);
            if (read2 == read1) {
                sameContent = regionEquals(bs1, bs2, read1);
                if (sameContent) totalRead += read1;
                else break;
            }
            else {
                sameContent = false;
                break;
            }
        }
        input1.close();
        input2.close();
        // totalRead must reach the length measured at the start, e.g. two empty files never enter
        // the loop, so 0 == 0 and the result is true.
        return sameContent && length1 == totalRead;
    }

    public boolean regionEquals(final byte bs1[], final byte bs2[],
      final int length) {
        // Only the first length bytes are compared, and anything left in the arrays from earlier
        // reads is ignored.
        for (int i = 0; i < length; i++) {
            if (bs1[i] != bs2[i]) {
                return false;
            }
        }
        return true;
    }

    public void copyFileWithHeader(final String sourcePath, final String targetPath,
      final String header) throws IOException {
        FileInputStream fis = new FileInputStream(sourcePath);
        FileOutputStream fos = new FileOutputStream(targetPath);
        if (header != null) {
            int headerLength = header.length();
            byte[] headerBytes = new byte[headerLength];
            // This getBytes overload keeps the low eight bits of each char, one byte per char, so
            // the header is written without any charset encoding.
            header.getBytes(0, headerLength, headerBytes, 0);
            fos.write(headerBytes, 0, headerLength);
        }
        byte bs[] = new byte[32768];
        int read;
        while ((read = fis.read(bs, 0, bs.length)) > 0) {
            fos.write(bs, 0, read);
        }
        fis.close();
        fos.close();
    }

    public void copyFile(final String sourcePath, final String targetPath)
      throws IOException {
        copyFileWithHeader(sourcePath, targetPath, null);
    }

    public String joinPath(final String path1, final String path2) {
        // The two parts are joined with the platform separator and nothing else, so a trailing
        // separator on path1 leaves a doubled separator.
        return path1+File.separator+path2;
    }

}
