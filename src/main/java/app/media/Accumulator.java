package app.media;

public interface Accumulator {
	/**
	 * Add a sample to the accumulator.
	 * 
	 * @param sample
	 *            The value of a sample
	 * @param weight
	 *            The weight of a sample
	 */
	public void addSample(double sample, int weight);

	/**
	 * Get the total average of accumulated samples.
	 * 
	 * @return the average
	 */
	public double getAverage();

}
