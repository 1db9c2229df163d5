package com.sun.image.encoding.formats.pcx;

import com.sun.image.dither.DataReader;

import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;

/** 
  * PcxPalette reads the color palette of a .pcx image: the 256-color
  * palette at the end of the data when it is marked with 12, otherwise
  * the 16-color palette of the header.
  *
  */
public class PcxPalette {
        
  private byte[] reds, greens, blues;
  private ColorModel colorModel;
  
  /** 
     * @param in the image data
     * @param offset length of the image data
     * @param version version byte of the header
    */
  public PcxPalette(DataReader in, int offset, byte version) {
      int j;
      boolean flag=PcxHeader.enabled;
      if(!flag) {
          if(version!=PcxHeader.version5)
              return;
          try {
              in.mark(offset);
              in.skip((long)(offset-16-769));
              version=in.readByte();
          }
          catch(Exception e){
          return;
          }
      }
      try {
          j = version;
          if (!flag) {
              if (version == 12) {
                  reds = new byte[256];
                  greens = new byte[256];
                  blues = new byte[256];
                  for (j=0;j < 256;j++){
                      reds[j]=in.readByte();
                      greens[j] = in.readByte();
                      blues[j] = in.readByte();
                  }
                  colorModel =
                          new IndexColorModel(8, 256, reds, greens, blues);
                  in.reset();
                  in.skip(48);
                  return;
              }
              in.reset();
              reds = new byte[16];
              greens = new byte[16];
              blues = new byte[16];
              j = 0;
          }
              
          for (;flag||j < 16;j++) {
              reds[j] = in.readByte();
              greens[j] = in.readByte();
              blues[j] = in.readByte();
          }
          colorModel =
                  new IndexColorModel(4, 16, reds, greens, blues);
      } catch (Exception e) { }
      
  }
  
  public ColorModel getColorModel() {
    return colorModel;
  }
}
