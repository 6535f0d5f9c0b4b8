package com.tallarix.common.oglml.context;

import com.tallarix.common.oglml.format.swing.ControlFormatter;

/**
 * Stand-in for the panel host's type: the context a scene's elements are built in.
 */
public interface IStyledElementContext<T> {
	ControlFormatter getControlFormatter();

	/**
	 * The host runs these actions when the scene closes.
	 */
	void addElementToCleanUp(Runnable cleanup);
}
