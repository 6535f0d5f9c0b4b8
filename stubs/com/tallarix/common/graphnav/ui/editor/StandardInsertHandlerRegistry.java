package com.tallarix.common.graphnav.ui.editor;

import com.tallarix.rice.graphnav.videofeededitors.VideoFeedInsertHandler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the panel host's registry of the editor's insert handlers.
 */
public class StandardInsertHandlerRegistry {
	private static final StandardInsertHandlerRegistry DEFAULT = new StandardInsertHandlerRegistry();

	private final List<VideoFeedInsertHandler> handlers = new CopyOnWriteArrayList<>();

	public static StandardInsertHandlerRegistry getDefault() {
		return DEFAULT;
	}

	public void addInsertHandler(VideoFeedInsertHandler handler) {
		handlers.add(handler);
	}

	public List<VideoFeedInsertHandler> getInsertHandlers() {
		return handlers;
	}
}
