package com.tallarix.common.oglml.elementfactories.swing;

import com.tallarix.common.oglml.OGLMLException;
import com.tallarix.common.oglml.context.IStyledElementContext;

import java.awt.Component;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.w3c.dom.Element;

/**
 * Stand-in for the panel host's element factory: hands each element to the factory registered
 * for its tag name.
 */
public class DefaultElementFactory extends AbstractElementFactory {
	private static final DefaultElementFactory DEFAULT = new DefaultElementFactory();

	private final Map<String, AbstractElementFactory> factories = new ConcurrentHashMap<>();

	public static DefaultElementFactory getDefault() {
		return DEFAULT;
	}

	public void setElementFactory(String tag, AbstractElementFactory factory) {
		factories.put(tag, factory);
	}

	/**
	 * Removes the tag's factory when the registered one is of the same class as the given one.
	 */
	public void unsetElementFactory(String tag, AbstractElementFactory factory) {
		factories.computeIfPresent(tag, (t, registered) -> registered.getClass() == factory.getClass() ? null : registered);
	}

	@Override
	public Component[] getStyledElement(Element element, IStyledElementContext context) throws OGLMLException {
		AbstractElementFactory factory = factories.get(element.getTagName());
		if (factory == null) {
			throw new OGLMLException("No element factory for <" + element.getTagName() + ">");
		}
		return factory.getStyledElement(element, context);
	}
}
