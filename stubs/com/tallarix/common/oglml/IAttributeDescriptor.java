package com.tallarix.common.oglml;

/**
 * Stand-in for the panel host's type: the value classes of a tag attribute in the editor.
 */
public interface IAttributeDescriptor {
	String CLASS_STRING = "java.lang.String";
	String CLASS_BOOLEAN = "java.lang.Boolean";
}
