package com.sun.image.indexed;

import com.sun.image.encoding.ImageFactory;
import com.sun.image.encoding.DefaultImageFactory;
import com.sun.image.encoding.SignalGate;

import java.awt.Rectangle;
import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.util.Hashtable;

import com.sun.image.dither.MultiImageConsumer;
import com.sun.image.encoding.OutputException;
import com.sun.image.encoding.data.CompositeData;
import com.sun.image.encoding.data.DataPart;
import com.sun.image.data.ImageData;

/**
 * An ImageProducer over raster pixels.  Consumers are either fed while the
 * pixels are produced or sent the whole image top-down once it is done.
 */
public abstract class AbstractRaster implements ImageTileSource, ImageProducer {
  private static final int NONE = -1;

  protected boolean ready = false;
  protected boolean sealed = false;
  protected boolean started = false;
  protected boolean hintsSent = false;
  protected boolean stopped = false;
  protected boolean topDownSent = false;
  protected boolean dirty = false;

  protected ColorModel colorModel;
  protected Hashtable properties = new Hashtable();
  private boolean consumerAdded = false;
  private int width;
  private int height;
  private int pending;
  private int defaultHints = ImageConsumer.TOPDOWNLEFTRIGHT | ImageConsumer.COMPLETESCANLINES
    | ImageConsumer.SINGLEPASS | ImageConsumer.SINGLEFRAME;
  private int hints = defaultHints;
  private MultiImageConsumer consumers = new MultiImageConsumer();
  private MultiImageConsumer topDownConsumers = new MultiImageConsumer();
  private SignalGate gate;
  private ImageFactory imageFactory = new DefaultImageFactory();
  private ImageData imageData = new CompositeData(new DataPart[0]);

  protected ColorModel originalModel = null;
  protected boolean modelChanged = false;
  protected int[] rowBuffer;
  protected boolean deferred;

  /**
  * base constructor that initializes the size and color model.
  */
  protected AbstractRaster(int width, int height, ColorModel model) {
    super();
    this.width = width;
    this.height = height;
    setModel(model);
  }

  /**
  * request the image consumer.  mark it so stops can work.  if production has started and we have top-down left-right compate pixels then send them none blocking.  next ask if we should defer or block on this consumer.  block if needed, else send data.
  */
  public synchronized void addConsumer(ImageConsumer consumer) {
    consumerAdded = true;
    // send what is static about the image so far
    sendProperties(consumer);
    // The first consumer before production starts is fed live as pixels are produced. Starting
    // signals the gate if one is already set; otherwise setGate signals later.
    if (!started) {
      initConsumer(consumer);
      started = true;
      if (gate == null) return;
      gate.signal();
      return;
    }
    // Once the full image exists, a late consumer gets it at once and never joins the live list.
    if (topDownSent) {
      deliverTo(consumer);
    }
    else if (shouldDefer(consumer)) {
      initConsumer(consumer);
    }
    else {
      deliverTo(consumer);
    }
  }

  protected void initConsumer(ImageConsumer consumer) {
    consumer.setDimensions(getWidth(), getHeight());
    consumers.addConsumer(consumer);
    consumer.setHints(hints);
  }

  protected synchronized void deliverTo(ImageConsumer consumer) {
    consumer.setDimensions(getWidth(), getHeight());
    consumer.setHints(defaultHints);
    // With the image done, it is sent whole right away. Before that, the consumer is queued and
    // fed by sendTopDown.
    if (topDownSent) {
      try {
        sendAll(consumer);
        consumer.imageComplete(ImageConsumer.STATICIMAGEDONE);
        return;
      }
      catch (OutputException exception) {
        consumer.imageComplete(ImageConsumer.IMAGEERROR);
        return;
      }
    }
    topDownConsumers.addConsumer(consumer);
  }

  /**
  * determine if we should defer sending to the consumer.  this base version never defers.
  */
  protected synchronized boolean shouldDefer(ImageConsumer consumer) {
    return false;
  }

  protected ColorModel convertModel(ColorModel model) {
    return model;
  }

  public void getFilteredBytes(int x, int y, int width, int height, int shift,
    byte[] data, int off, int scanOffset) throws OutputException {
    try {
      // rowBuffer is shared by all pixel readers and only ever grows. It holds one row of packed
      // pixels.
      if (rowBuffer == null || rowBuffer.length < getWidth()) rowBuffer = new int[getWidth()];
      for (int yy = 0; yy < height; yy++) {
        getIntRow(y+yy, rowBuffer, 0);
        for (int xx = 0; xx < width; xx++)
          data[off+xx+yy*scanOffset] = (byte)(rowBuffer[x+xx] >>> shift);
      }
    }
    catch (RuntimeException exception) {
      throw new OutputException(exception.toString());
    }
  }

