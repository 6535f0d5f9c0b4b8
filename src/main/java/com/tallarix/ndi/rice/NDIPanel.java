package com.tallarix.ndi.rice;

import com.tallarix.common.oglml.context.IStyledElementContext;
import com.tallarix.common.oglml.format.swing.ControlFormatter;
import com.tallarix.ndi.NDI;
import com.tallarix.ndi.NDIImage;
import com.tallarix.ndi.NDIReceiver;
import com.tallarix.ndi.NDIReceiver.TallyState;
import com.tallarix.ndi.NDISource;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Observable;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

/**
 * The NDI panel is used to show an NDI image.
 */
public class NDIPanel extends JPanel implements INDIPanel {
	/**
	 * Set from update() and cleared in paintComponent() on the Swing thread, so volatile. While
	 * set, further frame notifications are dropped and at most one repaint is queued.
	 */
	private volatile boolean repaintPending = false;
	private NDIReceiver ndiReceiver;
	
	private NDIImage ndiImage;

	private Rectangle window; // Sub-region of the image to draw; null draws the whole image
	
	private JLabel name;
	private JLabel timecode;
	private JLabel imageSize;
	
	private BufferedImage image;

	private int imgW;
	private int imgH;
	
	private boolean showImageSize;
	
	/**
	 * Whether an image is available to paint
	 */
	private boolean showImage;
	/**
	 * Show the image at high quality
	 */	
	private boolean highQuality = false;
	/**
	 * Show the timecode at the bottom of the screen.
	 */
	private boolean showTimecode;
	/**
	 * Show the name of the source at the top of the screen
	 */	
	private boolean showName;
	
	/**
	 * Show the ip of the source at the top of the screen
	 */
	private boolean showIp;
	
	private boolean audioRx;
	
	/**
	 * How the image fills the panel.
	 * Can be crop, both, or null to fit inside the panel
	 */
	private String fill;
	
	/**
	 * The tally state of the panel
	 */
	private TallyState tallyState;
	
	private IStyledElementContext context;
	
	private Runnable repaintRunnable;
	
	/**
	 * Create an NDI panel
	 */
	public NDIPanel() {
		// The panel fills its own background, which clears the letterbox area around a fitted
		// image on each paint.
		setOpaque(true);

	    addMouseListener(new MouseAdapter() {
	      @Override
	      public void mouseClicked(MouseEvent e) {
	        // A double click asks NDI for a new receiver for the same source and switches to it.
	        if (e.getClickCount() > 1) {
	        	try {
					setSource(getSource());
				} catch (IOException e1) {
					e1.printStackTrace();
				}
	        }
	      }
	    });
		
		setLayout(new BorderLayout());
		
		name = new JLabel();
		name.setHorizontalTextPosition(JLabel.CENTER);
		timecode = new JLabel();
		imageSize = new JLabel();

		ControlFormatter.getDefault().formatControl("<txt-align:east>", timecode);
		ControlFormatter.getDefault().formatControl("<txt-align:center>", name);
		
		JPanel panel = new JPanel(new GridLayout(1, 0));
		panel.setOpaque(false);
		panel.add(imageSize);
		panel.add(timecode);
		
		add(name, BorderLayout.NORTH);
		add(panel, BorderLayout.SOUTH);
	}
	
	/**
	 * Create an NDI panel
	 * 
	 * @param ndiReceiver A receiver to monitor
	 * @throws IOException
	 */
	public NDIPanel(NDIReceiver ndiReceiver) throws IOException {
		this();
		setReceiver(ndiReceiver);
	}
	
	/**
	 * Create a new NDI source panel with high quality at a specific tally state
	 * @param source the source of the NDI panel
	 * @param tallyState the tally state of the panel
	 * @param highQuality whether or not to use high quality when establishing the connection
	 * @throws IOException 
	 */
	public NDIPanel(final NDISource source, final TallyState tallyState, final boolean highQuality) throws IOException {
		this(source, tallyState, highQuality, false);
	}

	/**
	 * Create a new NDI source panel with high quality at a specific tally state with audio receive as a parameter
	 * @param source the source of the NDI panel
	 * @param tallyState the tally state of the panel
	 * @param highQuality whether or not to use high quality when establishing the connection
	 * @param audioRx whether or not to receive audio when there is an end to end connection
	 * @throws IOException 
	 */
	public NDIPanel(final NDISource source, final TallyState tallyState, final boolean highQuality, final boolean audioRx) throws IOException {
		// audioRx and highQuality must be set before setSource(). It reads isHighQuality(), and
		// setReceiver() applies isAudioRx() to the new receiver. The tally state is only stored
		// here.
		this();
		this.audioRx = audioRx;
		this.tallyState = tallyState;
		setHighQuality(highQuality);
		setSource(source);
	}
	
