/*
 * Runs the plug-in in the host's startup order. The order is: the OSGi framework, the visible
 * window, the plug-in start, a wait for the plug-in's jobs and for Swing events already queued,
 * and then the scene built on the event thread. The elements and the script object share one
 * context, so all their cleanups go into one list. Components that implement IMustBeClosed are
 * collected into a second list. The close handler empties both lists, monitors first, and only
 * then stops the plug-in and the framework.
 */
import com.tallarix.common.oglml.context.IStyledElementContext;
import com.tallarix.common.oglml.elementfactories.swing.DefaultElementFactory;
import com.tallarix.common.oglml.format.swing.ControlFormatter;
import com.tallarix.common.util.IMustBeClosed;
import com.tallarix.ndi.rice.NDIPlugin;
import com.tallarix.ndi.rice.ogscript.NDIOGScriptObject;
import com.tallarix.ndi.rice.ogscript.NDIOGScriptObjectFactory;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.runtime.jobs.Job;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Does the panel host's part for the NDI plug-in, and no more: starts an OSGi framework, shows
 * the host's window, starts NDIPlugin, builds the {@code <ndi>} tags of the OGLML scene named by
 * its argument into the window and prints the sources that the scripts' {@code ndi} object finds.
 * Closing the window closes the monitors, runs the scene's cleanup and stops the plug-in.
 */
public class NDIMonitorExample {
	public static void main(String[] args) throws Exception {
		// Takes the first FrameworkFactory that ServiceLoader finds; with none, next() throws
		// NoSuchElementException. A new temporary storage folder keeps each run's bundle cache
		// apart.
		Framework framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(
				Map.of(Constants.FRAMEWORK_STORAGE, Files.createTempDirectory("ndi-osgi").toString()));
		framework.start();
		BundleContext bundleContext = framework.getBundleContext();

		// Filled through context.addElementToCleanUp while the elements and the script object are
		// made, and run in order of registration when the window closes.
		List<Runnable> cleanups = new CopyOnWriteArrayList<>();
		IStyledElementContext<Object> context = new IStyledElementContext<>() {
			@Override
			public ControlFormatter getControlFormatter() {
				return ControlFormatter.getDefault();
			}

			@Override
			public void addElementToCleanUp(Runnable cleanup) {
				cleanups.add(cleanup);
			}
		};

		JFrame frame = new JFrame("NDI monitors");
		// DO_NOTHING_ON_CLOSE keeps the window until windowClosing has closed everything; that
		// handler then ends the process with System.exit(0).
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		// Zero rows with three columns: the grid adds a row for every three components, with
		// 4-pixel gaps.
		frame.getContentPane().setLayout(new GridLayout(0, 3, 4, 4));
		SwingUtilities.invokeAndWait(() -> {
			frame.setSize(980, 240);
			frame.setVisible(true);
		});

		NDIPlugin plugin = new NDIPlugin();
		plugin.start(bundleContext);
		// Polls every 20 ms until the Eclipse job manager has no jobs running or waiting, so any
		// jobs left by start have finished before the scene is built; there is no timeout.
		while (!Job.getJobManager().isIdle()) {
			Thread.sleep(20);
		}
		// An empty invokeAndWait returns only after every event already queued on the event thread
		// has run.
		SwingUtilities.invokeAndWait(() -> {
		});

		// Throws ArrayIndexOutOfBoundsException when no argument is given; only the root's direct
		// children are built, never the root itself.
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(args[0])).getDocumentElement();
		List<IMustBeClosed> monitors = new CopyOnWriteArrayList<>();
		SwingUtilities.invokeAndWait(() -> {
			// Text and comment nodes between the tags are skipped; only elements are built.
			for (Node child = root.getFirstChild(); child != null; child = child.getNextSibling()) {
				if (child instanceof Element) {
					try {
						// An element can yield several components, added in order to fill the grid
						// left to right. A tag with no factory, or a build that fails, only prints
						// its stack trace, and the later siblings are still built.
						for (Component component : DefaultElementFactory.getDefault().getStyledElement((Element) child, context)) {
							frame.getContentPane().add(component);
							if (component instanceof IMustBeClosed) {
								monitors.add((IMustBeClosed) component);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			// The frame is already showing, so the grid has to be laid out again after the
			// components are added.
			frame.getContentPane().revalidate();
		});

		// Made with the same context as the elements, so any cleanup this object registers runs
		// with theirs when the window closes.
		NDIOGScriptObject ndi = (NDIOGScriptObject) new NDIOGScriptObjectFactory().createGlobalObject("ndi", context);
		System.out.println("ndi.getNDISourceNames(): " + ndi.getNDISourceNames());

		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				try {
					// An exception from any step skips the steps after it and is printed, and the
					// process still exits.
					monitors.forEach(IMustBeClosed::close);
					cleanups.forEach(Runnable::run);
					plugin.stop(bundleContext);
					framework.stop();
					// Waits at most 5000 ms for the framework to stop.
					framework.waitForStop(5000);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				System.exit(0);
			}
		});
	}
}