  public synchronized void copyByteRow(int shift, int y, byte[] data, int off) throws OutputException {
    // A single row is read, so the scan stride of 0 is never used.
    getFilteredBytes(0, y, getWidth(), 1, shift, data, off, 0);
  }

  public ColorModel getColorModel() {
    return colorModel;
  }

  /**
  * construct the new rectangular producer.
  */
  public ImageProducer createProducer(int x, int y, int w, int h) {
    return new RectProducer(this, x, y, w, h);
  }

  protected MultiImageConsumer getConsumers() {
    return consumers;
  }

  public ImageFactory getFactory() {
    return imageFactory;
  }

  public int getHeight() {
    return height;
  }

  public ImageProducer getProducer() {
    return this;
  }

  public ImageData getData() {
    // A deferred raster blocks until production ends before handing out its data.
    if (deferred) finish();
    return imageData;
  }

  public abstract int getRGB(int x, int y) throws OutputException;

  public Hashtable getProperties() {
    return properties;
  }

  public synchronized void extractByteTile(int x, int y, int width, int height, 
    byte[] rgba, int off, int scanOffset) throws OutputException {
    if (rowBuffer == null || rowBuffer.length < getWidth()) rowBuffer = new int[getWidth()];
    for (int yy = 0; yy < height; yy++) {
      getIntRow(y+yy, rowBuffer, 0);
      for (int xx = 0, xr = 0; xx < width; xx++) {
        // The output order is A,R,G,B, four bytes per pixel at off + yy*scanOffset + 4*xx. For
        // example, 0x80FF4020 becomes 0x80,0xFF,0x40,0x20.
        rgba[yy*scanOffset+xr++ +off] = (byte)(rowBuffer[x+xx] >>> 24);
        rgba[yy*scanOffset+xr++ +off] = (byte)(rowBuffer[x+xx] >>> 16);
        rgba[yy*scanOffset+xr++ +off] = (byte)(rowBuffer[x+xx] >>>  8);
        rgba[yy*scanOffset+xr++ +off] = (byte)(rowBuffer[x+xx]);
      }
    }
  }

  public abstract void getIntTile(int x, int y, int width, int height, 
    int[] rgb, int off, int scanOffset) throws OutputException;

  /**
  * produce the requested data as bytes to send to the consumer.
  */
  public synchronized void fetchByteTile(int x, int y, int width, int height, 
    byte[] rgba, int off, int scanOffset) throws OutputException {
    if (rowBuffer == null || rowBuffer.length < getWidth()) rowBuffer = new int[getWidth()];
    for (int yy = 0; yy < height; yy++) {
      getIntRow(y+yy, rowBuffer, 0);
      for (int xx = 0, xr = 0; xx < width; xx++) {
        // The output order is R,G,B,A, so 0x80FF4020 becomes 0xFF,0x40,0x20,0x80.
        rgba[yy*scanOffset+xr++ +off] = (byte)(rowBuffer[x+xx] >>> 16);
        rgba[yy*scanOffset+xr++ +off] = (byte)(rowBuffer[x+xx] >>>  8);
        rgba[yy*scanOffset+xr++ +off] = (byte)(rowBuffer[x+xx]);
        rgba[yy*scanOffset+xr++ +off] = (byte)(rowBuffer[x+xx] >>> 24);
      }
    }
  }

  /**
  * produce the requested data as bytes to send to the consumer.
  */
  public synchronized void copyByteTile(int x, int y, int width, int height, 
    byte[] rgb, int off, int scanOffset) throws OutputException {
    if (rowBuffer == null || rowBuffer.length < getWidth()) rowBuffer = new int[getWidth()];
    for (int yy = 0; yy < height; yy++) {
      getIntRow(y+yy, rowBuffer, 0);
      for (int xx = 0, xr = 0; xx < width; xx++) {
        // Three bytes per pixel, R,G,B, with alpha dropped. scanOffset must be at least 3*width.
        rgb[yy*scanOffset+xr++ +off] = (byte)(rowBuffer[x+xx] >>> 16);
        rgb[yy*scanOffset+xr++ +off] = (byte)(rowBuffer[x+xx] >>>  8);
        rgb[yy*scanOffset+xr++ +off] = (byte)(rowBuffer[x+xx]);
      }
    }
  }

  public abstract void getIntRow(int y, int[] data, int off) throws OutputException;

  public int getWidth() {
    return width;
  }

  protected boolean hasConsumers() {
    return !consumers.isEmpty();
  }

  protected void sendProperties(ImageConsumer consumer) {
    consumer.setColorModel(getColorModel());
    consumer.setProperties(properties);
  }

  /**
   * A consumer counts if it is in either the live list or the top-down queue.
   */
  public boolean isConsumer(ImageConsumer consumer) {
    if (consumers.hasConsumer(consumer)) return true;
    if (topDownConsumers.hasConsumer(consumer)) return true;
    return false;
  }

  public boolean isReady() {
    return ready;
  }

  public boolean isDeferred() {
    return deferred;
  }

