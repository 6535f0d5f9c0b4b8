package com.tallarix.ndi.rice;

import com.tallarix.common.lnf.util.MouseEventBridge;
import com.tallarix.common.oglml.context.IStyledElementContext;
import com.tallarix.ndi.INDIReceiver;
import com.tallarix.ndi.NDISource;
import com.tallarix.ndi.TallyState;
import com.tallarix.ndi.panels.NDICanvas;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import javax.swing.JPanel;

/**
 * Subclass of JPanel implementing the NDI canvas panel interface.
 */
public class NDICanvasPanel extends JPanel implements IOGLMLNDIPanel {
    /**
     * Seriaization id
     */
    private static final long serialVersionUID = 1L;

    /**
     * Styled element context.
     */
    private IStyledElementContext context;

    /**
     * NDI Canvas.
     */
    private final NDICanvas canvas;

    /**
     * Listeners attached by client.
     */
    private final List<MouseListener> clientMouse = new ArrayList<>();

    /**
     * Listeners attached by client.
     */
    private final List<MouseMotionListener> clientMotion = new ArrayList<>();

    /**
     * Listeners attached by client.
     */
    private final List<MouseWheelListener> clientWheel = new ArrayList<>();

    /**
     * Registration of canvas mouse listeners.
     */
    private MouseEventBridge.Registration mouseBridgeReg;

    /**
     * Constructor.
     * 
     * @param sourceToUse the NDI source to use.
     * @param tallyState  the tally state to use.
     * @param highQuality whether to use high quality.
     * @param audioRx     whether to recive audio.
     * @param enhanced    whether to use enhanced image
     */
    public NDICanvasPanel(NDISource sourceToUse, TallyState tallyState, boolean highQuality, boolean audioRx,
            boolean enhanced) {
        // BorderLayout with the canvas at CENTER makes the canvas cover the whole panel, so mouse
        // events land on the canvas rather than on this panel.
        super(new BorderLayout());
        // The panel does not buffer its own painting; everything visible is drawn by the canvas
        // child that fills it.
        setDoubleBuffered(false);
        // The panel creates and owns this canvas, and close() closes it.
        canvas = new NDICanvas(sourceToUse, tallyState, highQuality, audioRx, enhanced);
        add(canvas, BorderLayout.CENTER);
        // Delegate client mouse listeners to underlying canvas
        this.mouseBridgeReg = MouseEventBridge.bridge(canvas, this,
        new MouseEventBridge.ListenerSupplier(){
            @Override
            public MouseListener[] mouseListeners() {
                // The supplier reads the list when the bridge asks for it, so listeners added
                // after construction are still forwarded. toArray returns a new array, so
                // forwarding walks a snapshot even if the list changes during dispatch.
                return clientMouse.toArray(new MouseListener[0]);
            }

            @Override
            public MouseMotionListener[] motionListeners() {
                return clientMotion.toArray(new MouseMotionListener[0]);
            }

            @Override
            public MouseWheelListener[] wheelListeners() {
                return clientWheel.toArray(new MouseWheelListener[0]);
            }
        });
    }

    /*
     * (non-Javadoc) Track the added listener so we can forward.
     * 
     * @see javax.swing.JComponent#addMouseListener(java.awt.event.MouseListener)
     */
    @Override
    public synchronized void addMouseListener(MouseListener listener) {
        // The listener is registered on the panel as usual and also recorded, so the bridge can
        // pass on events that the covering canvas receives.
        super.addMouseListener(listener);
        // The list keeps duplicates; adding the same listener twice forwards each event to it
        // twice.
        clientMouse.add(listener);
    }

    /*
     * (non-Javadoc) Remove the listener.
     * 
     * @see javax.swing.JComponent#removeMouseListener(java.awt.event.MouseListener)
     */
    @Override
    public synchronized void removeMouseListener(MouseListener listener) {
        // Only the first matching entry is removed; removing a listener that was never added has
        // no effect.
        super.removeMouseListener(listener);
        clientMouse.remove(listener);
    }

    /*
     * (non-Javadoc) Track the added listener so we can forward.
     * 
     * @see
     * javax.swing.JComponent#addMouseMotionListener(java.awt.event.MouseMotionListener)
     */
    @Override
    public synchronized void addMouseMotionListener(MouseMotionListener listener) {
        super.addMouseMotionListener(listener);
        // Same pattern as addMouseListener: registered on the panel and recorded for forwarding.
        clientMotion.add(listener);
    }

