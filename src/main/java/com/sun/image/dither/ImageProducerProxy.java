/*
 * Acts as an ImageProducer before the real producer exists: while no source is set and tracing is
 * off, consumers are queued in a vector. Once setSource is called, each queued consumer is
 * registered with that source. From then on, add, remove and membership calls go straight to the
 * source. Resend requests remove and re-add the consumer, and startProduction only registers it.
 */
package com.sun.image.dither;

public
class   ImageProducerProxy
implements java.awt.image.ImageProducer
{
	protected       java.awt.image.ImageProducer
					source;

	protected       java.util.Vector
					consumers = new java.util.Vector();

    // Consumers are held here until a source is set.
    public synchronized void        addConsumer(java.awt.image.ImageConsumer c)
    {
		if (!ProgressTracker.traceEnabled &&
			source == null)
		{
			consumers.addElement(c);
			return;
		}

		source.addConsumer(c);
    }

    /**
     * Returns only the consumers queued in the vector, not those registered directly with the
     * source.
     */
    public synchronized java.awt.image.ImageConsumer[]
    getConsumers()
    {
        java.awt.image.ImageConsumer[]
            array = (java.awt.image.ImageConsumer[])
                    new java.awt.image.ImageConsumer[consumers.size()];

        consumers.copyInto(array);

		return  array;
    }

	public
	java.awt.image.ImageProducer
	getSource()
	{
		return  source;
	}

	public synchronized boolean
	isConsumer(java.awt.image.ImageConsumer ic)
	{
		if (!ProgressTracker.traceEnabled &&
			source == null)
		{
			return    consumers.contains(ic);
		}

		return  source.isConsumer(ic);
	}

    public synchronized void
	removeConsumer(java.awt.image.ImageConsumer c)
    {
		if (!ProgressTracker.traceEnabled &&
			source == null)
		{
			consumers.removeElement(c);
			return;
		}

		source.removeConsumer(c);
    }

	public
	void
	requestTopDownLeftRightResend
		(java.awt.image.ImageConsumer ic)
	{
		// Removing before re-adding registers the consumer anew with the source, or re-queues it
		// while none is set.
		removeConsumer(ic);
		addConsumer(ic);
	}

	public synchronized void
	setSource(java.awt.image.ImageProducer source)
	{
		this.source = source;

		java.util.Enumeration
				elements = consumers.elements();

		// With tracing on, the first queued consumer is added here, and the loop below adds the
		// rest.
		if (ProgressTracker.traceEnabled)
			this.source.addConsumer((java.awt.image.ImageConsumer)elements.nextElement());

		for (;
				elements.hasMoreElements();
				)
			this.source.addConsumer((java.awt.image.ImageConsumer)elements.nextElement());
	}


	public
	void
	startProduction(java.awt.image.ImageConsumer ic)
	{
		addConsumer(ic);
	}
}
