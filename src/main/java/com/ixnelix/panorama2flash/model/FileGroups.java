/*
 * Serializable holder for three file arrays: inputs, outputs and temporaries. Setters keep the
 * caller's array reference and getters return that same reference, so changes made through either
 * side are shared. Each array is null until its setter runs.
 */
package com.ixnelix.panorama2flash.model;

import java.io.File;
import java.io.Serializable;

/** 文件分组 */
public class FileGroups implements Serializable {
    /** 输入图像 */
    private File[] inputFiles = null;
    /** 输出目录 */
    private File[] outputFiles;
    /** 临时文件 */
    private File[] tempFiles;

    public void setInputFiles(File[] inputFiles) {
        this.inputFiles = inputFiles;
    }

    public File[] getInputFiles() {
        return this.inputFiles;
    }

    public File[] getOutputFiles() {
        return this.outputFiles;
    }

    public void setOutputFiles(File[] outputFiles) {
        this.outputFiles = outputFiles;
    }

    public File[] getTempFiles() {
        return this.tempFiles;
    }

    public void setTempFiles(File[] tempFiles) {
        this.tempFiles = tempFiles;
    }
}
