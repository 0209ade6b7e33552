/*
 * Stand-in for a web browser's applet plug-in, which no longer exists for this JDK. It does the
 * host's part and no more: it loads Object3DViewerApplet with a class loader over the code base
 * folder and the built classes, so object.jpg and shared_data.ser in the folder are the applet's
 * resources; gives it that folder as code base and document base; prints what showDocument is
 * asked to open instead of browsing there; and calls init() and start() in a window of the page's
 * width and height.
 *
 * Usage: AppletHost <code base folder> <width> <height>
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.Image;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.JFrame;

public class AppletHost implements AppletStub, AppletContext {

	URL codeBase;

	AppletHost(URL codeBase) {
		this.codeBase = codeBase;
	}

	public static void main(String[] args) throws Exception {
		open(new File(args[0]), Integer.parseInt(args[1]), Integer.parseInt(args[2]))
				.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	}

	/**
	 * Opens the page: the applet in a window of width by height, initialised and started.
	 */
	static JFrame open(File folder, int width, int height) throws Exception {
		URL codeBase = folder.toURI().toURL();
		URL classes = AppletHost.class.getProtectionDomain().getCodeSource().getLocation();
		ClassLoader loader = new URLClassLoader(new URL[] { codeBase, classes },
				ClassLoader.getPlatformClassLoader());
		Applet applet = (Applet) loader.loadClass("Object3DViewerApplet")
				.getDeclaredConstructor().newInstance();
		applet.setStub(new AppletHost(codeBase));
		applet.setPreferredSize(new Dimension(width, height));
		JFrame window = new JFrame(folder.getName());
		window.add(applet);
		window.pack();
		applet.init();
		applet.start();
		window.validate();
		window.setVisible(true);
		return window;
	}

	public void showDocument(URL url, String target) {
		System.out.println("showDocument " + url + " " + target);
	}

	public void showDocument(URL url) {
		showDocument(url, "_self");
	}

	public URL getCodeBase() {
		return codeBase;
	}

	public URL getDocumentBase() {
		return codeBase;
	}

	public AppletContext getAppletContext() {
		return this;
	}

	public boolean isActive() {
		return true;
	}

	public String getParameter(String name) {
		return null;
	}

	public void appletResize(int width, int height) {
	}

	public AudioClip getAudioClip(URL url) {
		return null;
	}

	public Image getImage(URL url) {
		return null;
	}

	public Applet getApplet(String name) {
		return null;
	}

	public Enumeration<Applet> getApplets() {
		return Collections.emptyEnumeration();
	}

	public void showStatus(String status) {
	}

	public void setStream(String key, InputStream stream) {
	}

	public InputStream getStream(String key) {
		return null;
	}

	public Iterator<String> getStreamKeys() {
		return Collections.emptyIterator();
	}
}
