/*
 * Runs as a background thread that turns each input file into tiled output and reports every step
 * to a callback. run() loads an optional panorama image and an optional preview image once. For
 * each input it then builds a job, attaches those images to the job's tile sink, points the shared
 * converter at an output file and executes it. Progress goes through listener.onTile(value,
 * fileIndex, kind): kind 0 carries a boolean, kinds 2 and 3 carry translated text or an integer
 * step, and kind 4 carries an ExportTask holding the status. Cancelling works by setting a flag in
 * interrupt(), which run() checks between steps and then reports the rest of the files as
 * cancelled through markRemaining.
 */
package com.ixnelix.panorama2flash.tiling;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import com.ixnelix.panorama2flash.model.AppPaths;
import com.ixnelix.panorama2flash.model.ExportTask;
import com.ixnelix.panorama2flash.model.FileGroups;
import com.ixnelix.panorama2flash.language.Translator;
import com.ixnelix.panorama2flash.pixel.PanoramaImageLoader;
import com.ixnelix.panorama2flash.pixel.PanoramaJob;
import com.ixnelix.panorama2flash.pixel.ProgressReporter;
import com.ixnelix.panorama2flash.util.ErrorLogger;
import com.ixnelix.panorama2flash.util.FileFormats;
import com.ixnelix.panorama2flash.util.ImageUtil;

