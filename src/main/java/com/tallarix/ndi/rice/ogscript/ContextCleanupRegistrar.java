package com.tallarix.ndi.rice.ogscript;

import com.tallarix.common.oglml.context.IStyledElementContext;
import com.tallarix.ndi.CleanupRegistrar;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Adapter that registers NDI resources so they are closed by the OGScript
 * {@link IStyledElementContext} during its cleanup.
 */
public final class ContextCleanupRegistrar implements CleanupRegistrar
{
    /** Logger instance. */
    private final Logger logger = LoggerFactory.getLogger( ContextCleanupRegistrar.class );

    /** Styled element context. */
    private final IStyledElementContext<?> context;

    /**
     * Create the registrar.
     *
     * @param context styled element context used to track cleanup actions
     */
    public ContextCleanupRegistrar( IStyledElementContext<?> context )
    {
        // A null context fails here at construction, not later when cleanup runs.
        this.context = Objects.requireNonNull( context, "context" );
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void register( AutoCloseable resource )
    {
        // Closing is deferred until the context runs its cleanup, so the resource stays open until
        // then unless it is closed earlier.
        context.addElementToCleanUp( () -> {
            try
            {
                resource.close();
            }
            catch( Exception e )
            {
                // The exception is logged and not rethrown, so it does not propagate out of the
                // cleanup action.
                logger.error( "Error during context cleanup", e );
            }
        } );
    }
}
