package com.tallarix.common.oglml;

/**
 * Stand-in for the panel host's type: an OGLML element could not be built.
 */
public class OGLMLException extends Exception {
	private static final long serialVersionUID = 1L;

	public OGLMLException(String message) {
		super(message);
	}
}