public class TileWorker extends Thread {
    // Decodes the obfuscated message strings.
    static {
        // Fills a twelve-entry table from string literals. Each of the twelve blocks XORs
        // character i with a key picked by i mod 5, cycling 56, 31, 8, 32, 52, and interns the
        // result. Every block repeats the same key cycle, so a change to the scheme has to be made
        // in all twelve.
        String[] temp = new String[12];
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; ++i) {
            char c = chars[i];
            switch (i % 5) {
                case 0:
                    c = (char) (c ^ 56);
                    break;
                case 1:
                    c = (char) (c ^ 31);
                    break;
                case 2:
                    c = (char) (c ^ 8);
                    break;
                case 3:
                    c = (char) (c ^ 32);
                    break;
                default:
                    c = (char) (c ^ 52);
                    break;
            }
            chars[i] = c;
        }
        temp[0] = new String(chars).intern();
        chars = "".toCharArray();
        for (int j = 0; j < chars.length; ++j) {
            char c = chars[j];
            switch (j % 5) {
                case 0:
                    c = (char) (c ^ 56);
                    break;
                case 1:
                    c = (char) (c ^ 31);
                    break;
                case 2:
                    c = (char) (c ^ 8);
                    break;
                case 3:
                    c = (char) (c ^ 32);
                    break;
                default:
                    c = (char) (c ^ 52);
                    break;
            }
            chars[j] = c;
        }
        temp[1] = new String(chars).intern();
        chars = "".toCharArray();
        for (int k = 0; k < chars.length; ++k) {
            char c = chars[k];
            switch (k % 5) {
                case 0:
                    c = (char) (c ^ 56);
                    break;
                case 1:
                    c = (char) (c ^ 31);
                    break;
                case 2:
                    c = (char) (c ^ 8);
                    break;
                case 3:
                    c = (char) (c ^ 32);
                    break;
                default:
                    c = (char) (c ^ 52);
                    break;
            }
            chars[k] = c;
        }
        temp[2] = new String(chars).intern();
        chars = "".toCharArray();
        for (int l = 0; l < chars.length; ++l) {
            char c = chars[l];
            switch (l % 5) {
                case 0:
                    c = (char) (c ^ 56);
                    break;
                case 1:
                    c = (char) (c ^ 31);
                    break;
                case 2:
                    c = (char) (c ^ 8);
                    break;
                case 3:
                    c = (char) (c ^ 32);
                    break;
                default:
                    c = (char) (c ^ 52);
                    break;
            }
            chars[l] = c;
        }
        temp[3] = new String(chars).intern();
        chars = "".toCharArray();
        for (int i = 0; i < chars.length; ++i) {
            char c = chars[i];
            switch (i % 5) {
                case 0:
                    c = (char) (c ^ 56);
                    break;
                case 1:
                    c = (char) (c ^ 31);
                    break;
                case 2:
                    c = (char) (c ^ 8);
                    break;
                case 3:
                    c = (char) (c ^ 32);
                    break;
                default:
                    c = (char) (c ^ 52);
                    break;
            }
            chars[i] = c;
        }
        temp[4] = new String(chars).intern();
        chars = "".toCharArray();
        for (int j = 0; j < chars.length; ++j) {
            char c = chars[j];
            switch (j % 5) {
                case 0:
                    c = (char) (c ^ 56);
                    break;
                case 1:
                    c = (char) (c ^ 31);
                    break;
                case 2:
                    c = (char) (c ^ 8);
                    break;
                case 3:
                    c = (char) (c ^ 32);
                    break;
                default:
                    c = (char) (c ^ 52);
                    break;
            }
            chars[j] = c;
        }
        temp[5] = new String(chars).intern();
        chars = "".toCharArray();
        for (int k = 0; k < chars.length; ++k) {
            char c = chars[k];
            switch (k % 5) {
                case 0:
                    c = (char) (c ^ 56);
                    break;
                case 1:
                    c = (char) (c ^ 31);
                    break;
                case 2:
                    c = (char) (c ^ 8);
                    break;
                case 3:
                    c = (char) (c ^ 32);
                    break;
                default:
                    c = (char) (c ^ 52);
                    break;
            }
            chars[k] = c;
        }
        temp[6] = new String(chars).intern();
        chars = "".toCharArray();
        for (int l = 0; l < chars.length; ++l) {
            char c = chars[l];
            switch (l % 5) {
                case 0:
                    c = (char) (c ^ 56);
                    break;
                case 1:
                    c = (char) (c ^ 31);
                    break;
                case 2:
                    c = (char) (c ^ 8);
                    break;
                case 3:
                    c = (char) (c ^ 32);
                    break;
                default:
                    c = (char) (c ^ 52);
                    break;
            }
            chars[l] = c;
        }
        temp[7] = new String(chars).intern();
        chars = "".toCharArray();
        for (int i = 0; i < chars.length; ++i) {
            char c = chars[i];
            switch (i % 5) {
                case 0:
                    c = (char) (c ^ 56);
                    break;
                case 1:
                    c = (char) (c ^ 31);
                    break;
                case 2:
                    c = (char) (c ^ 8);
                    break;
                case 3:
                    c = (char) (c ^ 32);
                    break;
                default:
                    c = (char) (c ^ 52);
                    break;
            }
            chars[i] = c;
        }
        temp[8] = new String(chars).intern();
        chars = "".toCharArray();
        for (int j = 0; j < chars.length; ++j) {
            char c = chars[j];
            switch (j % 5) {
                case 0:
                    c = (char) (c ^ 56);
                    break;
                case 1:
                    c = (char) (c ^ 31);
                    break;
                case 2:
                    c = (char) (c ^ 8);
                    break;
                case 3:
                    c = (char) (c ^ 32);
                    break;
                default:
                    c = (char) (c ^ 52);
                    break;
            }
            chars[j] = c;
        }
        temp[9] = new String(chars).intern();
        chars = "".toCharArray();
        for (int k = 0; k < chars.length; ++k) {
            char c = chars[k];
            switch (k % 5) {
                case 0:
                    c = (char) (c ^ 56);
                    break;
                case 1:
                    c = (char) (c ^ 31);
                    break;
                case 2:
                    c = (char) (c ^ 8);
                    break;
                case 3:
                    c = (char) (c ^ 32);
                    break;
                default:
                    c = (char) (c ^ 52);
                    break;
            }
            chars[k] = c;
        }
        temp[10] = new String(chars).intern();
        chars = "".toCharArray();
        for (int l = 0; l < chars.length; ++l) {
            char c = chars[l];
            switch (l % 5) {
                case 0:
                    c = (char) (c ^ 56);
                    break;
                case 1:
                    c = (char) (c ^ 31);
                    break;
                case 2:
                    c = (char) (c ^ 8);
                    break;
                case 3:
                    c = (char) (c ^ 32);
                    break;
                default:
                    c = (char) (c ^ 52);
                    break;
            }
            chars[l] = c;
        }
        temp[11] = new String(chars).intern();

