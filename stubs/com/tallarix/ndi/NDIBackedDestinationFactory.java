package com.tallarix.ndi;

import java.util.Arrays;

/**
 * Stand-in for the NDI library's destination factory: destinations are kept in the NDI instance
 * by name and group.
 */
public class NDIBackedDestinationFactory implements NDIDestinationFactory {
	@Override
	public NDIDestination find(String name, String group) {
		return NDI.getNDI().destinations.get(Arrays.asList(name, group));
	}

	@Override
	public NDIDestination getOrCreate(String name, String group) {
		NDI ndi = NDI.getNDI();
		return ndi.destinations.computeIfAbsent(Arrays.asList(name, group), key -> new NDIDestination(ndi, name, group));
	}
}
