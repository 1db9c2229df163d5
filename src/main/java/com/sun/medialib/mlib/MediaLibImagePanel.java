/*
 * Shows a media-library image in a Swing panel by building an AWT image from its pixel data each
 * time the panel paints. The constructors and applyImage copy the width, height and pixel data
 * object out of the image and set the preferred size to match. paintComponent picks a color model
 * or a converter from the image's data type, band count and type codes, then draws the result at
 * the origin. The private converters walk the source row by row and pack each pixel into one ARGB
 * int.
 */
package com.sun.medialib.mlib;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.DirectColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.MemoryImageSource;

import javax.swing.JPanel;

public class MediaLibImagePanel extends JPanel {
    /**
     * The cached width, height and pixels change only in the constructors and applyImage, while
     * paintComponent reads the type codes from image itself, so the image and the cached values
     * must be replaced together.
     */
    mediaLibImage image;
    mediaLibImageColormap colormap;
    int width, height;
    Object pixels;
    
    /**
     * This constructor leaves colormap null, so single-band byte images whose type code isn't 2
     * need setColormap before they are painted.
     */
    public MediaLibImagePanel(mediaLibImage image) {
        this.image = image;
        this.width = image.d();
        this.height = image.e();
        this.pixels = image.j();
        setPreferredSize(new Dimension(width, height));
    }

    public MediaLibImagePanel(mediaLibImage image, mediaLibImageColormap colormap) {
        this.image = image;
        this.colormap = colormap;
        this.width = image.d();
        this.height = image.e();
        this.pixels = image.j();
        setPreferredSize(new Dimension(width, height));
    }

    /**
     * Delegates to applyImage, so the two methods behave the same.
     */
    public void setImage(mediaLibImage image) {
        applyImage(image);
    }
    
    /**
     * Same effect as applyColormap: only the reference changes, and the next paint reads it.
     */
    public void setColormap(mediaLibImageColormap colormap) {
        this.colormap = colormap;
        this.repaint();
    }
    
    public void applyImage(mediaLibImage image) {
        this.image = image;
        this.width = image.d();
        this.height = image.e();
        this.pixels = image.j();
        setPreferredSize(new Dimension(width, height));
        this.repaint();
    }

    public void applyColormap(mediaLibImageColormap colormap) {
        this.colormap = colormap;
        this.repaint();
    }
    
    /**
     * A new AWT image is built from the current pixel data on every paint, so pixel changes show
     * up after a repaint without any cache to clear.
     */
    public void paintComponent(Graphics g) {
        java.awt.Image awtImage = null;
        int imageType = image.i();  
        int numBands = image.c();
        int dataType = image.b();
        // byte data
        if (dataType == 1) {
           // single band: gray or indexed
           if (numBands == 1) {
               // The mask 0xff on all three colors turns each byte into a gray level: byte 0x80
               // shows as RGB (128,128,128), fully opaque because the model has no alpha mask.
               if (imageType == 2) {
                   DirectColorModel cmap = new DirectColorModel(8, 
				       0xff, 0xff, 0xff);
                   // With these offset and stride values, MemoryImageSource reads the pixel at
                   // column x, row y from index offset + y*stride + x, which skips any padding at
                   // row ends.
                   int offset = image.g();
                   int stride = image.f();
                   awtImage = createImage(new MemoryImageSource(this.width , 
                                this.height, cmap, (byte[]) pixels,
				offset, stride));
                    
               } else {
	           // Each byte value indexes the colormap's three component tables, and getColorCount
	           // sets how many entries are valid.
	           IndexColorModel cmap = new IndexColorModel(8, colormap.
					 getColorCount(), colormap.getComponent0Bytes(),
					 colormap.getComponent1Bytes(), colormap.
					 getComponent2Bytes());
	           int offset = image.g();
	           int stride = image.f();
	           awtImage = createImage(new MemoryImageSource(this.width , 
               this.height, cmap, (byte[]) pixels,
				offset, stride));
	       }
           } else if (numBands == 3) {
               // The packed output has no padding, so it is read with offset 0 and a row length of
               // width. If the type code is neither 3 nor 4, the array stays zero, which the
               // default ARGB model shows as transparent black.
               int [] outArray = new int[this.width * this.height];
               if (imageType == 3) { // RGB888
                    convertRgb24(image, outArray);
               } else if (imageType == 4) { // BGR888
                    convertBgr24(image, outArray);
               } 
               awtImage = createImage(new MemoryImageSource(this.width , 
                    this.height, outArray, 0, this.width));
           } else {
               // Covers every byte image with a band count other than 1 or 3, and uses the same
               // packed layout as the three-band case.
               int [] outArray = new int[this.width * this.height];
               if (imageType == 5) { // ARGB8888
                    convertArgb32(image, outArray);
                } else if (imageType == 6) { // alpha, blue, green, red bytes
                    convertBgra32(image, outArray);
                }
                awtImage = createImage(new MemoryImageSource(this.width , 
                    this.height, outArray, 0, this.width));
            }
         } else if (dataType == 3 && numBands == 1) {
           // single-band int data
           if (imageType == 7) {
                // Each int is used as an already packed ARGB pixel, read from index 0 with a row
                // length of width.
                awtImage = createImage(new MemoryImageSource(this.width , 
                    this.height, (int []) pixels, 0, this.width));
           } else if (imageType == 8) {
                int [] outArray = new int[this.width * this.height];
                convertBgra32Data(image, outArray);
                awtImage = createImage(new MemoryImageSource(this.width , 
                    this.height, outArray, 0, this.width));
           }
       }
       g.drawImage(awtImage, 0, 0, this);System.gc();
    }

    /**
     * Both size getters return the cached image size, since the panel draws without scaling.
     */
    public Dimension getImageSize() {
        return new Dimension(width, height);
    }

