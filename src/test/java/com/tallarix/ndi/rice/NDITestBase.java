/*
 * Gives each test its own temporary folder as the ndi.sources network, with HOST/Cam.png written
 * before the test runs. Also provides a context that collects cleanups into a list the test can
 * run, and helpers that parse XML and build panels with a new NDIElementFactory. After each test
 * NDI.destroyNDI ends the NDI instance, so receivers, the frame clock and destinations do not
 * carry over to the next test.
 */
package com.tallarix.ndi.rice;

import com.tallarix.common.oglml.context.IStyledElementContext;
import com.tallarix.common.oglml.format.swing.ControlFormatter;
import com.tallarix.ndi.NDI;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;

/**
 * Points the stand-in NDI network at a folder of the test's own with one source, HOST (Cam): a
 * 1920x1080 frame, blue left of x 480 and red elsewhere.
 */
public abstract class NDITestBase {
	/**
	 * JUnit creates a new folder for each test and deletes it afterwards.
	 */
	@TempDir
	protected Path network;

	/**
	 * Path of HOST/Cam.png: a test deletes it to make the source stop, or passes it as the src
	 * url.
	 */
	protected Path cam;

	/**
	 * Nothing runs these cleanups automatically after a test; a test runs them itself when it
	 * needs to.
	 */
	protected final List<Runnable> cleanups = new CopyOnWriteArrayList<>();

	protected final IStyledElementContext<Object> context = new IStyledElementContext<>() {
		@Override
		public ControlFormatter getControlFormatter() {
			return ControlFormatter.getDefault();
		}

		@Override
		public void addElementToCleanUp(Runnable cleanup) {
			cleanups.add(cleanup);
		}
	};

	@BeforeEach
	void createNetwork() throws Exception {
		// The property is JVM-wide, so it is set again before each test to point at that test's
		// folder.
		System.setProperty("ndi.sources", network.toString());
		cam = writeSource("HOST", "Cam");
	}

	@AfterEach
	void destroyNetwork() {
		NDI.destroyNDI();
	}

	protected Path writeSource(String host, String name) throws Exception {
		BufferedImage image = new BufferedImage(1920, 1080, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.RED);
		g.fillRect(0, 0, 1920, 1080);
		g.setColor(Color.BLUE);
		// Blue covers x 0 to 479 of the 1920 pixels, the left quarter, and red covers the rest;
		// the panel tests check scaling by where the blue/red edge lands.
		g.fillRect(0, 0, 480, 1080);
		g.dispose();
		// The host folder is created if it is missing, and the file name without .png becomes the
		// source name, so ("HOST", "Cam") is found as HOST (Cam).
		Path file = Files.createDirectories(network.resolve(host)).resolve(name + ".png");
		ImageIO.write(image, "png", file.toFile());
		return file;
	}

	protected static Element element(String xml) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
	}

	protected NDIPanel build(String xml) throws Exception {
		// Only the first component returned is taken, and it is cast to NDIPanel.
		return (NDIPanel) new NDIElementFactory().getStyledElement(element(xml), context)[0];
	}
}
