/*
 * Holds the viewer's frame, colour and playback settings as static fields, which ExportData reads
 * and writes as a whole. Only ID belongs to an instance.
 */
import java.awt.Color;
import java.util.Vector;

public class SharedData {

	//some of this is duplicated in ExportData
	static int numFrames = 0;
	static int numStrips = 0;
	static int startStrip = 0;
	static int startFrame = 0;
	static int frameW = 320, frameH = 240;
	static String bugline = "";
	static Color textColor = new Color(100, 100, 255);
	static Color hotSpotColor = new Color(255, 100, 100);
	static AnimationFrameData[][] frameDataArray;
	static float textOpacity = 1.f;
	static float hotSpotOpacity = 1.f;

	static boolean loop = true;
	static int autorotate = 0;
	


	String ID;
	static String regPrefix = "evaluation version: applet distribution prohibited";

	static Vector forFutureExpansion = new Vector();
	

	/**
	 * Resets counts, start positions, bugline, playback options and the expansion vector. Frame
	 * size, colours, opacities, frame data and regPrefix are left untouched.
	 */
	static void reset() {
		numFrames = 0;
		numStrips = 0;
		startStrip = 0;
		startFrame = 0;
		bugline = "";
		String ID = "";
		loop = true;
		autorotate = 0;
		forFutureExpansion = new Vector();
	}

}