    public Dimension getScaledSize() {
        return new Dimension(width, height);
    }

    /**
     * This routine will convert a RGB888 image to a packed array of RGB pixels
     * of equal width and height as the image data.
     */
    private void convertRgb24(mediaLibImage image, int [] aPixels) {
        // The masks with 0xff stop sign extension. Without them, byte 0x80 would widen to a
        // negative int and set the upper bits. Bytes 0x12,0x34,0x56 give 0xFF123456.
        byte [] aData = image.m();
        int width = image.d();
        int height = image.e();
        int tempOffset, tempStride;
        int index = 0;
        int outIndex = 0;
        int rgb;
        
        tempStride = image.f();
        tempOffset = image.g();
        
        // Each row's start is recomputed from the offset and stride, so padding between rows is
        // skipped, while index moves 3 bytes per pixel within a row.
        for(int j=0; j<height; j++) {
           index = tempOffset + j*tempStride;
          for (int i=0; i<width; i++){    
           rgb = 255 << 24 | ((aData[index]     & 0xff) << 16) 
                          | ((aData[index + 1] & 0xff) << 8) 
                          |  (aData[index + 2] & 0xff);
           aPixels[outIndex++] = rgb;
           index += 3;
          }
        }
    }

    /**
     * This routine will convert a BGR888 image to a packed array of RGB pixels
     * of equal width and height as the image data.
     */
    private void convertBgr24(mediaLibImage image, int [] aPixels) {
        byte [] aData = image.m();
        int width = image.d();
        int height = image.e();
        int tempOffset, tempStride;
        int index = 0;
        int outIndex = 0;
        int rgb;
        int r,g,b;
        
        tempStride = image.f();
        tempOffset = image.g();
    
        for(int j=0; j<height; j++) {
           index = tempOffset + j*tempStride;
          for (int i=0; i<width; i++){    
           // The source byte order is blue, green, red. Bytes 0x56,0x34,0x12 pack to 0xFF123456,
           // the same pixel the RGB converter builds from 0x12,0x34,0x56.
           b = aData[index] & 0xff;	
           g = aData[index + 1] & 0xff;
           r = aData[index + 2] & 0xff;
           rgb = 255 << 24 | (r << 16) | (g << 8) | (b);
           aPixels[outIndex++] = rgb;
           index += 3;
          }
        }
    }

    /**
     * This routine will convert a ARGB8888 image to a packed array of ARGB 
     * pixels of equal width and height as the image data.
     */
    private void convertArgb32 (mediaLibImage image, int [] aPixels) {
        byte [] aData = image.m();
        int width = image.d();
        int height = image.e();
        int tempOffset, tempStride;
        int index = 0;
        int outIndex = 0;
        int rgba;
        
        tempStride = image.f();
        tempOffset = image.g();
        for(int j=0; j<height; j++) {
           index = tempOffset + j*tempStride;
          for (int i=0; i<width; i++){    
                // The source already holds alpha, red, green, blue, so the bytes are packed in
                // place and the source alpha is kept: 0x80,0x12,0x34,0x56 gives 0x80123456.
                rgba = (aData[index] & 0xff)     << 24 | 
                       (aData[index +1] & 0xff)  << 16 |
                       (aData[index +2] & 0xff)  << 8 |   
                       (aData[index +3] & 0xff) ;
                aPixels[outIndex++] = rgba;
                index += 4;
           }
        }
    }

    /**
     * This routine will convert a four-band image with bytes in alpha, blue,
     * green, red order to a packed array of ARGB pixels of equal width and
     * height as the image data.
     */
    private void convertBgra32 (mediaLibImage image, int [] aPixels) {
        byte [] aData = image.m();
        int width = image.d();
        int height = image.e();
        int tempOffset, tempStride;
        int index = 0;
        int outIndex = 0;
        int rgba;
        
        tempStride = image.f();
        tempOffset = image.g();
        
        for(int j=0; j<height; j++) {
           index = tempOffset + j*tempStride;
          for (int i=0; i<width; i++){    
                // The first byte stays the alpha, and the other three are reversed into red,
                // green, blue. Bytes 0x80,0x56,0x34,0x12 give 0x80123456.
                rgba = (aData[index] & 0xff)     << 24 | 
                       (aData[index +3] & 0xff)  << 16 |
                       (aData[index +2] & 0xff)  << 8 |   
                       (aData[index +1] & 0xff) ;
                aPixels[outIndex++] = rgba;
                index += 4;   
            }
        }
    }

   /**
    * Same conversion as convertBgra32, reading the image's raw data object.
    */
   private void convertBgra32Data(mediaLibImage image, int [] aPixels) {
        // Offset and stride count the ints of the raw data object; each int holds one pixel's
        // alpha, blue, green and red bytes, most significant first.
        int [] aData = (int [])image.j();
        int width = image.d();
        int height = image.e();
        int tempOffset, tempStride;
        int index = 0;
        int outIndex = 0;
        int rgba;
        
        tempStride = image.f();
        tempOffset = image.g();
        
        for(int j=0; j<height; j++) {
           index = tempOffset + j*tempStride;
          for (int i=0; i<width; i++){    
                // Alpha and green stay where they are while red and blue swap. For 0x80563412, the
                // terms are 0x80000000, 0x120000, 0x3400 and 0x56, giving 0x80123456. Shifts bind
                // tighter than & and | here, so the last term is masked after the shift.
                int abgr = aData[index++];
                rgba = (abgr & 0xff000000) | (abgr & 0xff) << 16 | (abgr & 0xff00) | (abgr >>> 16) & 0xff;
                aPixels[outIndex++] = rgba;
            }
        }
    }       
}
