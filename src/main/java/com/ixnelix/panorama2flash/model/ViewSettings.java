/*
 * Serializable holder for viewer and export settings such as quality, size, speed, tiling and
 * threading, plus pitch, yaw and tilt limits. Each limit is a two-slot array: slot 0 serves
 * MODE_SMALL and slot 1 serves the other modes. Which slot a limit getter or setter touches
 * depends on viewMode and on the AppPaths.MODE value. So viewMode must be set before limits are
 * read or written, or they land in the other slot.
 */
package com.ixnelix.panorama2flash.model;

import java.awt.Dimension;
import java.io.Serializable;

/** 视图设置 */
public class ViewSettings implements Serializable {

    /**
     * Mode codes, with MODE_MEDIUM as the default; the code only ever tests for MODE_SMALL, so
     * MODE_MEDIUM and MODE_LARGE share every limit slot.
     */
    public static final int MODE_SMALL = 11;
    public static final int MODE_MEDIUM = 21;
    public static final int MODE_LARGE = 61;
    /** 视图模式 */
    public int viewMode = MODE_MEDIUM;
    /** 启用 */
    private boolean enabled = false;
    /** Jpeg质量 */
    private int jpegQuality = 80;
    /** 盒子大小 */
    private Dimension size = new Dimension(800, 600);
    /** 最小 yaw */
    private int[] minYaw = { -180, -180 };
    /** 最小 pitch */
    private int[] minPitch = { -90, 0 };
    /** 最大 pitch */
    private int[] maxPitch = { 0, 180 };
    /** 速度 */
    private int speed = 30;
    /** 压缩 */
    private int compression = 75;
    /** 图块大小 */
    private int tileSize = 150;
    /** 偏移量 */
    private int offset = 0;
    /** 最小tilt */
    private int[] minTilt = { -90, -90 };
    /** 最大tilt */
    private int[] maxTilt = { 90, 90 };
    /** 是否显示网格 */
    boolean showGrid = false;
    /** 反锯齿 */
    boolean antialias = true;
    /** 使用缓存 */
    boolean useCache = true;
    /** 线程数 */
    int threads = 20;

