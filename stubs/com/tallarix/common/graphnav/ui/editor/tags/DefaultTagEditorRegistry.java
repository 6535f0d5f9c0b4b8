package com.tallarix.common.graphnav.ui.editor.tags;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the panel host's registry of tag editors.
 */
public class DefaultTagEditorRegistry {
	private static final DefaultTagEditorRegistry DEFAULT = new DefaultTagEditorRegistry();

	private final List<GeneralTagEditor> editors = new CopyOnWriteArrayList<>();

	public static DefaultTagEditorRegistry getDefault() {
		return DEFAULT;
	}

	public void registerEditorProvider(GeneralTagEditor editor) {
		editors.add(editor);
	}

	public List<GeneralTagEditor> getEditorProviders() {
		return editors;
	}
}
