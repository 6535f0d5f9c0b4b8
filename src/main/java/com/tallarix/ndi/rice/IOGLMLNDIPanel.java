package com.tallarix.ndi.rice;

import com.tallarix.common.oglml.context.IStyledElementContext;
import com.tallarix.common.util.IMustBeClosed;

/**
 * Provides methods for use by OGScript plugins.
 * 
 */
public interface IOGLMLNDIPanel extends INDIPanel, IMustBeClosed {
    /**
     * Set the element context.
     * 
     * @param context the context.
     */
    void setContext(IStyledElementContext context);

    /**
     * Format the name component as currently defined by the panel's context.
     * 
     * @param style the name format style.
     */
    void formatName(String style);

    /**
     * Format the time code component as currently defined by the panel's context.
     * 
     * @param style the time code format style.
     */
    void formatTimecode(String style);
}
