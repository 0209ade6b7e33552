import java.applet.AppletContext;
import java.awt.Container;
import java.awt.Dimension;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JApplet;

/**
 * Viewer applet that reads exported settings from shared_data.ser and shows them in a
 * TabPreviewPanel.
 */
public class Object3DViewerApplet extends JApplet {


	SharedData sharedData = new SharedData();
	ExportData exportData;
	
	/**
	 * Static so the static jumpToURL can reach them; both are set in init.
	 */
	static AppletContext appletContext;
	static URL documentBase;
	Container content;


	public void init() {
		appletContext = getAppletContext();
		// Relative links resolve against the applet's code base, not the page's address.
		documentBase = getCodeBase();
		content = getContentPane();			
	}

	public void start(){
		// Settings are loaded before the display is built each time start runs.
		deSerializeSharedData();
		makeDisplay(content);
		repaint();
	}


	public void deSerializeSharedData(){
		InputStream fIn = null;
		ObjectInputStream  oIn = null;		
		try{					
			// The resource is looked up relative to this class's package.
			fIn = this.getClass().getResourceAsStream("shared_data.ser");
			oIn = new ObjectInputStream(fIn);
			exportData = (ExportData) oIn.readObject();
			System.out.println("Developer ID : " + exportData.ID);
		}catch( IOException ioe ) {
			ioe.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} finally{
			try {
				// A stream that failed to open is skipped, and settings that failed to read leave
				// SharedData as it was.
				if (oIn != null) {
					oIn.close();
				}
				if (fIn != null) {
					fIn.close();
				}
				// The loaded values reach SharedData only after both streams are closed.
				if (exportData != null) {
					exportData.updateSharedData(sharedData);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}


	public void makeDisplay(Container content){
		// A start after a stop replaces the panel an earlier start added.
		content.removeAll();
		TabPreviewPanel viewPanel = new TabPreviewPanel(
				2, this.getSize().width,
				this.getSize().height);
		viewPanel.setPreferredSize(new Dimension(this.getSize().width,
				this.getSize().height));
		content.add(viewPanel);
	}

	/**
	 *  Opens the browser to a specified URL when a link is clicked on
	 *
	 * @param  url               The address of the desired URL
	 * @param  isRelativeURL     Is this URL relative to the applet's code base or general to the internet?
	 * @param  targetFrame       The frame in which to make the jump - can be one of:<br>
	 *      "_top",
	 *      "framename",
	 *      "_blank ",
	 *      "_self",
	 *      "_parent",
	 *      "anyName"
	 */
	public static void jumpToURL(String url, boolean isRelativeURL, String targetFrame) {
		URL theURL;
		// An empty targetFrame opens the link in a new window.
		String target = "_blank";
		// A malformed URL ends the jump without navigating or reporting anything.
		try {
			if (targetFrame.length() > 0) {
				target = targetFrame;
			}
			//if this is to a relative URL like index.html
			if (isRelativeURL) {

				// The code base and url are joined as text, so a code base ending in applet/ plus
				// index.html gives applet/index.html.
				theURL = new URL(documentBase + url);
				System.out.println(documentBase);
				appletContext.showDocument(theURL, target);

			} else {
				//absolute internet address
				theURL = new URL(url);
				appletContext.showDocument(theURL, target);
				System.out.println("Jump to " + url + " " + target);
			}
		}
		catch (MalformedURLException e) {
		}
	}
}
