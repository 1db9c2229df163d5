/*
 * Acts as an ImageProducer that streams a renderer's picture to registered ImageConsumers in
 * horizontal strips. Each strip copies the matching rows of the renderer's image into a reusable
 * ARGB buffer, lets the renderer paint and optionally overlay with the graphics translated so it
 * draws in whole-image coordinates, then hands the pixels to the consumer. Width and height are
 * fixed from the renderer's image at construction, while expanded and drawOverlay are read at
 * production time. Adding a consumer sends its color model, dimensions and hints and then produces
 * to every registered consumer at once.
 */
package com.ixnelix.panorama2flash.pixel;

import com.ixnelix.panorama2flash.util.ErrorLogger;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.util.Vector;

class TileProducer implements ImageProducer
{
    private boolean expanded;
    private boolean drawOverlay;
    
    private int width,height;
    private Vector consumers;
    final ProgressReporter owner;
    private ProgressReporter renderer;
    private ColorModel colorModel;
    
    public TileProducer(ProgressReporter owner,ProgressReporter renderer)
    {
	this.owner = owner;
	colorModel = ColorModel.getRGBdefault();
	consumers = new Vector();
	expanded = false;
	drawOverlay = true;
	this.renderer = renderer;
	BufferedImage image = renderer.getImage();
	// With no image, width and height stay 0 and produceTo then returns before sending any pixels
	// or the completion call.
	if(image==null) return;
	width  = image.getWidth();
	height = image.getHeight();
    }
    
    public void setExpanded(boolean expanded)
    {
	this.expanded = expanded;
    }
    
    public void setDrawOverlay(boolean drawOverlay)
    {
	this.drawOverlay = drawOverlay;
    }
    
    public void addConsumer(ImageConsumer ic) {
        if(ic==null)return;
        consumers.add(ic);
	ic.setColorModel(colorModel);
	// Dimensions must agree with the row width produceTo sends: when expanded with format 2 a
	// 500-row image is announced as 2000x500, otherwise as the image's own size.
	if(!expanded)
		ic.setDimensions(width,height);
	else
	{
		switch(renderer.getFormat())
		{
			case 2:
				ic.setDimensions(height*4,height);
				break;
			default:
				ic.setDimensions(width,height);
				break;
		}
	}
	
	ic.setHints(ImageConsumer.TOPDOWNLEFTRIGHT|
		ImageConsumer.COMPLETESCANLINES|
		ImageConsumer.SINGLEPASS|
		ImageConsumer.SINGLEFRAME);
	// Production runs at once for all consumers, so ones added earlier receive the image again.
	produceAll();
    }
    
    public boolean isConsumer(ImageConsumer ic) {
        return consumers.contains(ic);
    }
    
    public void produceAll()
    {
    	Vector list = (Vector)consumers.clone(); // a consumer may remove itself when its image is complete
    	int cnt = list.size();
    	for(int i=0;i<cnt;i++)
    		produceTo((ImageConsumer)list.elementAt(i));
    }
    
