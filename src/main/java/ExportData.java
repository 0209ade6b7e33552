/*
 * A serializable snapshot of the static SharedData settings, needed because Java serialization
 * does not write static fields. The constructor copies the current SharedData values and stamps an
 * ID. updateSharedData copies them back, so both classes must list the same fields.
 */
import java.awt.Color;
import java.io.Serializable;
import java.util.Date;
import java.util.Vector;

public class ExportData implements Serializable {

	//some of this is duplicated in SharedData
	int numFrames = 0;
	int numStrips = 0;
	int startStrip = 0;
	int startFrame = 0;
	float imageQuality = 0.75f;
	int frameW = 320, frameH = 240;
	String bugline = "";
	Color textColor = new Color(0, 0, 0);
	Color hotSpotColor = new Color(0, 0, 0);
	AnimationFrameData[][] frameDataArray;
	float textOpacity = 1.f;
	float hotSpotOpacity = 1.f;


	String ID;
	boolean loop = true;
	int autorotate = 0;
	String regPrefix = "";

	Vector forFutureExpansion;
	
	ExportData(){
		numFrames = SharedData.numFrames;
		numStrips = SharedData.numStrips;
		startStrip = SharedData.startStrip;
		startFrame = SharedData.startFrame;		
		frameW = SharedData.frameW;
		frameH = SharedData.frameH;
		bugline = SharedData.bugline;
		textColor = SharedData.textColor;
		hotSpotColor = SharedData.hotSpotColor;
		// This copies the array reference, so later edits to SharedData's frame data show in this
		// snapshot.
		frameDataArray = SharedData.frameDataArray;
		textOpacity = SharedData.textOpacity;
		hotSpotOpacity = SharedData.hotSpotOpacity;

		// For example, with an empty registeredUser the ID is two spaces followed by the Date
		// text, so its length is never zero.
		ID = ApplicationData.registeredUser + "  " +  new Date() + "";
		loop = SharedData.loop;
		autorotate = SharedData.autorotate;
		regPrefix = SharedData.regPrefix;

		forFutureExpansion = SharedData.forFutureExpansion;
	}

	
	public void updateSharedData(SharedData sharedData){
		SharedData.numFrames = numFrames;
		SharedData.numStrips = numStrips;
		SharedData.startStrip = startStrip;
		SharedData.startFrame = startFrame;
		SharedData.frameW = frameW;
		SharedData.frameH = frameH;
		SharedData.bugline = bugline;
		SharedData.textColor = textColor;
		SharedData.hotSpotColor = hotSpotColor;
		SharedData.frameDataArray = frameDataArray;
		SharedData.textOpacity = textOpacity;
		SharedData.hotSpotOpacity = hotSpotOpacity;

		SharedData.loop = loop;
		SharedData.autorotate = autorotate;
		// ID is SharedData's only instance field, so it goes to the passed object. Every other
		// field is a static assignment.
		sharedData.ID = ID;
		SharedData.regPrefix = regPrefix;

		if (ID.length() > 0) {
			regPrefix = "";
		}

		SharedData.forFutureExpansion = forFutureExpansion;		
	}

}
