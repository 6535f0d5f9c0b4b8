package com.tallarix.rice.graphnav.videofeededitors;

import com.tallarix.common.graphnav.serializer.dnd.event.ISelectionDropEvent;
import com.tallarix.common.graphnav.ui.ISelectionAcceptor;
import com.tallarix.common.graphnav.ui.editor.IOGLMLEditor;

import javax.swing.Icon;

import org.w3c.dom.Element;

/**
 * Stand-in for the panel host's type: a handler that inserts a video feed tag in the editor.
 */
public abstract class VideoFeedInsertHandler {
	public abstract boolean addAttributesToEditor(IOGLMLEditor editor, ISelectionAcceptor target, ISelectionDropEvent event);

	public abstract Icon getIcon();

	public abstract String getTypeDescription();

	public abstract boolean canInsert(ISelectionAcceptor target);

	public abstract Element createBaseTag(ISelectionAcceptor target);

	public abstract String getName();
}
