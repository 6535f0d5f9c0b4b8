package com.tallarix.common.oglml.ogscript;

import com.tallarix.common.oglml.context.IStyledElementContext;

/**
 * Stand-in for the panel host's type: makes the global objects that scripts see.
 */
public interface IOGScriptObjectFactory {
	Object getGlobalScriptTemplates(String name, IStyledElementContext context);

	Object createGlobalObject(String name, IStyledElementContext context);
}
