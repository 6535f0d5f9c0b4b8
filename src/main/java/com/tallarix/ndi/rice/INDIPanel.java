package com.tallarix.ndi.rice;

import com.tallarix.common.oglml.context.IStyledElementContext;
import com.tallarix.common.util.IMustBeClosed;
import com.tallarix.ndi.NDIReceiver;
import com.tallarix.ndi.NDISource;

import java.awt.Rectangle;
import java.io.IOException;
import java.util.Observable;
import java.util.Observer;

/**
 * Interface for NDI Panels.  These are typically superclassed from {@link java.awt.Component} (e.g. {@link java.awt.Panel}),
 *  that can display NDI content.
 */
public interface INDIPanel extends IMustBeClosed, Observer {

	/**
	 * Queries all NDI sources and enumerates them by name.
	 * 
	 * @return All NDI Sources by name (may include host name)
	 */
	public abstract String[] getNDISourceNames();

	/**
	 * Queries all NDI Sources
	 * 
	 * @return all NDI Sources
	 */
	public abstract NDISource[] getNDISources();

	/**
	 * Is the image rendering high quality (filtered bilinear)?
	 * 
	 * @return true if high quality, false if low quality (nearest)
	 */
	public abstract boolean isHighQuality();

	/**
	 * Flag the image to be rendered high quality.
	 * 
	 * @param highQuality
	 *            true for high quality, false for low quality (nearest)
	 */
	public abstract void setHighQuality(boolean highQuality);

	/**
	 * Is the name of the NDI source being shown on the panel?
	 * 
	 * @return true if the NDI source is being shown in corner of panel, false
	 *         otherwise
	 */
	public abstract boolean isShowName();

	/**
	 * Update if the NDI source name should be displayed in corner.
	 * 
	 * @param showName
	 *            true if NDI source name should be shown in corner, false
	 *            otherwise
	 */
	public abstract void setShowName(boolean showName);

	/**
	 * Is the NDI Timecode being shown on the panel?
	 * 
	 * @return true if the NDI Timecode is being shown in corner of panel, false
	 *         otherwise
	 */
	public abstract boolean isShowTimecode();

	/**
	 * Set if the NDI Timecode should be displayed in corner.
	 * 
	 * @param showTimecode
	 *            true if NDI Timecode should be shown in corner, false
	 *            otherwise
	 */
	public abstract void setShowTimecode(boolean showTimecode);

	/**
	 * Returns true if the image size is being shown on the panel.
	 * 
	 * @return true if the image size is being shown on the panel
	 */
	public abstract boolean isShowImageSize();

	/**
	 * If true, shows the resolution on the panel.
	 * 
	 * @param showImageSize
	 *            true if the image resolution is shown on the panel
	 */
	public abstract void setShowImageSize(boolean showImageSize);

	/**
	 * Returns the width of the orginal media in pixels.
	 * 
	 * @return Width of original media in pixels
	 */
	public abstract int getImageWidth();

	/**
	 * Returns the height of the original media in pixels.
	 * 
	 * @return Height of original media in pixels
	 */
	public abstract int getImageHeight();

	/**
	 * Returns currenting setting of fill mode;
	 * 
	 * @return Current setting of fill mode.
	 */
	public abstract String getFill();

	/**
	 * Sets the fill mode.
	 * 
	 * @param fill
	 *            New fill mode
	 */
	public abstract void setFill(String fill);

	/**
	 * Returns true if name of NDI source being displayed.
	 * 
	 * @return true if name of NDI source being displayed.
	 */
	public abstract boolean isShowSrc();

	/**
	 * If true, shows the source name on the monitor.
	 * 
	 * @param showSrc
	 *            If true, shows the source name on the monitor.
	 */
	public abstract void setShowSrc(boolean showSrc);

	/**
	 * Sets the portion of the view that shows the actual image. NOTE: The
	 * z-coordinates are assumed to be the same as the view's coordinates.
	 */
	public abstract void setImageWindow(int x, int y, int w, int h);

	/**
	 * Sets the portion of the view that shows the actual image. NOTE: The
	 * z-coordinates are assumed to be the same as the view's coordinates, not
	 * the image's coordinates.
	 * 
	 * @param r
	 *            New portion
	 */
	public abstract void setImageWindow(Rectangle r);

	/**
	 * Switches the panel to an already built source. The factory builds sources from the src and
	 * srcname attributes, with a null src when only a name was given.
	 */
	public abstract void setSource(NDISource ndiSource) throws IOException;
	/**
	 * Takes the URL or host part and the NDI name separately, the same pair the two-argument
	 * NDISource constructor receives in the factory. Either part may be null.
	 */
	public abstract void setSource(String src, String ndiName) throws IOException;
	
	/**
	 * Sets the source to a String (URL / HostName+NDIname) to a new source.
	 * 
	 * @param newSrc New source by URL/Hostname+NDIName, or null.
	 * @throws IOException 
	 */
	public abstract void setSource(String newSrc) throws IOException;

	/**
	 * Returns URL used to configure monitor.
	 * 
	 * @return Returns URL used to configure monitor.
	 */
	public abstract String getConfigURL();

	/**
	 * Get the tally state, 'Off', 'Preview', 'Program', or 'Both'.
	 * 
	 * @return Tally state
	 */
	public abstract String getTallyStateAsString();

	/**
	 * Get the current {@link NDIReceiver.TallyState TallyState}
	 * @return Tally state
	 */
	public abstract NDIReceiver.TallyState getTallyState();
	/**
	 * If tally is being sent over network, sets the state.
	 * 
	 * @param tallyState
	 *            New state of tally: 'off', 'preview',
	 *            'program', or 'both'.
	 */
	public abstract void setTallyStateAsString(String tallyState);
	
	/**
	 * If tally is being sent over network, sets the state.
	 * @param tallyState State of Tally
	 */
	public abstract void setTallyState(NDIReceiver.TallyState tallyState);

	/**
	 * Return the NDI source this monitor is feeding from.
	 * 
	 * @return The NDI source this monitor is feeding from.
	 */
	public abstract NDISource getSource();
	
	/**
	 * Sets the receiver associated with this source.
	 * @param ndir The receiver associated with this source.
	 */
	public abstract void setReceiver(NDIReceiver ndir);

	/**
	 * If true, will validate the current scene's root (fit the geometric system)
	 * whenever the root graphic is disposed.
	 * @return true to validate the root with each disposal.
	 */
	public abstract boolean isValidateRoot();

	/**
	 * Observed by receiver associated with this source.
	 */
	@Override
	public abstract void update(Observable o, Object arg);

	/** Sets the context used when fixing elements (e.g. value of srcname may be a scene variable)
	 * @param ctx
	 */
	public abstract void setContext(IStyledElementContext ctx);
	
	
	/** Format the name
	 * @param attr Source Name Style (left, center, right, top-left, top-center, etc)
	 */
	public abstract void formatName(String attr);
	
	/** Format the timecode
	 * @param attr Timecode style
	 */
	public abstract void formatTimecode(String attr);
	
	/** Whether to receive audio for NDI sources.
	 * @param v true to receive audio, false to disable
	 */
	public abstract void setAudioRx(boolean v);
	
	/** Return whether audio reception is configured for NDI sources.
	 * @return true if audio is being received, false if it's not.
	 */
	public abstract boolean isAudioRx();
}
