package com.tallarix.common.oglml.elementfactories.swing;

import com.tallarix.common.oglml.OGLMLException;
import com.tallarix.common.oglml.context.IStyledElementContext;

import java.awt.Component;
import java.awt.Dimension;

import org.w3c.dom.Element;

/**
 * Stand-in for the panel host's base of the factories that build Swing components from OGLML
 * elements.
 */
public abstract class AbstractElementFactory {
	public abstract Component[] getStyledElement(Element element, IStyledElementContext context) throws OGLMLException;

	/**
	 * The host's styling; nothing to do here.
	 */
	protected void fixComponentStyle(Element element, IStyledElementContext context, Component component) {
	}

	/**
	 * Sets the preferred size from the width and height attributes, when given.
	 */
	protected Component applyContainerAttributes(Element element, IStyledElementContext context, Component component) {
		Dimension size = component.getPreferredSize();
		if (element.hasAttribute("width")) {
			size.width = Integer.parseInt(element.getAttribute("width").trim());
		}
		if (element.hasAttribute("height")) {
			size.height = Integer.parseInt(element.getAttribute("height").trim());
		}
		component.setPreferredSize(size);
		return component;
	}
}
