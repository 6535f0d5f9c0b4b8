package com.tallarix.ndi.rice.ogscript;

import com.tallarix.common.oglml.context.IStyledElementContext;
import com.tallarix.common.oglml.ogscript.IOGScriptObjectFactory;
import com.tallarix.ndi.CleanupRegistrar;
import com.tallarix.ndi.NDIBackedDestinationFactory;
import com.tallarix.ndi.NDIBackedSourceProvider;
import com.tallarix.ndi.NDIDestinationFactory;
import com.tallarix.ndi.NDISourceProvider;

/**
 * Factory that provides the {@link NDIOGScriptObject} to OGScript. The object is created for
 * the global name {@link #OBJECT_NAME}.
 * <p>
 * The factory wires together NDI-backed implementations of {@link NDISourceProvider} and
 * {@link NDIDestinationFactory} with the active {@link IStyledElementContext} so every
 * {@link NDIOGScriptObject} can register cleanup actions alongside the context lifecycle.
 * <p>
 * See {@link NDIOGScriptObject} for details on the scripting API.
 */
public class NDIOGScriptObjectFactory implements IOGScriptObjectFactory {
    /**
     * Name that must be used to reference the helper inside OGScript.
     */
    public static final String OBJECT_NAME = "ndi";

    /**
     * No script templates are provided.
     */
    public Object getGlobalScriptTemplates(String name, IStyledElementContext context){
        // Null means this factory supplies no templates for any name.
        return null;
    }

    /**
     * Create the NDI helper object when {@code name} is {@link #OBJECT_NAME}.
     */
    public Object createGlobalObject(String name, IStyledElementContext context) {
        // Each call builds a fresh provider, factory and registrar, so created objects never share
        // them.
        NDISourceProvider sourceProvider = new NDIBackedSourceProvider();
        NDIDestinationFactory destinationFactory = new NDIBackedDestinationFactory();
        // A null context throws here for any name, before the name check runs.
        CleanupRegistrar cleanup = new ContextCleanupRegistrar( context );
        // Matching is exact and case-sensitive; a null name gives null without throwing.
        if( OBJECT_NAME.equals( name))
        {
            return new NDIOGScriptObject( sourceProvider, destinationFactory, cleanup );
        }
        // Any other name yields no object from this factory.
        return null;
    }

}
