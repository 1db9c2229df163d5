/*
 * Mutable description of one export job: a level, a file name, a source file, a target file and a
 * sequence number. Each value is stored and returned by plain accessors, without checks or
 * copying.
 */
package com.ixnelix.panorama2flash.model;

import java.io.File;

/** 导出操作 */
public class ExportTask {
    /** 级别 */
    private int level;
    /** 文件名 */
    private String name;
    /** 资源保存地址 */
    private File targetFile;
    /** 源文件 */
    private File sourceFile;
    private int sequence;

    /** 默认构造器 */
    public ExportTask() {

    }

    /** 有参构造器(级别) */
    public ExportTask(int level) {
        // Sets only the level. The name and both files stay null, and the sequence stays 0, until
        // their setters are called.
        this.level = level;
    }

    public int getLevel() {
        return this.level;
    }

    public File getSourceFile() {
        return this.sourceFile;
    }

    public int getSequence() {
        return this.sequence;
    }

    public String getName() {
        return this.name;
    }

    public File getTargetFile() {
        return this.targetFile;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setSourceFile(File sourceFile) {
        this.sourceFile = sourceFile;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTargetFile(File targetFile) {
        this.targetFile = targetFile;
    }

}
