/*
 * Starts NDIPlugin with a null bundle context, then reads the host's shared registries. An ndi
 * element must build an NDIPanel through the default element factory. An NDIInsertHandler must be
 * registered, and its tag editor must be among the editor providers. After stop, the same element
 * must have no factory.
 */
package com.tallarix.ndi.rice;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tallarix.common.graphnav.ui.editor.StandardInsertHandlerRegistry;
import com.tallarix.common.graphnav.ui.editor.tags.DefaultTagEditorRegistry;
import com.tallarix.common.oglml.OGLMLException;
import com.tallarix.common.oglml.elementfactories.swing.DefaultElementFactory;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.eclipse.core.runtime.jobs.Job;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

class NDIPluginTest extends NDITestBase {
	@Test
	void startRegistersTheTagEditorAndHandlerAndStopUnregistersTheTag() throws Exception {
		// The host frame is visible during start and stop, and it is disposed in finally even when
		// an assertion fails.
		JFrame host = new JFrame("host");
		SwingUtilities.invokeAndWait(() -> {
			host.setSize(200, 200);
			host.setVisible(true);
		});
		try {
			NDIPlugin plugin = new NDIPlugin();
			plugin.start(null);
			// Waits until no Eclipse jobs are left, then empties the queued Swing events, before
			// the registries are read.
			while (!Job.getJobManager().isIdle()) {
				Thread.sleep(20);
			}
			SwingUtilities.invokeAndWait(() -> {
			});

			Element ndi = element("<ndi srcname='HOST (Cam)'/>");
			assertInstanceOf(NDIPanel.class, DefaultElementFactory.getDefault().getStyledElement(ndi, context)[0]);
			NDIInsertHandler handler = (NDIInsertHandler) StandardInsertHandlerRegistry.getDefault().getInsertHandlers().stream()
					.filter(NDIInsertHandler.class::isInstance).findFirst().orElseThrow();
			assertTrue(DefaultTagEditorRegistry.getDefault().getEditorProviders().contains(handler.getNDIGeneralTagEditor()));

			plugin.stop(null);
			// Stopping removed the factory for ndi, so the default factory now throws
			// OGLMLException for the same element.
			assertThrows(OGLMLException.class, () -> DefaultElementFactory.getDefault().getStyledElement(ndi, context));
		} finally {
			SwingUtilities.invokeAndWait(host::dispose);
		}
	}
}
