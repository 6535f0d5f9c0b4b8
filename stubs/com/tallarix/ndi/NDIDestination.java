package com.tallarix.ndi;

import java.util.Arrays;

/**
 * Stand-in for the NDI library's local sender. While open it is found as a source named
 * {@code LOCALHOSTNAME (name)}; it sends no frames.
 */
public class NDIDestination {
	private final NDI ndi;
	final String name;
	private final String group;

	NDIDestination(NDI ndi, String name, String group) {
		this.ndi = ndi;
		this.name = name;
		this.group = group;
	}

	public void close() {
		ndi.destinations.remove(Arrays.asList(name, group), this);
	}
}
