package com.tallarix.common.graphnav.ui.editor.tags;

import com.tallarix.common.graphnav.serializer.dnd.event.ISelectionDropEvent;
import com.tallarix.common.graphnav.ui.ISelectionAcceptor;
import com.tallarix.common.graphnav.ui.editor.IOGLMLEditor;
import com.tallarix.common.oglml.IListProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the panel host's tag editor: it keeps the list providers and the target it is
 * given; the host's editor UI is not rebuilt.
 */
public class GeneralTagEditor {
	public enum TextContentType {
		None
	}

	private final Map<String, IListProvider> listProviders = new HashMap<>();
	private ISelectionAcceptor target;

	public GeneralTagEditor(String title, String tag, String factoryClass, String[] labels, String[] attributes,
			String[] types, String[] hints, TextContentType contentType) {
	}

	public void addListProvider(String attribute, IListProvider provider) {
		listProviders.put(attribute, provider);
	}

	/**
	 * The provider the editor asks for the attribute's choices.
	 */
	public IListProvider getListProvider(String attribute) {
		return listProviders.get(attribute);
	}

	public boolean addAttributesToEditor(IOGLMLEditor editor, ISelectionAcceptor target, ISelectionDropEvent event) {
		this.target = target;
		return true;
	}
}
