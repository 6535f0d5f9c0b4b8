package com.tallarix.ndi;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the NDI library and its network, which are not to be had here. A folder stands in
 * for the network: the system property {@code ndi.sources} names it, each subfolder is a host and
 * each png/jpg in it a source found as {@code HOST (NAME)}, whose url is the image file's path.
 * This process's open destinations are found as {@code LOCALHOSTNAME (name)}.
 */
public final class NDI {
	private static NDI ndi;

	private static final String LOCAL_HOST = localHostName();

	final Map<List<String>, NDIDestination> destinations = new ConcurrentHashMap<>();

	private final List<NDIReceiver> receivers = new CopyOnWriteArrayList<>();

	private Timer frameClock;

	private NDI() {
	}

	public static synchronized NDI getNDI() {
		if (ndi == null) {
			ndi = new NDI();
		}
		return ndi;
	}

	/**
	 * Stops every receiver and the frame clock and closes the destinations; the next getNDI()
	 * makes a fresh instance.
	 */
	public static synchronized void destroyNDI() {
		if (ndi != null) {
			synchronized (ndi) {
				if (ndi.frameClock != null) {
					ndi.frameClock.cancel();
				}
			}
			ndi.receivers.clear();
			ndi.destinations.values().forEach(NDIDestination::close);
			ndi = null;
		}
	}

	/**
	 * @param timeoutMs how long to wait for a source when there is none
	 * @return the sources now, sorted by name
	 */
	public NDISource[] findNDISources(int timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		List<NDISource> found = scan();
		while (found.isEmpty() && System.currentTimeMillis() < end) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				break;
			}
			found = scan();
		}
		return found.toArray(new NDISource[0]);
	}

	private List<NDISource> scan() {
		List<NDISource> found = new ArrayList<>();
		String folder = System.getProperty("ndi.sources");
		File[] hosts = folder == null ? null : new File(folder).listFiles(File::isDirectory);
		for (File host : hosts == null ? new File[0] : hosts) {
			File[] images = host.listFiles((dir, file) -> file.toLowerCase().matches(".+\\.(png|jpe?g)"));
			for (File image : images == null ? new File[0] : images) {
				String file = image.getName();
				found.add(new NDISource(image.getPath(), host.getName() + " (" + file.substring(0, file.lastIndexOf('.')) + ")"));
			}
		}
		for (NDIDestination destination : destinations.values()) {
			found.add(new NDISource(null, LOCAL_HOST + " (" + destination.name + ")"));
		}
		found.sort(Comparator.comparing(NDISource::getName));
		return found;
	}

	public NDIReceiver getReceiver(NDISource source, boolean highQuality) throws IOException {
		if (source == null) {
			throw new IOException("No NDI source given");
		}
		NDIReceiver receiver = new NDIReceiver(this, source, highQuality);
		receivers.add(receiver);
		synchronized (this) {
			if (frameClock == null) {
				// One daemon clock for all receivers, about 25 frames a second.
				frameClock = new Timer("NDI frame clock", true);
				frameClock.schedule(new TimerTask() {
					@Override
					public void run() {
						receivers.forEach(NDIReceiver::tick);
					}
				}, 0, 40);
			}
		}
		return receiver;
	}

	private static String localHostName() {
		try {
			return InetAddress.getLocalHost().getHostName().toUpperCase();
		} catch (UnknownHostException e) {
			return "LOCALHOST";
		}
	}
}