	@Override
	public String[] getNDISourceNames() {
		// Returns null, not an empty array, when no source list is available.
		NDISource[] sources = getNDISources();
		String[] sourceNames = null;
		if (sources != null) {
			sourceNames = new String[sources.length];
			for (int i = 0; i < sourceNames.length; i++) {
				sourceNames[i] = sources[i].getName();
			}
			return sourceNames;
		} else {
			return sourceNames;
		}
	}
	
	@Override
	public NDISource[] getNDISources() {
		return NDI.getNDI().findNDISources(0);
	}
	
	/**
	 * Get whether or not the image is scaled to high quality.
	 * @return true if the image is scaled to high quality
	 */
	@Override
	public boolean isHighQuality() {
		return highQuality;
	}

	/**
	 * Set whether or not the ndi image should scale to high quality
	 * @param highQuality true if high quality scaling is enabled.
	 */
	@Override 
	public void setHighQuality(boolean highQuality) {
		this.highQuality = highQuality;
	}

	/**
	 * Check whether or not the name of the source is shown
	 * @return true if the name is shown in the panel.
	 */
	@Override 
	public boolean isShowName() {
		return showName;
	}
	
	/**
	 * Set whether or not the name of the source is shown
	 * @param showName true if the name is shown in the panel.
	 */
	@Override 
	public void setShowName(boolean showName) {
		// Rebuilds the label text with the current source flag so the name change shows at once.
		this.showName = showName;
		setShowSrc(showIp);
	}
	
	/**
	 * Check whether or not the NDI timecode is shown
	 * @return true if the timecode is shown in the panel
	 */
	@Override 
	public boolean isShowTimecode() {
		return showTimecode;
	}
	
	/**
	 * Set whether or not the NDI timecode is shown
	 * @param showTimecode true if the timecode is shown in the panel
	 */
	@Override 
	public void setShowTimecode(boolean showTimecode) {
		this.showTimecode = showTimecode;
		// With no image yet, the timecode label keeps its previous text.
		if (ndiImage != null) {
			timecode.setText(String.valueOf(ndiImage.getTimecode()));
		}
		timecode.setVisible(isShowTimecode());
	}
	
	/**
	 * Indicates whether or not the image size is shown
	 * @return true if the image size is shown in the panel
	 */
	@Override 
	public boolean isShowImageSize() {
		return showImageSize;
	}

	/**
	 * Set whether or not the image size is shown
	 * @param showImageSize true if the image size is shown in the panel
	 */
	@Override 
	public void setShowImageSize(boolean showImageSize) {
		this.showImageSize = showImageSize;
		// These are raw pixel sizes. The next paint replaces imgH with the aspect-corrected
		// height.
		if (ndiImage != null) {
			BufferedImage image = ndiImage.getBufferedImage();
			if (image != null) {
				imgW = image.getWidth();
				imgH = image.getHeight();
				imageSize.setText(imgW + "x" + imgH);
			} else {
				imageSize.setText("");
			}
		}
		imageSize.setVisible(isShowImageSize());
	}
	
	/**
	 * Get the image width.
	 * 
	 * @return the last known image width for the image read from the
	 *         NDI source.
	 */
	@Override 
	public int getImageWidth() {
		return imgW;
	}

	/**
	 * Get the image height.
	 * 
	 * @return the last known image height for the image read from the
	 *         NDI source.
	 */
	@Override 
	public int getImageHeight() {
		return imgH;
	}
	
	/**
	 * Get the fill value of the panel. Null can be returned if the
	 * default fill setting is desired or is unknown.
	 * @return the fill value of the panel
	 */
	@Override 
	public String getFill() {
		return fill;
	}

	/**
	 * Set the fill of the panel. The fill indicated how the image is stretched
	 * or scaled to fit the panel window. If set to "crop" then the image is
	 * scaled up until it fits one of the dimensions of the window and cropped
	 * based on the other dimension.
	 * If set to "both" then the image is stretched to fit both dimensions and
	 * not cropped. Any other values are not understood and it is the same as
	 * settings the value to null.
	 * @param fill the fill to set to the panel
	 */
	@Override 
	public void setFill(String fill) {
		// Lowercased so "Crop" or "BOTH" match in paintComponent(). Null stays null and means fit.
		this.fill = fill == null ? fill : fill.toLowerCase();
		repaint();
	}
	
