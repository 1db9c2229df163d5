package com.sun.image.dither;

import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A multiplexor for ImageConsumer objects.&nbsp;
 * Accepts calls from one ImageProducer and passes each of them on
 * to every registered ImageConsumer.
 * <p>
 * All attached ImageConsumers receive the same image data and the
 * same ColorModel.
 *
 * @see java.awt.image.ImageConsumer
 * @see java.awt.image.ImageProducer
 */
public class MultiImageConsumer implements ImageConsumer
{
  private Vector consumers = new Vector();
  private ImageConsumer consumerArray[];
  private boolean arrayValid = false;

  // the last values passed on to the consumers
  protected int hints;
  protected ColorModel colorModel;
  protected int width;
  protected int height;
  protected Hashtable properties;

  /**
   * adds a consumer to this image.
   * @param consumer the ImageConsumer to be added to this producer's
   * list.
   */
  public synchronized void addConsumer(ImageConsumer consumer) {
        arrayValid = false;
        consumers.addElement(consumer);
  }

  /**
   * Adds several consumers to the current producer.
   * @param addees the ImageConsumers to be added
   */
  public void addConsumers(ImageConsumer[] addees) {
    consumers.ensureCapacity(consumers.size() + addees.length);
    for(int i = 0; i < addees.length; i++)
    {
        addConsumer(addees[i]);
    }
  }


  /**
   * Determines if a given ImageConsumer object is currently
   * registered to receive image data from this ImageProducer.
   * @param consumer the ImageConsumer which will or will not receive
   * data depending on whether it is currently in this producer's list.
   */
  public boolean hasConsumer(ImageConsumer consumer) {
    return consumers.contains(consumer);
  }

  /**
   * Returns a cached array of the registered consumers,
   * rebuilt after the list has changed.
   */
  public synchronized ImageConsumer[] getConsumers() {
        if (!arrayValid) {
            consumerArray = new ImageConsumer[consumers.size()];
            consumers.copyInto(consumerArray);
            arrayValid = true;
        }
        return consumerArray;
    }

  /**
   * passes the completion status on to all attached consumers.
   * @param status the status sent to the imageComplete method
   * of each attached consumer.
   */
  public void imageComplete(int status) {
    ImageConsumer []s = getConsumers();
    for(int i = 0; i < s.length; i++)
    {
      s[i].imageComplete(status);
    }
  }

  /**
   * determines whether anyone is receiving image data.
   * @return true if no ImageConsumers are registered with
   * this ImageProducer.
   */
  public boolean isEmpty() {
    return consumers.size()==0;
  }

  /**
   * removes all consumers from this producer.
   */
  public void removeAllConsumers() {
    arrayValid = false;
    consumers.removeAllElements();
  }

  /** 
   * remove a consumer from this producer's list.
   * Removes an already registered ImageConsumer
   * from receiving further image data from this ImageProducer.
   * This call is safe and has no effect if the consumer
   * was not already registered.
   * @param consumer the ImageConsumer to be removed
   */
  public void removeConsumer(ImageConsumer consumer) {
    arrayValid = false;
    consumers.removeElement(consumer);
  }

  /**
   * sets the colorModel for whoever we're handling data for.
   */
  public void setColorModel(ColorModel colorModel) {
    this.colorModel = colorModel;
    ImageConsumer []s = getConsumers();
    for(int i =0; i < s.length; i++) {
      s[i].setColorModel(colorModel);
    }
  }

  /**
   * sets the dimension for whoever we're handling data for.
   */
  public void setDimensions(int w, int h) {
    width = w;
    height = h;
    ImageConsumer []s = getConsumers();
    for(int i = 0; i < s.length; i++) {
      s[i].setDimensions(w,h);
    }
  }

  /**
   * sets the hints for whoever is reading the resulting
   * image data.
   */
  public void setHints(int hints) {
    this.hints = hints;
    ImageConsumer []s = getConsumers();
    for(int i = 0; i < s.length; i++) {
      s[i].setHints(hints);
    }
  }

  /**
   * sets the pixels in the target buffer
   */
  public void setPixels(int x, int y, int w, int h, 
                        ColorModel colorModel, 
                        byte pixels[], int off, 
                        int scansize) {
    ImageConsumer []s = getConsumers();
    for(int i =0; i < s.length; i++) {
      s[i].setPixels(x,y,w,h,colorModel,pixels,off,scansize);
    }
  }

  /**
   * sets the pixels in the target buffer
   */
  public void setPixels(int x, int y, int w, int h, 
                        ColorModel colorModel, 
                        int pixels[], int off, 
                        int scansize) {
    ImageConsumer []s = getConsumers();
    for(int i =0; i < s.length; i++) {
      s[i].setPixels(x,y,w,h,colorModel,pixels,off,scansize);
    }
  }


  /**
   * sets the properties
   */
  public void setProperties(Hashtable properties) {
    this.properties = properties;
    ImageConsumer []s = getConsumers();
    for(int i = 0; i < s.length; i++) {
      s[i].setProperties(properties);
    }
  }
}
