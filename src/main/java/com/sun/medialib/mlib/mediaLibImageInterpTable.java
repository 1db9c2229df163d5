package com.sun.medialib.mlib;

public class mediaLibImageInterpTable implements ImageOps {
    /**
     * The x size of the interpolation table.
     */
    protected int xSize;

    /**
     * The y size of the interpolation table.
     */
    protected int ySize;

    /**
     * The x position where filtering should start, from 0 to xSize - 2.
     */
    protected int xPosition;

    /**
     * The y position where filtering should start (0 to ySize - 2).
     */
    protected int yPosition;

    /**
     * The number of x subsample bits (1 << xBits =
     * number of phase lines in the interpolation table).
     */
    protected int xBits;

    /**
     * The number of y subsample bits.
     */
    protected int yBits;

    /**
     * Number of fractional bits of the integer filter coefficients
     * (0 for floating point data).
     */
    protected int fracShift;

    /**
     * Log-base-2 of xSize, rounded up.
     */
    protected int xLog2Size;

    /**
     * xLog2Size, raised to 2 when it is 1.
     */
    protected int xLog2Adjusted;

    /**
     * Log-base-2 of ySize, rounded up.
     */
    protected int yLog2Size;

    /**
     * y Log-base-2 counterpart of xLog2Adjusted.
     */
    protected int yLog2Adjusted;

    /**
     * An array of interpolation weights ("floats" representation).
     */
    protected float[] xWeightsFloat;

    /**
     * yWeight array ("floats" representation)
     */
    protected float[] yWeightsFloat;

    /**
     * An array of interpolation weights.
     */
    protected double[] xWeights;

    /**
     * yWeight array.
     */
    protected double[] yWeights;

    public int getXSize() {
        return xSize;
    }

    public int getYSize() {
        return ySize;
    }

    public int getXPosition() {
        return xPosition;
    }

    public int getYPosition() {
        return yPosition;
    }

    public int getXBits() {
        return xBits;
    }

    public int getYBits() {
        return yBits;
    }

    public int getFracShift() {
        return fracShift;
    }

    public int getXLog2Size() {
        return xLog2Size;
    }

    /**
     * Returns the same value as getXLog2Size.
     */
    public int getXLog2Index() {
        return xLog2Size;
    }

    public int getYLog2Size() {
        return yLog2Size;
    }

    public int getYLog2Index() {
        return yLog2Size;
    }

    public float[] getXWeightsFloat() {
        return xWeightsFloat;
    }

    public float[] getYWeightsFloat() {
    	return  yWeightsFloat;
    }
    
    public double[] getXWeights() {
        return xWeights;
    }

    public double[] getYWeights() {
        return yWeights;
    }

    /*
     * Constructors
     */

    /**
     * Constructs and initializes a mediaLibImageInterpTable from
     * the specified arrays. When yData is null, the x table is
     * used for y as well.
     **/
    public mediaLibImageInterpTable(
        int dataType,
        int xSize,
        int ySize,
        int xPosition,
        int yPosition,
        int xBits,
        int yBits,
        int fracShift,
        Object xData,
        Object yData) {
        int i;

        int xLog2Size = 0;
        int yLog2Size = 0;

        // Both positions are checked even when yData is null, so ySize and yPosition must be valid
        // then too. xSize below 2 always fails.
        if (xPosition < 0
            || xPosition > xSize - 2
            || yPosition < 0
            || yPosition > ySize - 2) {
            throw new ImageException(11);
        }

        // Keeping fracShift at 30 or less means 1 << fracShift stays a positive int.
        if (fracShift < 0 || fracShift >= 31) {
            throw new ImageException(11);
        }

        switch (dataType) {
            // float and double weights are not scaled
            case 4 :
            case 5 :
                this.fracShift = 0;
                break;
            case 1 :
            case 6 :
            case 2 :
            case 3 :
                this.fracShift = fracShift;
                break;
            default :
                throw new ImageException(11);
        }

        // log-2 of the table size, rounded up
        for (i = (xSize - 1); i > 0; i = i >> 1) {
            xLog2Size++;
        }

        // init xtable vars
        this.xSize = xSize;
        this.xLog2Size = xLog2Size;
        this.xLog2Adjusted = xLog2Size;

        // Only the x value is raised. A size of 2 gives log 1, which becomes 2.
        if (xLog2Adjusted == 1) {
            xLog2Adjusted++;
        }

        this.xPosition = xPosition;
        this.xBits = xBits;

        xWeights =
            buildWeights(
                dataType, // data type
                xBits, // xBits
                xSize, // filterSize
                xLog2Size, // xLog2Size
                this.fracShift, // fracShift,
                xData); // xData

        // create a "floats" representation of the kernel from the doubles
        float[] tmp = new float[xWeights.length];

        // The float copy is made once here, so later changes to xWeights are not seen in
        // xWeightsFloat.
        for (i = 0; i < xWeights.length; ++i) {
            tmp[i] = (float) xWeights[i];
        }
        xWeightsFloat = tmp;

        // y data given
        if (yData != null) {
            for (i = (ySize - 1); i > 0; i = i >> 1) {
                yLog2Size++;
            }
            // init ytable vars
            this.ySize = ySize;
            this.yLog2Size = yLog2Size;
            this.yLog2Adjusted = yLog2Size;
            this.yPosition = yPosition;
            this.yBits = yBits;

            yWeights =
                buildWeights(
                    dataType, // data type
                    yBits, // yBits
                    ySize, // filterSize
                    yLog2Size, // yLog2Size
                    this.fracShift, // fracShift,
                    yData); // yData

            // create a "floats" representation of the kernel from the doubles
            tmp = new float[yWeights.length];

            for (i = 0; i < yWeights.length; ++i) {
                tmp[i] = (float) yWeights[i];
            }

            yWeightsFloat = tmp;
        } else {
            // yData == null .. copy vars from xtable
            this.ySize = xSize;
            this.yLog2Size = xLog2Size;
            this.yLog2Adjusted = xLog2Adjusted;
            this.yPosition = xPosition;
            this.yBits = xBits;
            this.yWeights = xWeights;
            this.yWeightsFloat = xWeightsFloat;
        }
    }

