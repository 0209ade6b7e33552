/*
 * Holds editor-wide state in static fields that the whole program shares: the animations vector, a
 * 160 by 120 composite image, offsets, last-used directories, frame display sizes and image
 * quality.
 */
import java.awt.image.BufferedImage;
import java.util.Vector;

public class ApplicationData {

	static Vector animations = new Vector();
	static BufferedImage compositeBufferedImage = new BufferedImage(160, 120,
			BufferedImage.TYPE_INT_RGB);
	static int OFFSETX = 50;
	static int OFFSETY = 50;
	static boolean needsUpdate = false;
	static String lastLoadDirectory = "";
	static String lastSaveDirectory = "";
	static String lastProjectDirectory = "";

	//for editor
	static int editorFrameSpacer = 2;
	static int currentAnimationStrip = 0;	
	static int editorFrameDisplayWidth = 60;
	static int editorFrameDisplayHeight = 45;
	static int activeFrameNumber = 0;	
	static int activeFrameLevel = 0;
	static float imageQuality = 0.75f;	
	
	static String registeredUser = "";

	/**
	 * Restores the defaults given in the field declarations, and clears the animations vector in
	 * place rather than replacing it. It leaves lastProjectDirectory and registeredUser as they
	 * are, so both survive a reset.
	 */
	static void reset() {
		animations.clear();
		compositeBufferedImage = new BufferedImage(160, 120,
				BufferedImage.TYPE_INT_RGB);
		OFFSETX = 50;
		OFFSETY = 50;
		needsUpdate = false;
		lastLoadDirectory = "";
		lastSaveDirectory = "";
		editorFrameSpacer = 2;
		currentAnimationStrip = 0;
		editorFrameDisplayWidth = 60;
		editorFrameDisplayHeight = 45;
		activeFrameNumber = 0;
		activeFrameLevel = 0;
		imageQuality = 0.75f;
	}
}
