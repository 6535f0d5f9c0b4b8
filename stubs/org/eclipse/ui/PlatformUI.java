package org.eclipse.ui;

import java.awt.Frame;

/**
 * Stand-in for the Eclipse workbench's PlatformUI: the workbench counts as running while one of
 * the host's windows is showing.
 */
public final class PlatformUI {
	private PlatformUI() {
	}

	public static boolean isWorkbenchRunning() {
		for (Frame frame : Frame.getFrames()) {
			if (frame.isShowing()) {
				return true;
			}
		}
		return false;
	}
}
