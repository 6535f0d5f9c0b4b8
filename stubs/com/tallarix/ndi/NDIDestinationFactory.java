package com.tallarix.ndi;

/**
 * Stand-in for the NDI library's type: finds or makes local senders by name and group.
 */
public interface NDIDestinationFactory {
	NDIDestination find(String name, String group);

	NDIDestination getOrCreate(String name, String group);
}