    public void produceTo(ImageConsumer ic)
    {
	if(ic==null)return;
	
        int rowWidth = width;
	if(rowWidth<=0)return;	
	rowWidth = height;
	if(rowWidth<=0)return;	
	
	rowWidth = width;
	
	if(expanded)
	{
	    switch(renderer.getFormat())
	    {
		case 2:
			rowWidth = height*4;
			break;
		default:
			rowWidth = width;
	    }
	}
	else
	    rowWidth = width;

	// pixel budget per strip, turned into the strip height below
	int stripHeight = 2000000;
        int stripCount;
	int rowOffset;
        // Strip height is the 2,000,000-pixel budget divided by the row width, and only a width
        // above the budget gives one-row strips; with rowWidth 4000 and height 1200 strips are 500
        // rows, two full strips are sent and 200 rows remain for the tail block.
        if( width > stripHeight ) {
            stripHeight = 1;
            stripCount = height;
        } else {
            stripHeight = stripHeight / rowWidth;
            stripCount = height / stripHeight;
	    // When one budget-sized strip is taller than the image, e.g. rowWidth 1000 and height 800
	    // giving 2000, the strip shrinks to the image height and the strip loop is skipped.
	    if( stripCount== 0 ) {
                stripHeight = height;
            }
        }
	
	rowOffset = 0;
	
	BufferedImage img = renderer.getImage();
	
	if( stripCount > 0) {
		BufferedImage bi = new BufferedImage(rowWidth,stripHeight,BufferedImage.TYPE_INT_ARGB);
		int[] pixels = new int[rowWidth*stripHeight];
		Graphics2D g2d = bi.createGraphics();
		byte left = 0;
		
		try
		{	    
	    		System.currentTimeMillis();

	    		for(int i=0;i<stripCount;i++){
	   	
	    			// Copies source rows rowOffset to rowOffset plus stripHeight into the top of
	    			// the buffer; left is always 0.
	    			g2d.drawImage(img, 
	    				left, 0, left + rowWidth, stripHeight,
	    				left, rowOffset, left + rowWidth, rowOffset + stripHeight,
	    				ProgressReporter.getObserver(owner));

	    			// Shifting up by rowOffset lets paint and paintOverlay use whole-image
	    			// coordinates, with anything outside the strip clipped; shifting back keeps
	    			// the translations from piling up over strips.
	    			g2d.translate(0,-rowOffset);
	    			renderer.paint(g2d);
	    			if(drawOverlay)renderer.paintOverlay(g2d,height);
	    			g2d.translate(0,rowOffset);
	   			
	    			try{
					// Pixels go to the consumer at row rowOffset; an exception here is printed and
					// the next strip still follows.
					bi.getRGB(0,0,rowWidth,stripHeight,pixels,0,rowWidth);
					ic.setPixels( 0, rowOffset, rowWidth, stripHeight,colorModel,pixels,0, rowWidth);
	    			}
	    			catch(Exception e){
					e.printStackTrace();
	    			}
		
	    			rowOffset += stripHeight;
	    		}
		}
		finally
		{
			bi = null;
			if(pixels != null)
				pixels = null;
			g2d.dispose();
			g2d = null;
			ErrorLogger.flush();
		}
	
	}

	// rows left below the full strips; the whole image when no full strip fits
	int lastRows = (stripCount == 0) ? stripHeight : height % stripHeight;
		
	if( lastRows != 0 ) {
			// The tail block repeats the strip steps with a buffer sized to the remaining rows.
			BufferedImage bi = new BufferedImage(rowWidth,lastRows,BufferedImage.TYPE_INT_ARGB);
			int[] pixels = new int[rowWidth*lastRows];
			Graphics2D g2d = bi.createGraphics();
			
			try
			{	   
				g2d.drawImage(img, 
	            		    		0, 0, rowWidth, lastRows,
	            		    		0, rowOffset, rowWidth, rowOffset + lastRows,
	            		    		ProgressReporter.getObserver(owner));
		
				g2d.translate(0,-rowOffset);
	 		    		
				renderer.paint(g2d);
				
				if(drawOverlay)renderer.paintOverlay(g2d,height);
				
				g2d.translate(0,rowOffset);
	
				try {
					bi.getRGB(0,0,rowWidth,lastRows,pixels,0,rowWidth);
					ic.setPixels( 0, rowOffset, rowWidth, lastRows,colorModel,pixels,0, rowWidth);
				}
				catch(Exception e){
					e.printStackTrace();
				}
			}
			finally
			{		
				g2d.dispose();
				g2d = null;
				bi = null;
				if(pixels != null)
					pixels = null;
				ErrorLogger.flush();
			}
        }
		// Sent once after all rows, including when some setPixels calls failed.
		ic.imageComplete(ImageConsumer.STATICIMAGEDONE);
	}
    
    public void removeConsumer(ImageConsumer ic) {
        consumers.remove(ic);
    }
    /**
     * Left empty; rows are always sent top to bottom in complete scanlines, as the hints announce.
     */
    public void requestTopDownLeftRightResend(ImageConsumer ic) { }
    /**
     * ProducerImage will be produced on this call
     */
    public void startProduction(ImageConsumer ic) {
        // Registering through addConsumer also starts production immediately.
        addConsumer(ic);
    }
}
