package com.tallarix.common.graphnav.ui;

import org.w3c.dom.Document;

/**
 * Stand-in for the panel host's editor type: where a new tag is inserted.
 */
public interface ISelectionAcceptor {
	Document getDocument();
}