    /**
     * Checks the weight array size, allocates the weight array as doubles
     * and scales the weights by 1 / (1 << fracShift).
     *
     * @param dataType
     * @param scaleBits
     * @param filterSize
     * @param xLog2Size
     * @param fracShift
     * @param xData
     */
    private double[] buildWeights(
        int dataType,
        int scaleBits,
        int filterSize,
        int xLog2Size,
        int fracShift,
        Object xData) {
        int i;
        // The input holds filterSize taps for each phase, phase after phase. The output pads each
        // phase to 1 << xLog2Size entries, and the padding stays 0.0.
        int numPhases = 1 << scaleBits;
        // Example: fracShift 14 gives a factor of 1/16384, so a stored 16384 becomes 1.0. Float
        // and double data arrive with fracShift 0, so the factor is 1.
        double factor = 1 / (double)(1 << fracShift);
        double ddata = 0.0D;
        double [] xWeights = new double[numPhases * (1 << xLog2Size)];
        int xData_count = 0;
        // makes sure that input weights are of the correct size
        if (xData == null) {
            throw new NullPointerException();
        } else {
            switch (dataType) {
                case 1 :
                    xData_count = ((byte[]) xData).length;
                    break;
                case 4 :
                    xData_count = ((float[]) xData).length;
                    break;
                case 2 :
    			case 6 :
                    xData_count = ((short[]) xData).length;
                    break;
                case 3 :
                    xData_count = ((int[]) xData).length;
                    break;
                default :
                    // The constructor has already rejected unknown types, so only case 5
                    // (double[]) reaches here.
                    xData_count = ((double[]) xData).length;
                    break;
            }
            // The length must be exactly filterSize * numPhases. Example: 3 taps and xBits 1 need
            // 6 entries.
            if (xData_count != filterSize * numPhases) {
                throw new ImageException(2);
            }
        }
        // each phase gets 1 << xLog2Size entries in the output array
        for (i = 0; i < filterSize; i++) {
            for (int j = 0; j < numPhases; j++) {
                switch (dataType) {
                    case 4 :
                        ddata = ((float[]) xData)[i + j * filterSize];
                        break;
                    case 2 :
                    case 6 :
                        ddata = ((short[]) xData)[i + j * filterSize];
                        break;
                    case 3 :
                        ddata = ((int[]) xData)[i + j * filterSize];
                        break;
                    case 5 :
                        ddata = ((double[]) xData)[i + j * filterSize];
                        break;
                    case 1 :
                        // Byte weights are read as unsigned, from 0 to 255.
                        ddata = ((byte[]) xData)[i + j * filterSize] & 0xff;
                        break;
                }
                // Example: filterSize 3, numPhases 2, log size 2. Phase 1, tap 2 moves from input
                // index 5 to output index 6.
                xWeights[i + (j << xLog2Size)] = ddata * factor;
            }
        }
        return xWeights;
    }
}
