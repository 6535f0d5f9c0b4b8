/*
 * Registers the NDI tag support once the Eclipse workbench is up: start records this activator in
 * a static field and schedules a job. The job re-queues itself until the workbench runs, then
 * hands registration to the Swing event thread. Stop unsets the factory, destroys NDI and clears
 * the static field, which both the job and the registration check first, so a late job after stop
 * registers nothing.
 */
package com.tallarix.ndi.rice;

import com.tallarix.common.graphnav.ui.editor.StandardInsertHandlerRegistry;
import com.tallarix.common.graphnav.ui.editor.tags.DefaultTagEditorRegistry;
import com.tallarix.common.oglml.elementfactories.swing.DefaultElementFactory;
import com.tallarix.ndi.NDI;

import javax.swing.SwingUtilities;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * The Rice NDI plugin activates the necessary components of NDI.
 */
public class NDIPlugin implements BundleActivator {
	/**
	 * The NDIPlugin instance.
	 */
	private static NDIPlugin plugin;
	/**
	 * Add custom handlers for all NDI tags
	 */
	@Override 
	public void start(final BundleContext context) throws Exception {
		plugin = this;

		final Job installStuff = new Job("Register Tags/Editors") {
			@Override 
			protected IStatus run(IProgressMonitor monitor) {
				if (plugin == null) {
					return Status.OK_STATUS;
				}
				if (!PlatformUI.isWorkbenchRunning()) {
					// Re-queues this same job, so it keeps polling until the workbench is running.
					schedule();
				} else {
					// The registration runs on the Swing event dispatch thread.
					SwingUtilities.invokeLater(new Runnable() {
						@Override 
						public void run() {
							runRegistrations(context);
						}
					});
				}
				return Status.OK_STATUS;
			}
		};
		installStuff.schedule();
	}

	public void runRegistrations(BundleContext context) {
		// Stop may have cleared the field after the job queued this call; then nothing is
		// registered.
		if (plugin == null) {
			return;
		}

		NDIInsertHandler ndiInsert = new NDIInsertHandler();
		
		// Register the tag to the OGLML Element Factory
		DefaultElementFactory.getDefault().setElementFactory(NDIElementFactory.TAG_NAME, new NDIElementFactory());
		DefaultTagEditorRegistry.getDefault().registerEditorProvider(ndiInsert.getNDIGeneralTagEditor());
		StandardInsertHandlerRegistry.getDefault().addInsertHandler(ndiInsert);
	}
	
	@Override 
	public void stop(final BundleContext context) throws Exception {
		DefaultElementFactory.getDefault().unsetElementFactory(NDIElementFactory.TAG_NAME, new NDIElementFactory());
		NDI.destroyNDI();
		plugin = null;
	}
}