	/**
	 * @return whether or not the source of the NDI panel is shown
	 */
	@Override 
	public boolean isShowSrc() {
		return showIp;
	}

	/**
	 * @param showIp whether or not the source of the NDI panel is shown
	 */
	@Override 
	public void setShowSrc(boolean showIp) {
		this.showIp = showIp;

		NDIReceiver ndiReceiver = this.ndiReceiver;
		NDISource ndiSource = null;
		if (ndiReceiver != null) {
			ndiSource = ndiReceiver.getSource();
		}
		
		// This local string shadows the name label, which is reached as this.name below.
		String name = "";
		if (ndiSource != null) {
			if (isShowName()) {
				name = ndiReceiver.getSource().getName();
			}
			
			// With both flags on, the text reads "name : url".
			if (isShowSrc()) {   
				if (!name.isEmpty()) {
					name += " : ";
				}
				name += ndiSource.getUrl();
			}
		}
		this.name.setText(name);
		// When both flags are off the label is hidden and its text is empty.
		this.name.setVisible(isShowSrc() || isShowName());
	}
	
	/**
	 * Set the sub image window of the panel.
	 * @param x the x coordinate of the image
	 * @param y the y coordinate of the image
	 * @param width the width of the image
	 * @param height the height of the image
	 */
	@Override 
	public void setImageWindow(int x, int y, int width, int height) {
		setImageWindow(new Rectangle(x, y, width, height));
	}
	
	/**
	 * Set the sub image window of the panel
	 * @param rect the rectangle bounds of the image window
	 */
	@Override
	public void setImageWindow(Rectangle rect) {
		window = rect;
		repaint();
	}
	
	/**
	 * Set the source of the NDI Panel. Note new receiver will be created
	 * when setting the source.
	 * 
	 * @param sourceToUse The base source to show
	 * @throws IOException 
	 */
	@Override 
	public void setSource(NDISource sourceToUse) throws IOException {
		// The high-quality flag is read only here. Changing it later does not affect the current
		// receiver until the source is set again.
		setReceiver(NDI.getNDI().getReceiver(sourceToUse, isHighQuality()));
	}
	
	
	@Override
	public void setSource(String source, String name) throws IOException {
		setSource(new NDISource(source, name));
	}
	
	
	/**
	 * Set the source of the NDI panel from a source string and refresh
	 * the shown source text.
	 * 
	 * @param source The source to use
	 * @throws IOException 
	 */
	@Override 
	public void setSource(String source) throws IOException {
		// setSource(NDISource) does not refresh the label, so this overload does it itself.
		setSource(new NDISource(source));
		setShowSrc(isShowSrc());
	}
	
	@Override 
	public String getTallyStateAsString() {
		// Requires a tally state to have been set.
		return tallyState.toString();
	}
	
	@Override 
	public TallyState getTallyState () {
		return tallyState;
	}
	
	@Override 
	public void setTallyStateAsString(String tallyStateAsString) {
		try {
			// Names must match a TallyState constant exactly. An unknown name leaves the state
			// unchanged.
			setTallyState(TallyState.valueOf(tallyStateAsString));
		} catch (IllegalArgumentException e) {
			
		}
	}
	
	@Override 
	public void setTallyState(TallyState tallyState) {
		this.tallyState = tallyState;
		// A null state is stored but not sent to the receiver.
		if (tallyState != null) {
			// Read once into a local so a concurrent close() cannot null it between the check and
			// the call.
			NDIReceiver rx = ndiReceiver;
			if  (rx != null) {
				rx.setSourceTally(tallyState);
			}
		}
	}
	
	@Override 
	public String getConfigURL() {
		NDIReceiver rx = ndiReceiver;
		if (rx != null) {
			return rx.getConfigURL();
		}
		return null;
	}
	
	/**
	 * Get the source of the NDI panel.
	 * @return The source location of the panel.
	 */
	@Override 
	public NDISource getSource() {
		return ndiReceiver != null ? ndiReceiver.getSource() : null;
	}
	
