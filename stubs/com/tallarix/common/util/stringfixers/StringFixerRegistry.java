package com.tallarix.common.util.stringfixers;

import com.tallarix.common.oglml.context.IStyledElementContext;

/**
 * Stand-in for the panel host's scene-variable resolver. There are no scene variables here, so
 * the text is handed back as it is.
 */
public class StringFixerRegistry {
	private static final StringFixerRegistry SINGLETON = new StringFixerRegistry();

	public static StringFixerRegistry getSingleton() {
		return SINGLETON;
	}

	public String fixID(String text, IStyledElementContext context) {
		return text;
	}
}
