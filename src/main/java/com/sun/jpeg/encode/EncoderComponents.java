/*
 * Creates the Huffman, DCT and scan encoders, giving the latter two this holder.
 */
package com.sun.jpeg.encode;

public class EncoderComponents
{
    public HuffmanEncoder huffmanEncoder = new HuffmanEncoder();
    public FdctEncoder fdctEncoder = new FdctEncoder(this);
    public ScanEncoder scanEncoder = new ScanEncoder(this);
}
