package com.tallarix.ndi;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the NDI library's source provider: asks {@link NDI#getNDI()}.
 */
public class NDIBackedSourceProvider implements NDISourceProvider {
	@Override
	public List<NDISource> findSources(int timeoutMs) {
		return Arrays.asList(NDI.getNDI().findNDISources(timeoutMs));
	}
}
