package com.tallarix.ndi;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Observable;

import javax.imageio.ImageIO;

/**
 * Stand-in for the NDI library's receiver. It finds its source by url, else by name; on each tick
 * of the frame clock it reads the source's image (again only when the file changes) into its one
 * NDIImage, full size for high quality, half width and height for low, and notifies its
 * observers. Tally and audio settings reach the stand-in device, which prints them.
 */
public class NDIReceiver extends Observable {
	public enum TallyState {
		Off, Preview, Program, Both
	}

	private final NDI ndi;
	private final boolean highQuality;
	private final NDIImage image = new NDIImage();
	private final long start = System.nanoTime();
	private volatile NDISource source;
	private volatile boolean found;
	private volatile long lastReceiveTime;
	private long lastModified;
	private BufferedImage frame;

	NDIReceiver(NDI ndi, NDISource source, boolean highQuality) {
		this.ndi = ndi;
		this.source = source;
		this.highQuality = highQuality;
		find();
	}

	private void find() {
		NDISource[] sources = ndi.findNDISources(0);
		for (NDISource candidate : sources) {
			if (source.getUrl() != null && candidate.getUrl() != null
					&& new File(source.getUrl()).getAbsoluteFile().toPath().normalize()
							.equals(new File(candidate.getUrl()).getAbsoluteFile().toPath().normalize())) {
				source = candidate;
				found = true;
				return;
			}
		}
		for (NDISource candidate : sources) {
			if (source.getName() != null && source.getName().equals(candidate.getName())) {
				source = candidate;
				found = true;
				return;
			}
		}
	}

	void tick() {
		if (!found) {
			find();
		}
		// A destination has no frames.
		if (!found || source.getUrl() == null) {
			return;
		}
		File file = new File(source.getUrl());
		long modified = file.lastModified();
		if (modified != lastModified) {
			lastModified = modified;
			frame = read(file);
		}
		if (frame != null) {
			image.setFrame(frame, (System.nanoTime() - start) / 100);
			lastReceiveTime = System.currentTimeMillis();
			setChanged();
			notifyObservers();
		}
	}

	private BufferedImage read(File file) {
		try {
			BufferedImage read = ImageIO.read(file);
			if (read == null || highQuality) {
				return read;
			}
			// The low quality preview stream is half the width and height.
			int width = Math.max(1, read.getWidth() / 2);
			int height = Math.max(1, read.getHeight() / 2);
			BufferedImage half = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = half.createGraphics();
			g.drawImage(read, 0, 0, width, height, null);
			g.dispose();
			return half;
		} catch (IOException e) {
			return null;
		}
	}

	public NDIImage getImage() {
		return image;
	}

	/**
	 * @return the time of the last frame in ms, 0 before a frame
	 */
	public long getLastReceiveTime() {
		return lastReceiveTime;
	}

	/**
	 * @return the source as found, as given until then
	 */
	public NDISource getSource() {
		return source;
	}

	/**
	 * @return the file: URI of the source's image, null until found
	 */
	public String getConfigURL() {
		NDISource current = source;
		return found && current.getUrl() != null ? new File(current.getUrl()).toURI().toString() : null;
	}

	public void setSourceTally(TallyState tallyState) {
		System.out.println("NDI tally " + describe() + ": " + tallyState);
	}

	public void setAudioRx(boolean audioRx) {
		System.out.println("NDI audio " + describe() + ": " + audioRx);
	}

	private String describe() {
		NDISource current = source;
		return current.getName() != null ? current.getName() : current.getUrl();
	}
}
