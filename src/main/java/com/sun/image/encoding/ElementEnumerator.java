/*
 * Enumerates elements of an ImageProducerSource, and the mode fixed at construction picks whether
 * each nextElement() reads the first, next or last element. A read that throws EncoderException
 * sets failed, after which hasMoreElements() reports false outside debug mode. The value returned
 * on such a failure depends on the mode.
 */
package com.sun.image.encoding;

import com.sun.image.dither.ArrayUtil;

import java.util.Enumeration;

class ElementEnumerator
	implements Enumeration
{

	protected ImageProducerSource source;
	protected int mode;
	protected static final int MODE_FIRST = 0;
	protected static final int MODE_NEXT = 1;
	protected static final int MODE_LAST = 2;
	protected boolean started;
	protected boolean failed;
	protected Object current;

	public ElementEnumerator(ImageProducerSource imageproducersource, int i)
	{
		started = false;
		failed = false;
		source = imageproducersource;
		mode = i;
	}

	/**
	 * Outside debug mode, mode 1 reads next and mode 0 reads first, while mode 2 reads last; any
	 * other mode returns null. Setting started lets hasMoreElements() consult source.hasMore()
	 * from the first fetch on.
	 */
	public Object fetch()
	{
		boolean debug = EncoderException.debugMode;
		started = true;
		if(!debug && mode == 1)
			try
			{
				return source.readNext();
			}
			catch(EncoderException encoderexception1)
			{
				failed = true;
				return null;
			}
		if(!debug && mode == 0)
			try
			{
				return source.readFirst();
			}
			catch(EncoderException encoderexception2)
			{
				failed = true;
				return ArrayUtil.emptyElement();
			}
		if(mode != 2)
			return null;
		try
		{
			return source.readLast();
		}
		catch(EncoderException encoderexception)
		{
			failed = true;
			return ArrayUtil.emptyProducer();
		}
	}

	public boolean hasMoreElements()
	{
		if(EncoderException.debugMode)
			return failed;
		return !failed && (!started || source.hasMore());
	}

	public Object nextElement()
	{
		return fetch();
	}

}