        // The table is assigned only after all twelve entries are built. The field declared
        // further down has no initializer, so nothing replaces this value. If an initializer were
        // added there, it would run after this block, because static initialization follows
        // textual order, and would overwrite the table. Entries are used by index only: 1 and 5
        // are printed when an image fails to load, 2, 4, 6, 7 and 11 are translated for status
        // text, and 0, 9 and 10 are compared with exception messages to choose a status.
        messages = temp;
    }

    /**
     * run() writes the literals 0 to 5 into status, and they match these constants. A null input
     * entry sets 1, a job without a source sets 2, a converter that returns false sets 3, and an
     * image load failure, an out-of-memory error or an unmatched exception sets 5. Exceptions
     * whose message equals table entry 0, 10 or 9 set 1, 2 or 4 respectively.
     */
    public static final int SUCCESS = 0;
    public static final int FILE_NOT_FOUND = 1;
    public static final int INVALID_INPUT_FORMAT = 2;
    public static final int DID_NOT_NEED_TO_CREATE = 3;
    public static final int CANCELED = 4;
    public static final int UNKNOWN_ERROR = 5;
    /**
     * Shared by every iteration and never reset at the start of a file. A value set earlier stays
     * in place until a later step overwrites it. For example, a failed preview load sets 5, and
     * that 5 remains for a file whose converter throws an IOException, because that catch leaves
     * status alone.
     */
    private int status = 0;
    /**
     * Snapshot taken in the constructor, so files added to the groups later are not seen by this
     * worker. Individual entries may be null, and run() checks each index.
     */
    private File[] files = null;
    private String inputName = null;
    private File outputFile = null;
    /**
     * A new listener is created for each file and bound to the file's index. It is handed to the
     * converter as its reporter.
     */
    private TileProgressListener tileTask;
    private TileCallback listener;
    /**
     * Field initializers run before the constructor body, so this is already set when the
     * constructor reads the input files from it.
     */
    private FileGroups fileLister = AppPaths.getFileGroups();
    /**
     * One converter is reused for every file. Each iteration resets its reporter, progress
     * reporter, output file and name before calling execute().
     */
    private DefaultConverter tileSet = new DefaultConverter();
    private ProgressReporter tileSink = null;
    private PanoramaJob imageSlicer = null;
    /**
     * Loaded once at the start of run() and shared by all files. It stays null if the file is
     * absent or fails to load.
     */
    private BufferedImage panoramaImage = null;
    private BufferedImage previewImage = null;
    /**
     * Set only by interrupt(). run() checks it before each file and after each step within a file.
     */
    private boolean interrupted = false;
    private static String[] messages;

    /**
     * Priority 4 is one below Thread.NORM_PRIORITY (5), so this worker yields to normal-priority
     * threads such as the UI.
     */
    public TileWorker(TileCallback listener) {
        this.files = this.fileLister.getInputFiles();
        this.listener = listener;
        this.setPriority(4);
    }

    /**
     * Returns the same instance that run() configures and executes, so callers see its current
     * per-file settings.
     */
    public DefaultConverter getTileSet() {
        return this.tileSet;
    }

    @Override
    public void run() {
        try {
            // Only OutOfMemoryError is caught at this level. Any other runtime exception from
            // setup or the loop ends the thread, after the outer finally flushes the error log.
            int fileCount = this.files.length;
            File panoramaPath = AppPaths.getPanoramaFile();
            File previewPath = AppPaths.getPreviewFile();
            int panoramaMaxSize = AppPaths.getPanoramaMaxSize();
            int previewMaxSize = AppPaths.getPreviewMaxSize();
            if (panoramaPath != null) {
                if (panoramaPath.exists()) {
                    try {
                        // Image mode 1 reads the file with ImageIO; any other mode uses
                        // PanoramaImageLoader. If ImageIO finds no reader for the format it
                        // returns null, and the image is then treated as absent.
                        if (ImageUtil.getImageMode() == 1) {
                            this.panoramaImage = ImageIO.read(panoramaPath);
                        } else {
                            this.panoramaImage = PanoramaImageLoader.loadImage(panoramaPath);
                        }
                    } catch (Exception ioe) {
                        System.out.println(messages[1]);
                        ioe.printStackTrace();
                        this.status = 5;
                        this.panoramaImage = null;
                    }
                }
            }
            // Follows the same loading rules as the panorama, with the null check and the
            // existence check in one condition.
            if (previewPath != null && previewPath.exists()) {
                try {
                    if (ImageUtil.getImageMode() == 1) {
                        this.previewImage = ImageIO.read(previewPath);
                    } else {
                        this.previewImage = PanoramaImageLoader.loadImage(previewPath);
                    }
                } catch (Exception ioe2) {
                    System.out.println(messages[5]);
                    ioe2.printStackTrace();
                    this.status = 5;
                    this.previewImage = null;
                }
            }

            for (int i = 0; i < fileCount; ++i) {
                // Files beyond the first 100 are skipped.
                if (i >= 100) {
                    continue;
                }
                // Checked at the top of each file, so a cancel that arrives between files is
                // reported before the next job starts.
                if (this.interrupted) {
                    this.markRemaining(i, fileCount);
                    continue;
                }
                this.tileTask = new TileProgressListener(this, i);
                // Start-of-file announcement: true on kind 0, then translated text on kind 2.
                this.listener.onTile(true, i, 0);
                this.listener.onTile(Translator.translate(messages[7]), i, 2);

                if (this.files[i] == null) {
                    this.status = 1;
                } else {
                    this.inputName = FileFormats.getBaseName(this.files[i]);
                    // The integers sent on kind 3 are step markers: 1 after the name is resolved,
                    // 2 after the job is built, 3 after the tile sink is obtained, 5 and 7 after
                    // the images are attached, 7 again after the converter is set up, 10 before
                    // execute(), and 100 on success.
                    this.listener.onTile(1, i, 3);
                    if (this.interrupted) {
                        this.listener.onTile(Translator.translate(messages[2]), i, 3);
                        this.markRemaining(i, fileCount);
                        return;
                    }
                }
                this.imageSlicer = new PanoramaJob(this.files[i]);
                this.listener.onTile(2, i, 3);
                // A job without a source ends the whole run, not only this file. This index gets
                // no outcome callbacks and no later file is processed.
                if (this.imageSlicer == null || this.imageSlicer.getSource() == null) {
                    this.status = 2;
                    System.out.println(messages[8]);
                    return;
                } else {
                    // The tile sink comes from the current job. Each image is attached together
                    // with its configured maximum size, or set to null explicitly when it was not
                    // loaded.
                    this.tileSink = this.imageSlicer.getTiles();
                    this.listener.onTile(3, i, 3);
                    if (this.interrupted) {
                        this.listener.onTile(Translator.translate(messages[2]), i, 3);
                        this.markRemaining(i, fileCount);
                        return;
                    }
                    if (this.panoramaImage != null) {
                        this.tileSink.setPanoramaImage(this.panoramaImage);
                        this.tileSink.setPanoramaMaxSize(panoramaMaxSize);
                        this.listener.onTile(5, i, 3);
                        if (this.interrupted) {
                            this.listener.onTile(Translator.translate(messages[2]), i, 3);
                            this.markRemaining(i, fileCount);
                            return;
                        }
                    } else {
                        this.tileSink.setPanoramaImage(null);
                    }
                    if (this.previewImage != null) {
                        this.tileSink.setPreviewImage(this.previewImage);
                        this.tileSink.setPreviewMaxSize(previewMaxSize);
                        this.listener.onTile(7, i, 3);
                        if (this.interrupted) {
                            this.listener.onTile(Translator.translate(messages[2]), i, 3);
                            this.markRemaining(i, fileCount);
                            return;
                        }
                    } else {
                        this.tileSink.setPreviewImage(null);
                    }
                    if (this.tileSet == null) {
                        System.out.println(messages[3]);
                    } else {
                        DefaultConverter s;
                        // The converter is wired to this file's listener and tile sink, and given
                        // its output file and name, before execute() runs. Skipping any of these
                        // would leave the values from the previous file in place.
                        this.tileSet.setReporter(this.tileTask);
                        this.tileSet.setProgressReporter(this.tileSink);

                        // The output path is the directory AppPaths returns for 2 plus the input's
                        // base name. Two inputs with the same base name therefore resolve to the
                        // same output file.
                        this.outputFile = new File(AppPaths.getDirectory(2), this.inputName);
                        this.tileSet.writeTo(this.outputFile);

                        s = this.tileSet;

                        s.setName(this.inputName);

                        this.listener.onTile(7, i, 3);
                        if (this.interrupted) {
                            this.listener.onTile(Translator.translate(messages[2]), i, 3);
                            this.markRemaining(i, fileCount);
                            return;
                        }
                    }

                    try {
                        this.listener.onTile(10, i, 3);
                        if (this.interrupted) {
                            this.listener.onTile(Translator.translate(messages[2]), i, 3);
                            this.markRemaining(i, fileCount);
                            return;
                        }

                        // execute() reports success as a boolean. Cancellation is checked first,
                        // so a cancelled run is reported as cancelled whatever execute() returned.
                        boolean success = this.tileSet.execute();

                        if (this.tileSet.isCanceled()) {
                            // A cancel ends the run here. This file and all later files get the
                            // cancelled text through markRemaining, and no ExportTask is sent for
                            // this index.
                            this.listener.onTile(Translator.translate(messages[2]), i, 3);
                            this.listener.onTile(Translator.translate(messages[6]), i, 2);
                            this.markRemaining(i, fileCount);
                            return;
                        } else if (!success) {
                            this.status = 3;
                        } else {
                            this.status = 0;
                            this.listener.onTile(100, i, 3);
                        }
                    } catch (OutOfMemoryError oom) {
                        this.status = 5;
                        oom.printStackTrace();
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    } catch (Exception ex) {
                        // The exception message picks the status. A null message matches none of
                        // the entries, because equals(null) is false, and falls through to 5.
                        if (messages[10].equals(ex.getMessage())) {
                            this.status = 2;
                        } else if (messages[9].equals(ex.getMessage())) {
                            this.status = 4;
                        } else if (messages[0].equals(ex.getMessage())) {
                            this.status = 1;
                        } else {
                            this.status = 5;
                        }
                    } finally {
                        this.imageSlicer = null;
                        ErrorLogger.flush();
                    }
                }

                // status only ever holds 0 to 5, so exactly one of these two blocks runs for each
                // file that reaches this point. Both send false on kind 0, table entry 6 on kind 2
                // and an ExportTask with the status on kind 4. They differ only in the text sent
                // on kind 3.
                if (this.status == 5 || this.status == 2 || this.status == 3 || this.status == 4
                        || this.status == 1) {
                    this.listener.onTile(false, i, 0);
                    this.listener.onTile(Translator.translate(messages[6]), i, 2);
                    this.listener.onTile(Translator.translate(messages[11]), i, 3);
                    this.listener.onTile(new ExportTask(this.status), i, 4);
                }
                if (this.status == 0) {
                    this.listener.onTile(false, i, 0);
                    this.listener.onTile(Translator.translate(messages[6]), i, 2);
                    this.listener.onTile(Translator.translate(messages[4]), i, 3);
                    this.listener.onTile(new ExportTask(this.status), i, 4);
                }
            }

        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } finally {
            ErrorLogger.flush();
        }
    }

    /**
     * Covers startIndex inclusive up to fileCount exclusive, so the current file is included. For
     * example, markRemaining(3, 5) reports indices 3 and 4, each with the cancelled text on kind 3
     * and entry 6 on kind 2. The range runs to fileCount, so it also covers indices of 100 and
     * above, which the main loop skips.
     */
    private void markRemaining(int startIndex, int fileCount) {
        for (int i = startIndex; i < fileCount; ++i) {
            this.listener.onTile(Translator.translate(messages[2]), i, 3);
            this.listener.onTile(Translator.translate(messages[6]), i, 2);
        }
    }

    @Override
    public void interrupt() {
        this.interrupted = true;
    }

    /**
     * Package-level static accessor that lets code in the same package reach a worker's private
     * callback.
     */
    static TileCallback getListener(TileWorker worker) {
        return worker.listener;
    }
}
