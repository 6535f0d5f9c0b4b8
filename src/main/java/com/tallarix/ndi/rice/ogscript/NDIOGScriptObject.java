package com.tallarix.ndi.rice.ogscript;

import com.tallarix.ndi.CleanupRegistrar;
import com.tallarix.ndi.NDIDestination;
import com.tallarix.ndi.NDIDestinationFactory;
import com.tallarix.ndi.NDISource;
import com.tallarix.ndi.NDISourceProvider;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * OGScript-facing API exposed through {@link NDIOGScriptObjectFactory}.
 * <p>
 * Gives access to the available {@link NDISource} entries through a {@link NDISourceProvider}
 * and to {@link NDIDestination} instances through a {@link NDIDestinationFactory}. Newly created
 * destinations are registered with the {@link CleanupRegistrar} so they are closed on cleanup.
 */
public final class NDIOGScriptObject
{
    /** Provider of available NDI sources. */
    private final NDISourceProvider sources;

    /** Factory for NDI destinations. */
    private final NDIDestinationFactory destinations;

    /** Strategy that allows closable resources to be scheduled for later cleanup. */
    private final CleanupRegistrar cleanup;

    /**
     * Create the facade.
     *
     * @param sources available source provider
     * @param destinations destination factory used to resolve {@link NDIDestination} instances
     * @param cleanup cleanup registrar used for context aware teardown
     */
    public NDIOGScriptObject( NDISourceProvider sources, NDIDestinationFactory destinations,
        CleanupRegistrar cleanup )
    {
        // Null collaborators are rejected at construction rather than on first script call.
        this.sources = Objects.requireNonNull( sources, "sources" );
        this.destinations = Objects.requireNonNull( destinations, "destinations" );
        this.cleanup = Objects.requireNonNull( cleanup, "cleanup" );
    }

    /**
     * Retrieve the list of discoverable NDI source names.
     *
     * @return list of source names discovered from the host
     */
    public List<String> getNDISourceNames()
    {
        // Names keep the order of getNDISources; a null source list has already been turned into
        // an empty one.
        return getNDISources().stream().map( NDISource::getName ).collect(
            Collectors.toList() );
    }

    /**
     * Retrieve the list of discoverable NDI sources.
     *
     * @return list of sources reported by the provider, empty if none
     */
    public List<NDISource> getNDISources()
    {
        // A null result from the provider becomes an empty list, so callers never need a null
        // check.
        List<NDISource> list = sources.findSources( 0 );
        return list == null ? Collections.emptyList() : list;
    }

    /**
     * Obtain an {@link NDIDestination} helper for the supplied identifier.
     *
     * @param name destination name
     * @return destination helper
     */
    public NDIDestination getDestination( String name )
    {
        // A null group is passed through to the factory unchanged.
        return getDestination( name, null );
    }

    /**
     * Obtain an existing {@link NDIDestination} or create and register a new one.
     *
     * @param name destination name
     * @param group destination group or {@code null} when not needed
     * @return destination helper
     */
    public NDIDestination getDestination( String name, String group )
    {
        // The name is checked before any lookup, so blank or whitespace-only names never reach the
        // factory.
        requireName( name );
        NDIDestination existing = destinations.find( name, group );
        // An existing destination is returned without registering it again, so repeated calls do
        // not queue extra close actions.
        if( existing != null )
            return existing;
        NDIDestination created = destinations.getOrCreate( name, group );
        // Only newly created destinations are registered; they are closed on context cleanup even
        // if the script never calls closeDestination.
        cleanup.register( asAutoCloseable( created ) );
        return created;
    }

    /**
     * Close a previously created destination.
     *
     * @param name destination name
     */
    public void closeDestination( String name )
    {
        closeDestination( name, null );
    }

    /**
     * Close a previously created destination.
     *
     * @param name destination name
     * @param group destination group identifier
     */
    public void closeDestination( String name, String group )
    {
        requireName( name );
        NDIDestination foundDestination = destinations.find( name, group );
        // An unknown name and group pair is silently ignored.
        if( foundDestination != null )
        {
            foundDestination.close();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString()
    {
        return getClass().getSimpleName();
    }

    /**
     * Validate a non-empty name.
     *
     * @param name value to check
     */
    private void requireName( String name )
    {
        // trim() makes a name such as "   " count as empty.
        if( name == null || name.trim().isEmpty() )
        {
            throw new IllegalArgumentException( "name must be non empty" );
        }
    }

    /**
     * Convert a {@link NDIDestination} into an {@link AutoCloseable} for registration.
     *
     * @param dest destination instance
     * @return auto closeable adapter
     */
    private AutoCloseable asAutoCloseable( NDIDestination dest )
    {
        // A destination that is already AutoCloseable is registered as is; otherwise a method
        // reference to close() adapts it.
        if( dest instanceof AutoCloseable )
        {
            return (AutoCloseable)dest;
        }
        return dest::close;
    }
}
