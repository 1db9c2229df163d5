/*
 * Gathers per-table symbol frequencies and writes each table's code description to a stream.
 * Callers run allocateCounts, then countLiteral or countDistance once per symbol, then writeTo,
 * then releaseCounts. writeTables emits each literal table's id, and each distance table's id plus
 * 16, each followed by what writeTree produces. writeTree turns one count row into code lengths by
 * repeated merging, caps them at 16 bits, and writes sixteen per-length counts followed by the
 * symbols ordered by length.
 */
package app.exif;

import java.io.IOException;
import java.io.OutputStream;

class HuffmanWriter {
    final HuffmanEncoder table;
    /**
     * Indexed [tree][symbol], one row per table id; writeTree overwrites and consumes these rows.
     */
    private int[][] literalCounts;
    private int[][] distanceCounts;
    private static String[] strings = { decode(""), decode(""), decode("") };

    public HuffmanWriter(HuffmanEncoder table) {
        this.table = table;
    }

    public void allocateCounts() {
        // Each row has 257 slots so that index 256 can hold the reserved entry writeTree adds.
        this.literalCounts = new int[HuffmanEncoder.literalTableIds(this.table).length][257];
        this.distanceCounts = new int[HuffmanEncoder.distanceTableIds(this.table).length][257];
    }

    public void countLiteral(int tree, int sym) {
        this.literalCounts[tree][sym]++;
    }

    public void countDistance(int tree, int sym) {
        this.distanceCounts[tree][sym]++;
    }

    private void writeTree(OutputStream s, int[] counts) throws IOException {
        int bll;
        int bl;
        int first;
        int[] length = new int[257];
        // Links symbols merged into the same subtree as a chain, so one merge can lengthen every
        // member of both subtrees.
        int[] pars = new int[257];
        int[] bl_len = new int[33];
        for (bll = 0; bll < 257; bll++) {
            length[bll] = 0;
            pars[bll] = -1;
        }
        // Reserved entry with count 1: it takes part in the merging, is dropped from the length
        // counts below and is left out of the symbol list, which stops at 255. It also makes sure
        // at least two entries exist, so a lone real symbol still gets length 1.
        counts[256] = 1;
        // Merge the two least frequent symbols until only one is left
        while (true) {
            int large = 1000000000;
            first = -1;
            for (bl = 0; bl <= 256; bl++) {
                // Ties go to the highest index, because <= lets a later equal count replace the
                // current pick.
                if (counts[bl] > 0 && counts[bl] <= large) {
                    large = counts[bl];
                    first = bl;
                }
            }
            int second = -1;
            large = 1000000000;
            for (bl = 0; bl <= 256; bl++) {
                if (counts[bl] > 0 && counts[bl] <= large && bl != first) {
                    large = counts[bl];
                    second = bl;
                }
            }
            // Stops once a single nonzero count remains. The row has been consumed by then, so
            // writing it again would not repeat the result.
            if (second < 0) {
                break;
            }
            // The first group absorbs the second's count; every symbol in the first chain gains
            // one bit, its tail is linked to the second chain, and every symbol in that chain
            // gains one bit too.
            counts[first] = counts[first] + counts[second];
            counts[second] = 0;
            length[first]++;
            while (pars[first] >= 0) {
                first = pars[first];
                length[first]++;
            }
            pars[first] = second;
            length[second]++;
            while (pars[second] >= 0) {
                second = pars[second];
                length[second]++;
            }
        }
        for (bll = 0; bll <= 256; bll++) {
            if (length[bll] <= 0) continue;
            if (length[bll] > 32) {
                throw new RuntimeException(strings[1] + length[bll] + strings[0] + bll + strings[2]);
            }
            bl_len[length[bll]]++;
        }
        int maincode = 32;
        // Shorten code lengths above 16 bits
        while (maincode > 16) {
            if (bl_len[maincode] > 0) {
                // Two codes at the over-long length become one code a bit shorter, and one code at
                // the next shorter used length splits into two codes a bit longer. Example:
                // bl_len[17]=2 and bl_len[15]=1 become bl_len[16]=3 and bl_len[15]=0, still three
                // codes.
                int subcode = maincode - 2;
                while (bl_len[subcode] == 0) {
                    --subcode;
                }
                bl_len[maincode] -= 2;
                bl_len[maincode - 1]++;
                bl_len[subcode + 1] += 2;
                bl_len[subcode]--;
                continue;
            }
            --maincode;
        }
        // Remove one code from the longest used length
        while (true) {
            // Drops one code at the longest remaining length, which accounts for reserved entry
            // 256.
            if (bl_len[maincode] == 0) {
                --maincode;
                continue;
            }
            bl_len[maincode]--;
            break;
        }
        // Sixteen bytes, the number of codes of each length from 1 to 16.
        for (bll = 1; bll <= 16; ++bll) {
            s.write(bl_len[bll]);
        }
        // Symbols are ordered by the lengths the merging produced, then by value; the
        // length-limiting step changes only bl_len, not length.
        for (bl = 1; bl <= 32; ++bl) {
            for (int sym = 0; sym <= 255; ++sym) {
                if (length[sym] != bl) continue;
                s.write(sym);
            }
        }
    }

    private void writeTables(OutputStream s) throws IOException {
        int i;
        for (i = 0; i < HuffmanEncoder.literalTableIds(this.table).length; ++i) {
            s.write(HuffmanEncoder.literalTableIds(this.table)[i]);
            this.writeTree(s, this.literalCounts[i]);
        }
        for (i = 0; i < HuffmanEncoder.distanceTableIds(this.table).length; ++i) {
            // Distance table ids are offset by 16 in the written id byte.
            s.write(16 + HuffmanEncoder.distanceTableIds(this.table)[i]);
            this.writeTree(s, this.distanceCounts[i]);
        }
    }

    public void releaseCounts() {
        this.literalCounts = null;
        this.distanceCounts = null;
    }

    static void writeTo(HuffmanWriter wt, OutputStream s) throws IOException {
        wt.writeTables(s);
    }

    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 2;
                    break;
                case 1:
                    key = 122;
                    break;
                case 2:
                    key = 73;
                    break;
                case 3:
                    key = 118;
                    break;
                default:
                    key = 103;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
