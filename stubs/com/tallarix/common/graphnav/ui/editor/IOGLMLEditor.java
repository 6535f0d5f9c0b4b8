package com.tallarix.common.graphnav.ui.editor;

/**
 * Stand-in for the panel host's OGLML editor.
 */
public interface IOGLMLEditor {
}
