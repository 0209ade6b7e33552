/*
 * Serializable settings of one hot spot: link, pop-up text, flags and four bounds.
 */
import java.io.Serializable;

public class AnimationHotSpotData implements Serializable {

	String targetURL = "";
	String popUpText = "";
	boolean isActive = false;
	boolean isCircle = false;
	boolean isVisible = false;
	float[] hotSpotBounds = { 0.f, 0.f, 0.f, 0.f };
}
