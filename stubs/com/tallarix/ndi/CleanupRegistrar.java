package com.tallarix.ndi;

/**
 * Stand-in for the NDI library's type: takes resources to be closed later.
 */
public interface CleanupRegistrar {
	void register(AutoCloseable resource);
}