    /*
     * (non-Javadoc) Remove the listener.
     * 
     * @see javax.swing.JComponent#removeMouseMotionListener(java.awt.event.
     * MouseMotionListener)
     */
    @Override
    public synchronized void removeMouseMotionListener(MouseMotionListener listener) {
        super.removeMouseMotionListener(listener);
        clientMotion.remove(listener);
    }

    /*
     * (non-Javadoc) Track the added listener so we can forward.
     * 
     * @see java.awt.Component#addMouseWheelListener(java.awt.event.MouseWheelListener)
     */
    @Override
    public synchronized void addMouseWheelListener(MouseWheelListener listener) {
        // Same pattern as addMouseListener: registered on the panel and recorded for forwarding.
        super.addMouseWheelListener(listener);
        clientWheel.add(listener);
    }

    /*
     * (non-Javadoc) Remove the listener.
     * 
     * @see java.awt.Component#removeMouseWheelListener(java.awt.event.MouseWheelListener)
     */
    @Override
    public synchronized void removeMouseWheelListener(MouseWheelListener listener) {
        super.removeMouseWheelListener(listener);
        clientWheel.remove(listener);
    }

    /**
     * Get the NDI canvas.
     * 
     * @return the NDI canvas.
     */
    public NDICanvas getCanvas() {
        // Returns the live canvas, so changes made through it take effect directly.
        return canvas;
    }

    /**
     * Get the source names for available sources.
     * 
     * @return The source names for available sources.
     */
    public String[] getNDISourceNames() {
        return canvas.getNDISourceNames();
    }

    /**
     * Get the available sources.
     * 
     * @return The available sources.
     */
    public NDISource[] getNDISources() {
        return canvas.getNDISources();
    }

    /**
     * Whether high-quality video is enabled.
     * 
     * @return {@code true} if high-quality video is enabled.
     */
    public boolean isHighQuality() {
        return canvas.isHighQuality();
    }

    /**
     * Set whether to use high-quality video.
     * 
     * @param highQuality whether to use high-quality video.
     */
    public void setHighQuality(boolean highQuality) {
        canvas.setHighQuality(highQuality);
    }

    /**
     * Whether enhanced image is enabled.
     * 
     * @return whether enhanced image is enabled.
     */
    public boolean isEnhanced() {
        return canvas.isEnhanced();
    }

    /**
     * Set whether enhanced image is enabled.
     * 
     * @param enhanced whether enhanced image is enabled.
     */
    public void setEnhanced(boolean enhanced) {
        canvas.setEnhanced(enhanced);
    }

    /**
     * Whether to show the name.
     * 
     * @return {@code true} if the name is shown.
     */
    public boolean isShowName() {
        return canvas.isShowName();
    }

    /**
     * Set whether to show the name.
     * 
     * @param show whether to show the name.
     */
    @Override
    public void setShowName(boolean show) {
        canvas.setShowName(show);
    }

    /**
     * Whether to show the timecode.
     * 
     * @return {@code true} if the timecode is shown.
     */
    public boolean isShowTimecode() {
        return canvas.isShowTimecode();
    }

    /**
     * Set whether to show the timecode.
     * 
     * @param show whether to show the timecode.
     */
    @Override
    public void setShowTimecode(boolean show) {
        canvas.setShowTimecode(show);
    }

    /**
     * Whether to show the size of the image.
     * 
     * @return {@code true} if the image size is to be shown.
     */
    public boolean isShowImageSize() {
        return canvas.isShowImageSize();
    }

    /**
     * Set whether to show the size of the image.
     * 
     * @param show whether to show the image size.
     */
    @Override
    public void setShowImageSize(boolean show) {
        canvas.setShowImageSize(show);
    }

    /**
     * Get the width of the image.
     * 
     * @return the width of the image.
     */
    public int getImageWidth() {
        return canvas.getImageWidth();
    }

    /**
     * Get the height of the image.
     * 
     * @return the height of the image.
     */
    public int getImageHeight() {
        return canvas.getImageHeight();
    }

    /**
     * Get the fill mode for the image.
     * 
     * @return the fill mode for the image.
     */
    public String getFill() {
        return canvas.getFill();
    }

    /**
     * Set the fill mode for the image.
     * 
     * @param fill the fill mode for the image.
     */
    @Override
    public void setFill(String fill) {
        canvas.setFill(fill);
    }

