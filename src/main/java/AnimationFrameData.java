import java.io.Serializable;

/**
 * Caption for one frame and a fixed array of five hot spot slots.
 */
public class AnimationFrameData implements Serializable
{
	String frameText;
	//maximum of 5 hotspots per frame	
	AnimationHotSpotData[] hotSpots = new AnimationHotSpotData[5];

}
