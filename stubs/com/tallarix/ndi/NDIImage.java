package com.tallarix.ndi;

import java.awt.image.BufferedImage;

/**
 * Stand-in for the NDI library's video frame: a receiver's latest frame, updated in place on each
 * frame.
 */
public class NDIImage {
	private volatile BufferedImage image;
	private volatile long timecode;

	void setFrame(BufferedImage image, long timecode) {
		this.image = image;
		this.timecode = timecode;
	}

	public BufferedImage getBufferedImage() {
		return image;
	}

	/**
	 * @return the frame's width / height, 0 before the first frame
	 */
	public float getAspect() {
		BufferedImage frame = image;
		return frame == null ? 0 : (float) frame.getWidth() / frame.getHeight();
	}

	/**
	 * @return 100 ns units since the receiver started
	 */
	public long getTimecode() {
		return timecode;
	}
}
