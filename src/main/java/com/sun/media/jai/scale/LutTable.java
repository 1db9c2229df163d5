package com.sun.media.jai.scale;

/**
 * Container for a table used for LUT recoding.
 *
 */
class LutTable {

    /**
     * Key values for each band.
     */
    private int[] keys;

    /**
     * Table index interval for each band.
     */
    private int[] values;

    /**
     * Table data. One array per band.
     */
    private byte[][] tileData;

    /**
     * Table data from all bands combined are stored in this array.
     */
    public byte[] data;

    /**
     * Plane stride used by {@link #data}.
     */
    public int planeStride;


    /**
     * Line stride used by {@link #data}.
     */
    public int lineStride;

    /**
     * Size of one look up table.
     */
    public int tileSize;

    /**
     * Source band layout.
     */
    private final TileLayout layout;


    /**
     * Creates a table from the given key values, table indices and
     * table data.
     *
     * @param layout The source band layout of the table.
     * @param keys The key values.
     * @param values The table intervals.
     * @param tileData The table data.
     */
    LutTable(final TileLayout layout, final int[] keys, final int[] values,
             final byte[][] tileData) {
        /* Set layout. */
        this.layout = layout;

        /* Clone arrays. */
        this.keys = keys.clone();
        this.values = values.clone();

        /* Allocate array for table data */
        this.tileData = new byte[tileData.length][];

        /* Clone tile data arrays. */
        for(int b = 0; b < tileData.length; b++) {
            this.tileData[b] = tileData[b].clone();
        }

        /* Set tile size. */
        tileSize = 256;

        /* Compute line stride of data buffer. */
        lineStride = layout.tileWidth*tileSize;

        /* Compute plane stride fo data buffer. */
        planeStride = layout.tileHeight*lineStride;

        /* Allocate data buffer. */
        data = new byte[layout.numBands*planeStride];

        /*
         * One plane per band; within a plane, one run of tileSize entries
         * per tile data position.
         */
        int bofs = 0;
        int bvecinc = layout.tileWidth*layout.tileHeight;
        for(int b = 0; b < layout.numBands; b++) {
            int key = keys[b];
            int value = values[b];
            byte[] lut = tileData[b];

            // Accumulated key value.
            int tvofs = 0;
            for(int y = 0; y < tileSize; y++) {
                int prior = tvofs & 0xff;

                int index = (tvofs >> 8)*value;
                int next = index + value;

                int dataOfs = bofs + y;
                for(int x = 0; x < bvecinc; x++) {
                    int val = (int)lut[x] & 0xff;

                    if(prior > val) {
                        data[dataOfs] = (byte)(next & 0xff);
                    } else {
                        data[dataOfs] = (byte)(index & 0xff);
                    }
                    dataOfs += tileSize;
                }

                tvofs += key;
            }

            // Offset of next band.
            bofs += planeStride;
        }
    }

    /**
     * Compares the table data to the given data.
     *
     * @param keys The key values.
     * @param values The table intervals.
     * @param tileData The table data.
     */
    public boolean matches(final int[] keys, final int[] values,
                           final byte[][] tileData) {
        if(keys.length != this.keys.length) {
            return false;
        }

        for(int i = 0; i < keys.length; i++) {
            if(keys[i] != this.keys[i]) {
                return false;
            }
        }

        if(values.length != this.values.length) {
            return false;
        }

        for(int i = 0; i < values.length; i++) {
            if(values[i] != this.values[i]) {
                return false;
            }
        }

        if(tileData.length != layout.tileTables.length) {
            return false;
        }

        for(int b = 0; b < tileData.length; b++) {
            if(tileData[b].length != this.tileData[b].length) {
                return false;
            }

            byte[] data0 = this.tileData[b];
            byte[] data1 = tileData[b];

            for(int i = 0; i < data1.length; i++) {
                if(data0[i] != data1[i]) {
                    return false;
                }
            }
        }

        return true;
    }
}
