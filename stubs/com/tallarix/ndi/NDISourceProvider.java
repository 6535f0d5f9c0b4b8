package com.tallarix.ndi;

import java.util.List;

/**
 * Stand-in for the NDI library's type: finds the sources on the network.
 */
public interface NDISourceProvider {
	List<NDISource> findSources(int timeoutMs);
}
