package app.exif;

/**
 * The Huffman table ids of an encoder: those of its DC (literal) and AC (distance) tables.
 */
class HuffmanEncoder {
    private final int[] literalIds;
    private final int[] distanceIds;

    HuffmanEncoder(int[] literalIds, int[] distanceIds) {
        this.literalIds = literalIds;
        this.distanceIds = distanceIds;
    }

    /**
     * Returns the encoder's own array, not a copy, so changes made through it show in the encoder.
     */
    static int[] literalTableIds(HuffmanEncoder encoder) {
        return encoder.literalIds;
    }

    static int[] distanceTableIds(HuffmanEncoder encoder) {
        return encoder.distanceIds;
    }
}