  /**
  * produce the requested data as an image to send to the consumer.
  */
  public synchronized void produceRect(ImageConsumer consumer, Rectangle rect) {
    // Blocks until production ends, so the rectangle is read from finished pixels. Any failure
    // while sending reports IMAGEERROR.
    finish();
    sendProperties(consumer);
    consumer.setDimensions(rect.width, rect.height);
    consumer.setHints(defaultHints);
    try {
      sendRect(consumer, rect);
      consumer.imageComplete(ImageConsumer.STATICIMAGEDONE);
    }
    catch(Exception exception) {
      consumer.imageComplete(ImageConsumer.IMAGEERROR);
    }
  }

  public void removeConsumer(ImageConsumer consumer) {
    consumers.removeConsumer(consumer);
    topDownConsumers.removeConsumer(consumer);
  }

  public void requestTopDownLeftRightResend(ImageConsumer consumer) {
    deliverTo(consumer);
  }

  /**
  * send pixels to one consumer.
  */
  protected abstract void sendRect(ImageConsumer consumer, Rectangle rect) throws OutputException;

  /**
  * send all the pixels at once in rect data form.
  */
  protected abstract void sendAll(ImageConsumer consumer) throws OutputException;

  public void setModel(ColorModel model) {
    // After the first converted model differs from its input, colorModel stays fixed.
    // originalModel still tracks the latest model.
    if (!modelChanged) {
      colorModel = convertModel(model);
      modelChanged |= model != colorModel;
    }
    originalModel = model;
  }

  public synchronized void setTarget(SignalGate gate) {
    this.gate = gate;
    // Signals if work was requested before the gate existed, so that request is not lost.
    if (consumerAdded) gate.signal();  // consumers waiting
    else if (started) gate.signal();  // to start work
  }

  public synchronized void flushTarget() {
    // Marks production over and ends every registered consumer with IMAGEERROR. notifyAll releases
    // finish(). An image already sent whole to every consumer stays good.
    if (topDownSent && topDownConsumers.isEmpty()) return;
    ready = true;
    // tell the consumers that production failed
    consumers.imageComplete(ImageConsumer.IMAGEERROR);
    topDownConsumers.imageComplete(ImageConsumer.IMAGEERROR);
    notifyAll();
  }

  public void setFactory(ImageFactory imageFactory) {
    this.imageFactory = imageFactory;
  }

  /**
  * send pixels each of the consumers in the topdown queue.
  */
  public synchronized void flush() {
    // Sending happens at most once, because topDownSent is set first. Live consumers are told
    // STATICIMAGEDONE and dropped before the queued ones get the whole image.
    if (topDownSent) return;
    topDownSent = true;
    dirty = false;
    consumers.imageComplete(ImageConsumer.STATICIMAGEDONE);
    consumers.removeAllConsumers();
    if (!topDownConsumers.isEmpty()) {
      try {
        sendAll(topDownConsumers);
      }
      catch (OutputException exception) {
        // If sendAll fails, complete() ends every remaining consumer with IMAGEERROR and wakes
        // waiters, so the normal completion below is skipped.
        flushTarget();
        return; // everyone is done
      }
    }
    topDownConsumers.imageComplete(ImageConsumer.STATICIMAGEDONE);
    topDownConsumers.removeAllConsumers();
    // Wakes threads blocked in finish(), which return once topDownSent is true.
    notifyAll();
  }

  public void setPriority(int hints) {
    // SINGLEFRAME is always added, whatever the caller passes.
    this.hints = hints | ImageConsumer.SINGLEFRAME;
  }

  protected void flushHints() {
    // Hints go out only once. Flushing them also counts as starting production and signals the
    // gate.
    if (hintsSent) return;
    hintsSent = true;
    consumers.setHints(hints);
    started = true;
    if (gate == null) return;
    gate.signal();
  }

  public void setData(ImageData imageData) {
    this.imageData = imageData;
  }

  public void setFlipped(boolean deferred) {
    this.deferred = deferred;
  }

  /**
  * start producing the image data and push it to the requestor.
  */
  public void startProduction(ImageConsumer consumer) {
    // Removing first keeps a restarted consumer from being listed twice and sends it through
    // addConsumer again.
    removeConsumer(consumer);
    addConsumer(consumer);
  }

  public synchronized void finish() {
    started = true;
    if (gate != null) gate.signal();  // push to start work
    // Returns only once the image was sent top-down or complete() set ready. Interrupts are
    // swallowed and the wait resumes, so this can block indefinitely.
    for (;;) {
      try {
        if (topDownSent || ready) return;
        wait();
      }
      catch (InterruptedException exception) {
        // try again
      }
    }
  }

  public void waitUntilReady() {
    // the pixels are written by the decoder that holds this image
  }

  public void release() {
    // nothing to release here
  }

  public static boolean enabled = false;

  protected static final boolean SKIP_CHECKS = false;
}