	/**
	 * @param ndiReceiver the ndiReceiver to set
	 */
	@Override 
	public void setReceiver(NDIReceiver ndiReceiver) {
		// Only a different receiver is detached. Adding the same receiver again is harmless
		// because Observable ignores duplicate observers.
		if (ndiReceiver != this.ndiReceiver) {
			if (this.ndiReceiver != null) {
				this.ndiReceiver.deleteObserver(this);
			}
		}
		this.ndiReceiver = ndiReceiver;
		// Setting null detaches the old receiver but keeps the last ndiImage.
		if (ndiReceiver != null) {
			this.ndiImage = ndiReceiver.getImage();
			ndiReceiver.setAudioRx(isAudioRx());
			ndiReceiver.addObserver(this);
		}
	}

	@Override
	public boolean isValidateRoot() {
		// The labels change text on every frame. Ending revalidation here keeps those layout
		// passes from spreading to the parent containers.
		return true;
	}
	
	// Repaint statistics.
	private long totalRepaintTime;
	private long startInterval;
	private int numFrames;
	
	/**
	 * Paint the current NDI image (or the "altImage" client property when no
	 * recent frame is available) scaled according to the fill setting.
	 */
	@Override 
	protected void paintComponent(Graphics g) {
		// Zero means the image's own height is used.
		float aspect = 0;
		long start = System.currentTimeMillis();
		// Zero marks the start of a new statistics interval.
		if (startInterval == 0) {
			startInterval = start;
		}
		
		super.paintComponent(g);
		
		showImage = false;
		
		// The return comes before repaintPending is cleared. While hidden, update() schedules
		// nothing more until a visible paint runs.
		if (!isShowing()) {
			return;
		}

		repaintPending = false;
		
		// A copy, so the rendering hints below do not leak into the caller's Graphics. It is
		// disposed in finally.
		Graphics2D scratchGraphics = (Graphics2D)(g == null ? null : g.create());

		try {
			int x = 0;
			int y = 0;
			int width = getWidth();
			int height = getHeight();

			Border b = getBorder();

			if (b != null) {
				Insets i = b.getBorderInsets(this);
				x += i.left;
				y += i.top;
				// x still equals i.left here. A 200-wide panel with insets 2 and 3 leaves 195.
				width -= x + i.right;
				height -= y + i.bottom;
			}
			
			// Without an NDI image, the last painted image is reused.
			BufferedImage image = this.image;
			if (ndiImage != null) {
				image = ndiImage.getBufferedImage();
				aspect = ndiImage.getAspect();
				this.image = image; // Set last image to be the new image
			}
			// With no frame for over 1000 ms, or with no receiver, the "altImage" client property is
			// shown. It is used only if it is an ImageIcon holding a BufferedImage; otherwise the
			// last image stays.
			NDIReceiver rx = ndiReceiver;
			if (ndiImage == null || image == null || rx == null || System.currentTimeMillis() - rx.getLastReceiveTime() > 1000) {
				Object ai = getClientProperty("altImage");
				if (ai instanceof ImageIcon) {
					Image aiImage = ((ImageIcon)ai).getImage();
					if (aiImage instanceof BufferedImage) {
						image = (BufferedImage)aiImage;
						this.image = image;
					}
				}
			}
			
			if (image != null) {
				showImage = true;
			}
			
			if (showImage && image != null) {
				int imageWidth = image.getWidth();
				int imageHeight = image.getHeight();
				// aspect is width over height. For example, 1920 wide at 16/9 gives 1080 high, so
				// non-square pixels display correctly.
				if (aspect > 0) {
					imageHeight = Math.round(imageWidth / aspect);
				}
				// The label text is rewritten only when the size changes, but imgW and imgH are
				// always updated.
				if (isShowImageSize() && (imgW != imageWidth || imgH != imageHeight)) {
					imgW = imageWidth;
					imgH = imageHeight;
					imageSize.setText(imgW + "x" + imgH);
				} else {
					imgW = imageWidth;
					imgH = imageHeight;
				}
				// A sub-window replaces the full image size for scaling.
				if (window != null) {
					imageWidth = window.width;
					imageHeight = window.height;
				}
				if (imageWidth > 0 && imageHeight > 0) {

					double ratioW = (double)width / imageWidth;
					double ratioH = (double)height / imageHeight;

					double ratio = 0.0;

					String fill = getFill();
					// "both" leaves ratio at 0: the image is stretched to the full panel with no
					// offset. "crop" scales to cover the panel and lets the panel bounds clip the
					// overflow. Anything else fits inside. For example, 1920x1080 in 400x300: fit
					// gives 400x225 at y 37; crop gives 533x300 at x -66.
					if (!"both".equals(fill)) {
						if ("crop".equals(fill)) {
							ratio = Math.max(ratioW, ratioH);
						} else {
							ratio = Math.min(ratioW, ratioH);
						}
					}

					if (ratio != 0.0) {
						int oldWidth = width;
						int oldHeight = height;

						width = (int)(ratio * imageWidth);
						height = (int)(ratio * imageHeight);

						// The compound assignment narrows to int, truncating toward zero.
						x += ((double)oldWidth - width) / 2;
						y += ((double)oldHeight - height) / 2;
					}
					
					if (isHighQuality()) {
						scratchGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

						// Bilinear is used only when stretching, when shrinking below half size,
						// or when ndi-db8.4 is "true". Otherwise the current interpolation hint is
						// kept.
						if (ratio == 0.0 || ratio < 0.5 || "true".equals(System.getProperty("ndi-db8.4"))) {
							scratchGraphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
						}
					}
					if (window == null) {
						scratchGraphics.drawImage(image, x, y, width, height, null);
					} else {
						// This overload takes destination and source corners, not sizes, so x and
						// y are added to the ends.
						scratchGraphics.drawImage(image, x, y, width + x, height + y, window.x, window.y, window.x + window.width, window.y + window.height, null);
					}
				} else {
					// Nothing to draw; skip the statistics
					return;
				}
			}
		} finally {
			scratchGraphics.dispose();
		}
		
		// Create the statistics
		long now = System.currentTimeMillis();
		totalRepaintTime += (now - start);
		numFrames++;
		// After more than 1000 ms, numFrames is the paint count for that interval. It is printed
		// only when the ndi-debug property is "true".
		if ((now - startInterval) > 1000) {
			if ("true".equals(System.getProperty("ndi-debug"))) {
				System.out.println("Average Repaint Time: " + (totalRepaintTime / numFrames) + "\nFrames Per Second: " + numFrames + "\n");
			}
			
			startInterval = 0;
			totalRepaintTime = 0;
			numFrames = 0; // Reset values
		}
	}

