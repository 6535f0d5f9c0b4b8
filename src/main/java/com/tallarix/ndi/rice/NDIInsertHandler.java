/*
 * Offers the NDI monitor as an insertable video-feed type in the editor. A GeneralTagEditor
 * describes the ndi tag's attributes, and the constructor attaches a list provider that fills the
 * srcname choices with discovered NDI source names. getChoices searches synchronously with
 * argument 0, while reloadOptions runs a search with argument 1000 on a SwingWorker and hands the
 * names to the callback when it finishes. Inserting creates an empty ndi element in the target's
 * document.
 */
package com.tallarix.ndi.rice;

import com.tallarix.common.graphnav.serializer.dnd.event.ISelectionDropEvent;
import com.tallarix.common.graphnav.ui.ISelectionAcceptor;
import com.tallarix.common.graphnav.ui.editor.IOGLMLEditor;
import com.tallarix.common.graphnav.ui.editor.tags.GeneralTagEditor;
import com.tallarix.common.oglml.IAttributeDescriptor;
import com.tallarix.common.oglml.IListProvider;
import com.tallarix.common.oglml.IListProvider2;
import com.tallarix.ndi.NDI;
import com.tallarix.ndi.NDISource;
import com.tallarix.rice.graphnav.videofeededitors.VideoFeedInsertHandler;

import java.util.Arrays;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.SwingWorker;

import org.w3c.dom.Element;

public class NDIInsertHandler extends VideoFeedInsertHandler {

	private Icon typeIcon;
	private String typeName;
	/**
	 * The label, attribute and type arrays line up by index: index 3 pairs "Quality" with
	 * "quality" and the options low;high, and "high" is the value the factory tests for.
	 */
	private GeneralTagEditor ndiGeneralTagEditor = new GeneralTagEditor("NDI Tag Attributes", NDIElementFactory.TAG_NAME, NDIElementFactory.class.toString(), 
			new String[] {"Source Name","URL (optional):","Receive NDI Audio", "Quality" ,"Tally State", "Show Name", "Show Source", "Show Timecode", 
					"Show Image Size", "Fill", "Sub Window (x,y,w,h)"}, 
			new String[] {"srcname", "src", "audio", "quality", "tallystate", "showname", "showsrc","showtimecode", "showimagesize", "fill" , "window" }, 
			new String[] {"com.tallarix.misc.options", IAttributeDescriptor.CLASS_STRING, 
				IAttributeDescriptor.CLASS_BOOLEAN, "com.tallarix.misc.options:low;high",  
				"com.tallarix.misc.options:Off;Preview;Program;Both", 
				IAttributeDescriptor.CLASS_BOOLEAN, IAttributeDescriptor.CLASS_BOOLEAN, 
				IAttributeDescriptor.CLASS_BOOLEAN, IAttributeDescriptor.CLASS_BOOLEAN, "com.tallarix.misc.options:fit;crop;both", 
				IAttributeDescriptor.CLASS_STRING}, 
			new String[] {"HOSTNAME (NDI NAME)","It is recommended to only specify the Source Name and allow the internal NDI finder to locate the correct source."}, 
			GeneralTagEditor.TextContentType.None);
	
	public NDIInsertHandler(){
		IListProvider finderProvider = new IListProvider2(){
			private SwingWorker sw ;
			// Holds the last sorted name list, and stays an empty array until the first search.
			private String[] found = new String[0];
			@Override
			public String[] getChoices(IAttributeDescriptor desc) {
			    setFound(NDI.getNDI().findNDISources(0));
				return found;
			}
			// A null search result becomes an empty array, so found is never null and getChoices
			// always returns an array.
			private void setFound(NDISource[] sources){
				if(sources!=null){
					String[] found = new String[sources.length];
					for(int i=0;i<found.length;i++){
						found[i] = sources[i].getName();
					}
					Arrays.sort(found);
					setFound(found);
				} else {
					setFound(new String[0]);
				}
			}
			private void setFound(String[] found){
				this.found = found;
			}
			@Override
			public void reloadOptions(final ListCallback cb) {
				// When the previous worker is still running, the method returns without calling
				// cb, so that request gets no refresh.
				final SwingWorker<String[],Object> check = sw;
				  if (check!=null) {
					  if (!check.isDone()) {
						  return;	// a search is already running
					  }
				  }

				sw = new SwingWorker<String[],Object>()  {
					@Override
					protected String[] doInBackground() throws Exception {
						setFound(NDI.getNDI().findNDISources(1000));
						// Clearing sw on the worker thread lets a new reloadOptions start another
						// search even before done() delivers this list.
						sw = null;
						return found;
					}
					
					@Override
					protected void done(){
						// done() runs on the Swing event thread and passes whatever array found
						// holds at that moment.
						cb.listRefreshed(found);
					}
					
				};
				sw.execute();
			}
		};
		ndiGeneralTagEditor.addListProvider("srcname", finderProvider);
		typeName = "Insert NDI Video Monitor";
		// getResource resolves the icon name relative to this class's package.
		typeIcon = new ImageIcon(NDIInsertHandler.class.getResource("insert-ndi.png"));

	}
	
	public GeneralTagEditor getNDIGeneralTagEditor(){
		return ndiGeneralTagEditor;
	}

	@Override
	public boolean addAttributesToEditor(IOGLMLEditor editor, ISelectionAcceptor target, ISelectionDropEvent event) {
		return ndiGeneralTagEditor.addAttributesToEditor(editor, target, event);
	}

	@Override
	public Icon getIcon() {
		return typeIcon;
	}

	@Override
	public String getTypeDescription() {
		return typeName;
	}

	@Override
	public boolean canInsert(ISelectionAcceptor target) {
		// Any target is accepted.
		return true;
	}

	@Override
	public Element createBaseTag(ISelectionAcceptor target) {
		return target.getDocument().createElement(NDIElementFactory.TAG_NAME);
	}

	@Override
	public String getName() {
		return "NDI Video Monitor";
	}


}