    /**
     * Changing the mode changes which slot later limit getters and setters use; values already
     * stored are not moved between slots.
     */
    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
    }

    public int getViewMode() {
        return this.viewMode;
    }

    /** 获取压缩 */
    public int getCompression() {
        return this.compression;
    }

    /** 获取图块大小 */
    public int getTileSize() {
        return this.tileSize;
    }

    /** 获取速度 */
    public int getSpeed() {
        return this.speed;
    }

    /** 是否启用 */
    public boolean isEnabled() {
        return this.enabled;
    }

    /** 获取最小俯仰角 */
    public int getMinPitch() {
        if (AppPaths.MODE != 0) {
            return this.viewMode;
        }
        // With AppPaths.MODE 0, MODE_SMALL reads slot 0 and every other mode reads slot 1, so the
        // defaults give -90 for MODE_SMALL and 0 for MODE_MEDIUM.
        return this.viewMode == MODE_SMALL ? this.minPitch[0] : this.minPitch[1];
    }

    /** 获取最大俯仰角 */
    public int getMaxPitch() {
        if (AppPaths.MODE != 0) {
            return this.viewMode;
        }
        // Defaults resolve to 0 for MODE_SMALL and 180 for the other modes.
        return this.viewMode == MODE_SMALL ? this.maxPitch[0] : this.maxPitch[1];
    }

    /** 最小横摆角 */
    public int getMinYaw() {
        if (AppPaths.MODE != 0) {
            return this.viewMode;
        }
        // Both yaw slots default to -180, so the mode only matters once a setter has changed one
        // of them.
        return this.viewMode == MODE_SMALL ? this.minYaw[0] : this.minYaw[1];
    }

    /** 获取jpeg质量 */
    public int getJpegQuality() {
        return this.jpegQuality;
    }

    /** 获取偏移量 */
    public int getOffset() {
        return this.offset;
    }

    /** 获取最大倾斜角 */
    public int getMaxTilt() {
        if (AppPaths.MODE != 0) {
            return this.viewMode;
        }
        // Both tilt slots default to the same values (90 here, -90 for the minimum), so the two
        // modes differ only after a setter writes one slot.
        return this.viewMode == MODE_SMALL ? this.maxTilt[0] : this.maxTilt[1];
    }

    /** 获取最小倾斜角 */
    public int getMinTilt() {
        if (AppPaths.MODE != 0) {
            return this.viewMode;
        }
        return this.viewMode == MODE_SMALL ? this.minTilt[0] : this.minTilt[1];
    }

    /** 获取盒子大小 */
    public Dimension getSize() {
        // Returns the stored Dimension itself, not a copy, so resizing it on the caller's side
        // changes these settings.
        return this.size;
    }

    /** 设置压缩 */
    public void setCompression(int unit) {
        this.compression = unit;
    }

    /** 设置图块大小 */
    public void setTileSize(int size) {
        this.tileSize = size;
    }

    /** 设置速度 */
    public void setSpeed(int speed) {
        this.speed = speed;
    }

    /** 设置开关 */
    public void setEnabled(boolean b) {
        this.enabled = b;
    }

    /** 设置最小俯仰角 */
    public void setMinPitch(int angle) {
        // Slot 1 is written whenever AppPaths.MODE is nonzero or the mode is not MODE_SMALL. For
        // example, with MODE 0 and viewMode MODE_LARGE, setMinPitch(-45) also changes what
        // getMinPitch returns under MODE_MEDIUM. The other limit setters follow the same rule.
        if (AppPaths.MODE == 0 && this.viewMode == MODE_SMALL) {
            this.minPitch[0] = angle;
        } else {
            this.minPitch[1] = angle;
        }
    }

    /** 设置最大俯仰角 */
    public void setMaxPitch(int angle) {
        if (AppPaths.MODE == 0 && this.viewMode == MODE_SMALL) {
            this.maxPitch[0] = angle;
        } else {
            this.maxPitch[1] = angle;
        }
    }

    /** 设置最小横摆角 */
    public void setMinYaw(int angle) {
        if (AppPaths.MODE == 0 && this.viewMode == MODE_SMALL) {
            this.minYaw[0] = angle;
        } else {
            this.minYaw[1] = angle;
        }
    }

    /** 设置jpeg质量 */
    public void setJpegQuality(int quality) {
        this.jpegQuality = quality;
    }

    /** 设置偏移量 */
    public void setOffset(int angle) {
        this.offset = angle;
    }

    /** 设置最大倾斜角 */
    public void setMaxTilt(int tilt) {
        if (AppPaths.MODE == 0 && this.viewMode == MODE_SMALL) {
            this.maxTilt[0] = tilt;
        } else {
            this.maxTilt[1] = tilt;
        }
    }

    /** 设置最小倾斜角 */
    public void setMinTilt(int tilt) {
        if (AppPaths.MODE == 0 && this.viewMode == MODE_SMALL) {
            this.minTilt[0] = tilt;
        } else {
            this.minTilt[1] = tilt;
        }
    }

    /** 设置盒子大小 */
    public void setSize(Dimension d) {
        // Keeps the caller's Dimension reference as given, so later changes to that object show up
        // here.
        this.size = d;
    }

    /** 设置显示网格 */
    public void setShowGrid(boolean b) {
        this.showGrid = b;
    }

    /** 是否显示网格 */
    public boolean isShowGrid() {
        return this.showGrid;
    }

    /** 开启反锯齿 */
    public void setAntialias(boolean b) {
        this.antialias = b;
    }

    /** 查看是否开启反锯齿 */
    public boolean isAntialias() {
        return this.antialias;
    }

    /** 使用缓存 */
    public void setUseCache(boolean b) {
        this.useCache = b;
    }

    /** 是否使用缓存 */
    public boolean isUseCache() {
        return this.useCache;
    }

    /** 设置线程 */
    public void setThreads(int i) {
        // No range check: zero or negative counts are stored as given.
        this.threads = i;
    }

    /** 获取线程 */
    public int getThreads() {
        return this.threads;
    }
}
