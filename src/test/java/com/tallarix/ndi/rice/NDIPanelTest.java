package com.tallarix.ndi.rice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.nio.file.Files;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The monitor in a shown 400x300 frame area; HOST (Cam) is 1920x1080, received at low quality as
 * 960x540, blue left of a quarter of its width.
 */
class NDIPanelTest extends NDITestBase {
	private static final int BLACK = 0x000000, RED = 0xFF0000, BLUE = 0x0000FF, GREEN = 0x00FF00;

	private final JFrame frame = new JFrame("host");

	@BeforeEach
	void showFrame() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			frame.getContentPane().setLayout(null);
			frame.setSize(500, 400);
			frame.setVisible(true);
		});
	}

	@AfterEach
	void disposeFrame() throws Exception {
		SwingUtilities.invokeAndWait(frame::dispose);
	}

	private NDIPanel show(String xml) throws Exception {
		NDIPanel panel = build(xml);
		SwingUtilities.invokeAndWait(() -> {
			frame.getContentPane().removeAll();
			panel.setBackground(Color.BLACK);
			panel.setBounds(0, 0, 400, 300);
			frame.getContentPane().add(panel);
			frame.getContentPane().validate();
		});
		return panel;
	}

	private static BufferedImage snapshot(NDIPanel panel) throws Exception {
		BufferedImage shot = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
		SwingUtilities.invokeAndWait(() -> {
			Graphics2D g = shot.createGraphics();
			panel.paint(g);
			g.dispose();
		});
		return shot;
	}

	/** A snapshot once a frame from the source is painted (red at 300,150 in every mode). */
	private static BufferedImage firstFrame(NDIPanel panel) throws Exception {
		long deadline = System.currentTimeMillis() + 5000;
		BufferedImage shot = snapshot(panel);
		while (rgb(shot, 300, 150) != RED && System.currentTimeMillis() < deadline) {
			Thread.sleep(40);
			shot = snapshot(panel);
		}
		return shot;
	}

	private static int rgb(BufferedImage image, int x, int y) {
		return image.getRGB(x, y) & 0xFFFFFF;
	}

	@Test
	void frameIsPlacedForFitCropBothAndSubWindow() throws Exception {
		// fit: 400x225 at y 37, the blue quarter up to x 100
		BufferedImage fit = firstFrame(show("<ndi srcname='HOST (Cam)'/>"));
		assertEquals(BLACK, rgb(fit, 300, 35));
		assertEquals(RED, rgb(fit, 300, 38));
		assertEquals(RED, rgb(fit, 300, 261));
		assertEquals(BLACK, rgb(fit, 300, 263));
		assertEquals(BLUE, rgb(fit, 98, 150));
		assertEquals(RED, rgb(fit, 102, 150));

		// crop: 533x300 at x -66, the blue quarter up to x 67
		BufferedImage crop = firstFrame(show("<ndi srcname='HOST (Cam)' fill='crop'/>"));
		assertEquals(RED, rgb(crop, 300, 0));
		assertEquals(BLUE, rgb(crop, 65, 150));
		assertEquals(RED, rgb(crop, 70, 150));

		// both: stretched to 400x300
		BufferedImage both = firstFrame(show("<ndi srcname='HOST (Cam)' fill='both'/>"));
		assertEquals(RED, rgb(both, 300, 0));
		assertEquals(RED, rgb(both, 300, 299));
		assertEquals(BLUE, rgb(both, 98, 150));
		assertEquals(RED, rgb(both, 102, 150));

		// sub-window of the received 960x540: its top left 480x270 fits as 400x225 at y 37,
		// blue up to x 200
		BufferedImage window = firstFrame(show("<ndi srcname='HOST (Cam)' window='0,0,480,270'/>"));
		assertEquals(BLACK, rgb(window, 300, 35));
		assertEquals(RED, rgb(window, 300, 38));
		assertEquals(BLUE, rgb(window, 197, 150));
		assertEquals(RED, rgb(window, 203, 150));

		// a window value without a comma is ignored: the whole frame fits
		BufferedImage ignored = firstFrame(show("<ndi srcname='HOST (Cam)' window='480'/>"));
		assertEquals(RED, rgb(ignored, 102, 150));
	}

	@Test
	void timecodeAndImageSizeLabelsFollowTheFrames() throws Exception {
		NDIPanel panel = show("<ndi srcname='HOST (Cam)' showtimecode='true' showimagesize='true'/>");
		firstFrame(panel);
		JPanel labels = (JPanel) panel.getComponent(1);
		JLabel imageSize = (JLabel) labels.getComponent(0);
		JLabel timecode = (JLabel) labels.getComponent(1);
		assertEquals("960x540", imageSize.getText());

		long deadline = System.currentTimeMillis() + 5000;
		while (timecode.getText().isEmpty() && System.currentTimeMillis() < deadline) {
			Thread.sleep(20);
		}
		long first = Long.parseLong(timecode.getText());
		Thread.sleep(300);
		assertTrue(Long.parseLong(timecode.getText()) > first);
	}

	@Test
	void alternateImageAfterASecondWithoutFrames() throws Exception {
		NDIPanel panel = show("<ndi srcname='HOST (Cam)'/>");
		BufferedImage alternate = new BufferedImage(16, 9, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = alternate.createGraphics();
		g.setColor(Color.GREEN);
		g.fillRect(0, 0, 16, 9);
		g.dispose();
		panel.putClientProperty("altImage", new ImageIcon(alternate));

		assertEquals(RED, rgb(firstFrame(panel), 300, 150));
		Files.delete(cam);
		Thread.sleep(1300);
		assertEquals(GREEN, rgb(snapshot(panel), 300, 150));

		// a closed monitor that is still showing keeps painting
		panel.close();
		assertEquals(GREEN, rgb(snapshot(panel), 300, 150));
	}
}
