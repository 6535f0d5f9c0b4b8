package com.tallarix.ndi.rice;

import com.tallarix.common.oglml.context.IStyledElementContext;
import com.tallarix.ndi.NDISource;
import com.tallarix.ndi.TallyState;
import com.tallarix.ndi.panels.NDIPanel;

import java.io.IOException;

/**
 * Subclass of NDIPanel implementing the OGLML panel interface.
 * 
 */
public class NDIPanelOGLML extends NDIPanel implements IOGLMLNDIPanel {
    /**
     * The styled element context used to format controls.
     */
    private IStyledElementContext context;

    /**
     * Serialization id.
     */
    private static final long serialVersionUID = -251257302272105837L;

    /**
     * Constructor.
     * 
     * @param sourceToUse the NDI source to use.
     * @param tallyState  the tally state to use.
     * @param highQuality whether to use high quality.
     * @param audioRx     whether to recive audio.
     * @param enhanced    Whether enhanced image is enabled
     * @throws IOException if there is an I/O error.
     */
    public NDIPanelOGLML(NDISource sourceToUse, TallyState tallyState, boolean highQuality, boolean audioRx,
            boolean enhanced) throws IOException {
        // Source, tally and the quality, audio and enhanced flags are all handled by NDIPanel.
        super(sourceToUse, tallyState, highQuality, audioRx, enhanced);
    }

    /**
     * Default constructor.
     */
    public NDIPanelOGLML() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setContext(IStyledElementContext context) {
        this.context = context;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void formatName(String style) {
        // name and timecode are controls inherited from NDIPanel.
        formatControl(style, name);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void formatTimecode(String style) {
        formatControl(style, timecode);
    }

    /**
     * Format a control with the current context.
     * 
     * @param style name of the context style.
     * @param control the control to format.
     */
    private void formatControl(String style, Object control) {
        // Formatting does nothing until setContext has been given a non-null context.
        if (context != null) {
            // The style name is wrapped in angle brackets, so "title" is looked up as "<title>".
            context.getControlFormatter().formatControl("<" + style + ">", control);
        }
    }
}
