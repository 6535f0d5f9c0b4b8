/*
 * Builds the Swing component for an ndi tag. Each attribute is first resolved through the
 * string-fixer registry with the given context. The src and srcname values become an NDISource, an
 * NDIPanel is built from it, and the display, window and tally options are applied before the
 * shared component-style and container steps. If building with a source throws, a panel without a
 * source is used instead, so the element still yields a component. Attributes that are absent
 * leave the panel's own settings in place.
 */
package com.tallarix.ndi.rice;

import com.tallarix.common.oglml.OGLMLException;
import com.tallarix.common.oglml.context.IStyledElementContext;
import com.tallarix.common.oglml.elementfactories.swing.AbstractElementFactory;
import com.tallarix.ndi.NDI;
import com.tallarix.ndi.NDIReceiver;
import com.tallarix.ndi.NDISource;

import java.awt.Component;
import java.awt.Rectangle;
import java.io.IOException;

import org.w3c.dom.Element;

/**
 * Factory for Monitor classes.
 * <div style='margin-left:2em'>
 * 
 * Example with an ndi element.
 * 
 * <pre>
 * {@code <root> 
 *   <div animation-type="none"> 
 *     <ndi id="ndimonitor"></ndi> 
 *   </div> 
 * </root>}
 * </pre>
 * 
 * 
 */
public class NDIElementFactory extends AbstractElementFactory {

	/**
	 * Name of the tag handled by this factory.
	 */
	public static final String TAG_NAME = "ndi";
	

	
	@Override
	public Component[] getStyledElement(Element element, IStyledElementContext context) throws OGLMLException {
		NDISource sourceToUse = null;
		
	
		String ndiName = null;
		if(element.hasAttribute("srcname")){
			ndiName = com.tallarix.common.util.stringfixers.StringFixerRegistry.getSingleton().fixID(
					element.getAttribute("srcname"), context);
		}
		String src = null;
		if(element.hasAttribute("src")){
			src = com.tallarix.common.util.stringfixers.StringFixerRegistry.getSingleton().fixID(
					element.getAttribute("src"), context);
		}

		// src "host" with srcname "Cam" gives NDISource("host","Cam"), while srcname alone gives
		// NDISource(null,"Cam"). An empty src with an empty or missing srcname leaves sourceToUse
		// null. An empty srcname is still passed when src is set, since only null is checked
		// there.
		if(src!=null && src.length()>0){
			if(ndiName!=null){
				sourceToUse = new NDISource(src,ndiName);
			} else {
				sourceToUse = new NDISource(src);
			}
		} else if(ndiName!=null && ndiName.length()>0){
			sourceToUse = new NDISource(null,ndiName);
		}
		
		// Runs a source search with argument 0 before the panel exists, and its result is not
		// kept.
		NDI.getNDI().findNDISources(0);

		INDIPanel panel = null;
		boolean highQuality = false;
		boolean audioRx = false;
		// Tally always starts as Off here; a tallystate attribute is applied afterwards through
		// setTallyStateAsString.
		NDIReceiver.TallyState tallyState = NDIReceiver.TallyState.Off;

		// Only the exact resolved text "high" selects high quality, so "High" or "low" both give
		// low quality. The audio check works the same way with "true".
		if (element.hasAttribute("quality")) {
			highQuality = "high".equals(com.tallarix.common.util.stringfixers.StringFixerRegistry.getSingleton().fixID(
					element.getAttribute("quality"), context));
		}
		if (element.hasAttribute("audio")) {
			audioRx = "true".equals(com.tallarix.common.util.stringfixers.StringFixerRegistry.getSingleton().fixID(
					element.getAttribute("audio"), context));
		}
	
		try {
			// The fallback constructor receives neither the quality nor the audio flag.
			panel = new NDIPanel(sourceToUse,tallyState,highQuality,audioRx);
		} catch (IOException e) {
			// Try without source
			panel = new NDIPanel();
		}
		panel.setContext(context);	// used to fix elements if necessary
		// For each boolean option, only the exact text "true" turns it on, and any other present
		// value turns it off.
		if (element.hasAttribute("showsrc")) {
			panel.setShowSrc("true".equals(com.tallarix.common.util.stringfixers.StringFixerRegistry.getSingleton().fixID(
					element.getAttribute("showsrc"), context)));
		}
		if (element.hasAttribute("showimagesize")) {
			panel.setShowImageSize("true".equals(com.tallarix.common.util.stringfixers.StringFixerRegistry.getSingleton().fixID(
					element.getAttribute("showimagesize"), context)));
		}
		if (element.hasAttribute("showname")) {
			panel.setShowName("true".equals(com.tallarix.common.util.stringfixers.StringFixerRegistry.getSingleton().fixID(
					element.getAttribute("showname"), context)));
		}
		if (element.hasAttribute("showtimecode")) {
			panel.setShowTimecode("true".equals(com.tallarix.common.util.stringfixers.StringFixerRegistry.getSingleton().fixID(
					element.getAttribute("showtimecode"), context)));
		}
		if (element.hasAttribute("fill")) {
			panel.setFill(com.tallarix.common.util.stringfixers.StringFixerRegistry.getSingleton().fixID(
					element.getAttribute("fill"), context));
		}
		if (element.hasAttribute("namestyle")) {
			panel.formatName(com.tallarix.common.util.stringfixers.StringFixerRegistry.getSingleton().fixID(
					element.getAttribute("namestyle"), context));
		}
		if (element.hasAttribute("timestyle")) {
			panel.formatTimecode(com.tallarix.common.util.stringfixers.StringFixerRegistry.getSingleton().fixID(
					element.getAttribute("timestyle"), context));
		}
		if (element.hasAttribute("window")){
			String window = com.tallarix.common.util.stringfixers.StringFixerRegistry.getSingleton().fixID(
					element.getAttribute("window"), context);
			// "10,20,640,360" becomes Rectangle(10,20,640,360). A value with no comma, or one
			// starting with a comma, is ignored. Fewer than four parts throw
			// ArrayIndexOutOfBoundsException, and non-numeric parts throw NumberFormatException.
			if(window.indexOf(",")>0){
				String[] insetStr = window.split("\\Q,\\E");
				Rectangle rect = new Rectangle(Integer.parseInt(insetStr[0]),
											   Integer.parseInt(insetStr[1]),
											   Integer.parseInt(insetStr[2]),
											   Integer.parseInt(insetStr[3]));
				panel.setImageWindow(rect);
			}
		}
		if(element.hasAttribute("tallystate")){
			panel.setTallyStateAsString(com.tallarix.common.util.stringfixers.StringFixerRegistry.getSingleton().fixID(
					element.getAttribute("tallystate"), context));
		}
		// Both casts require the panel to be a java.awt.Component.
		fixComponentStyle(element, context, (Component) panel);

		return new Component[] { applyContainerAttributes(element, context,
				(Component) panel) };
	}
}
