package com.tallarix.common.oglml;

/**
 * Stand-in for the panel host's type: the choices the editor offers for an attribute.
 */
public interface IListProvider {
	String[] getChoices(IAttributeDescriptor descriptor);
}
