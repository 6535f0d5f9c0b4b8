package com.tallarix.common.util;

/**
 * Stand-in for the panel host's type: something the host closes when its scene closes.
 */
public interface IMustBeClosed {
	void close();
}