	/**
	 * This only stops notifications. The receiver is not otherwise shut down, and ndiImage is
	 * kept.
	 */
	public void close() {
		if (ndiReceiver != null) {
			ndiReceiver.deleteObserver(this);
		}
		ndiReceiver = null;
	}
	
	private static final long serialVersionUID = -3005460063196422493L;
	
	@Override 
	public void update(Observable observable, Object arg) {
		// Ensure that we do not repaint unless we can.
		if (!repaintPending) {
			repaintPending = true; // Cleared again once the panel has been painted.
			// With ndi-db8.4 set to "true", Swing's normal coalesced repaint is used. Otherwise
			// the whole panel is painted synchronously on the Swing thread.
			if ("true".equals(System.getProperty("ndi-db8.4"))) {
				repaint();
			} else {
				// Create a runnable for the event dispatch thread which will
				// repaint the image as directly as possible on the EDT.
					if (repaintRunnable == null) {
						// Created once and reused for every frame.
						repaintRunnable = new Runnable() {
							@Override 
							public void run() {
								// Paint and notify that we can repaint again.
								paintImmediately(0, 0, getWidth(), getHeight());
								
								if (isShowTimecode()) {
									timecode.setText(String.valueOf(ndiImage.getTimecode()));
								}
							}
						};
					}
					SwingUtilities.invokeLater(repaintRunnable);
			}
		}
	}

	@Override 
	public void setContext(IStyledElementContext context) {
		this.context = context;
	}

	@Override 
	public void formatName(String style) {
		if (context != null) {
			// The style is wrapped in angle brackets, so "txt-align:east" becomes
			// "<txt-align:east>", the same form the constructor uses. Without a context nothing
			// happens.
			context.getControlFormatter().formatControl("<" + style + ">", name);
		}
	}

	@Override 
	public void formatTimecode(String style) {
		if (context != null) {
			context.getControlFormatter().formatControl("<" + style + ">", timecode);
		}
	}

	/**
	 * Set whether or not audio is received from the source.
	 * @param audioRx true to receive audio
	 */
	@Override
	public void setAudioRx(boolean audioRx) {
		// Stored so that receivers set later get the same setting through setReceiver().
		this.audioRx = audioRx;
		NDIReceiver ndiReceiver = this.ndiReceiver;
		if (ndiReceiver != null) {
			ndiReceiver.setAudioRx(audioRx);
		}
	}
	
	/**
	 * @return true if audio is received from the source
	 */
	@Override
	public boolean isAudioRx() {
		return audioRx;
	}
}
