package com.tallarix.common.graphnav.serializer.dnd.event;

/**
 * Stand-in for the panel host's editor type: a drop into the editor.
 */
public interface ISelectionDropEvent {
}
