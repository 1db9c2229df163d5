package com.sun.image.indexed;

import com.sun.image.dither.ArrayUtil;

import java.awt.image.DirectColorModel;
import java.awt.image.IndexColorModel;

/** The ImageTypes class is a utility to assist in determining ImageSource
 * attributes, such as the raster type and the kind of ColorModel.
 */

public class ImageTypes {

    /** isByteIndexed checks to see if an ImageSource is byte indexed.
     * This corresponds to a subclass of GrayImage and whose ColorModel is
     * an IndexColorModel class rather than a DirectColorModel class.
     * @param src Source image to test.
     * @return true if ImageSource is byte indexed
     */
    public static boolean isByteIndexed(com.sun.image.encoding.ImageSource src) {
        ImageSource iSrc = ArrayUtil.unwrap(src);
        return isIndexed(iSrc) && iSrc instanceof GrayImage;
    }

    /** isDirectGray checks to see if an ImageSource is in direct gray format,
     * i.e. it has a DirectColorModel with equal red, green and blue masks.
     * @param src Source image to test.
     * @return true if ImageSource is direct gray
     */
    public static boolean isDirectGray(com.sun.image.encoding.ImageSource src) {
        ImageSource iSrc = ArrayUtil.unwrap(src);
        
        if (!(iSrc.getColorModel() instanceof DirectColorModel)) {
            return false;
        }
        
        DirectColorModel dcm = (DirectColorModel)iSrc.getColorModel();
        return dcm.getRedMask() == dcm.getGreenMask() && 
            dcm.getRedMask() == dcm.getBlueMask();
    }
    
    
    /** isCustomRaster checks to see if an ImageSource is a 
     * LongPixelAccessor.
     * @param src Source image to test.
     * @return true if ImageSource is a LongPixelAccessor
     */
    public static boolean isCustomRaster(com.sun.image.encoding.ImageSource src) {
        ImageSource iSrc = ArrayUtil.unwrap(src);
        
        if (iSrc instanceof LongPixelAccessor) {
            return true;
        } else {
            return false;
        }
    }


    /** isBinaryIndexed checks to see if an ImageSource is two-colored.
     * This corresponds to a src being isByteIndexed and further that
     * the ColorModel in question has a mapping size of 2.
     * @param src Source image to test.
     * @return true if ImageSource is two colored.
     */
    public static boolean isBinaryIndexed(com.sun.image.encoding.ImageSource src) {
        ImageSource iSrc = ArrayUtil.unwrap(src);
        if (!isByteIndexed(iSrc)) {
            return false;
        }
        IndexColorModel cm = 
            (IndexColorModel)iSrc.getColorModel();
        return cm.getMapSize() == 2;
    }

    /** isIndexed
     * @param src Source image to test.
     * @return true if ImageSource has an IndexColorModel
     */
    public static boolean isIndexed(com.sun.image.encoding.ImageSource src) {
        ImageSource iSrc = ArrayUtil.unwrap(src);
        return (iSrc.getColorModel() instanceof IndexColorModel);
    }
}