    /**
     * Test if the source is shown.
     * 
     * @return {@code true} if the source is shown.
     */
    public boolean isShowSrc() {
        return canvas.isShowSrc();
    }

    /**
     * Show the source name.
     * 
     * @param show whether to show the source name.
     */
    @Override
    public void setShowSrc(boolean show) {
        canvas.setShowSrc(show);
    }

    /**
     * Set the clipping window for the image.
     * 
     * @param top    the window top.
     * @param left   the window left.
     * @param width  the window width.
     * @param height the window height.
     */
    public void setImageWindow(int top, int left, int width, int height) {
        // Arguments go in top, left order, which is y then x, unlike Rectangle's x, y.
        canvas.setImageWindow(top, left, width, height);
    }

    /**
     * Set the clipping window for the image.
     * 
     * @param rect the window.
     */
    @Override
    public void setImageWindow(Rectangle rect) {
        canvas.setImageWindow(rect);
    }

    /**
     * Set the source shown by the canvas.
     * 
     * @param sourceToUse the NDI source to use.
     * @throws IOException if the source cannot be set.
     */
    public void setSource(NDISource sourceToUse) throws IOException {
        canvas.setSource(sourceToUse);
    }

    /**
     * Set the source shown by the canvas.
     * 
     * @param source the source.
     * @param name   the source name.
     * @throws IOException if the source cannot be set.
     */
    public void setSource(String source, String name) throws IOException {
        canvas.setSource(source, name);
    }

    /**
     * Set the source shown by the canvas.
     * 
     * @param source the source.
     * @throws IOException if the source cannot be set.
     */
    public void setSource(String source) throws IOException {
        canvas.setSource(source);
    }

    /**
     * Get the configuration URL of the canvas.
     * 
     * @return the configuration URL.
     */
    public String getConfigURL() {
        return canvas.getConfigURL();
    }

    /**
     * Get the tally state as a string.
     * 
     * @return the tally state as a string.
     */
    public String getTallyStateAsString() {
        return canvas.getTallyStateAsString();
    }

    /**
     * Get the tally state.
     * 
     * @return the tally state.
     */
    public TallyState getTallyState() {
        return canvas.getTallyState();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setTallyStateAsString(String tallyState) {
        canvas.setTallyStateAsString(tallyState);
    }

    /**
     * Set the tally state.
     * 
     * @param tallyState the tally state.
     */
    public void setTallyState(TallyState tallyState) {
        canvas.setTallyState(tallyState);
    }

    /**
     * Get the current source.
     * 
     * @return the current source.
     */
    public NDISource getSource() {
        return canvas.getSource();
    }

    /**
     * Set the receiver used by the canvas.
     * 
     * @param receiver the receiver.
     */
    public void setReceiver(INDIReceiver receiver) {
        canvas.setReceiver(receiver);
    }

    /**
     * Declare this component as the validation root component for the UI.
     */
    @Override
    public boolean isValidateRoot() {
        // Returning true makes revalidate() calls from inside this panel stop here, so layout
        // changes in the canvas do not relayout ancestor containers.
        return true;
    }

    /**
     * Forward an update to the canvas.
     * 
     * @param observable the observable.
     * @param arg        the update argument.
     */
    public void update(Observable observable, Object arg) {
        // Passes Observable notifications to the canvas unchanged.
        canvas.update(observable, arg);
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
        canvas.formatName(style);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void formatTimecode(String style) {
        canvas.formatTimecode(style);
    }

    /**
     * Set whether to receive audio.
     * 
     * @param audioRx whether to receive audio.
     */
    public void setAudioRx(boolean audioRx) {
        canvas.setAudioRx(audioRx);
    }

    /**
     * Whether audio is received.
     * 
     * @return {@code true} if audio is received.
     */
    public boolean isAudioRx() {
        return canvas.isAudioRx();
    }


    /**
     * Uninstall the mouse bridge and close the canvas.
     */
    @Override
    public void close() {
        // After the registration is cleared, a second close() skips the uninstall, but the canvas
        // is still closed again.
        if (mouseBridgeReg!=null) {
            // The bridge is removed first, so no canvas mouse events are forwarded while the
            // canvas is being closed.
            mouseBridgeReg.uninstall();
            mouseBridgeReg =null;
        }
        canvas.close();
    }
}
