/*
 * Wraps one animation frame as a Swing button. The constructor loads an image file, redraws it
 * into an ARGB buffer of the same size, keeps the path and fills the five hot-spot slots with
 * default hot spots.
 */
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.Serializable;

import javax.swing.ImageIcon;
import javax.swing.JButton;

public class AnimationFrame extends JButton implements Serializable {

	BufferedImage frameImage;
	AnimationFrameData frameData = new AnimationFrameData();
	String frameImagePathname = "";
	String frameText = "";

	/**
	 * Loads the frame image from the given file and sets up empty hot spots
	 * 
	 */
	AnimationFrame(String filename)
	{
		frameText = "";
		ImageIcon icon = new ImageIcon(filename);
		Image loadImage = icon.getImage();		
		
		frameImagePathname = filename;
		
		// If the file cannot be loaded, the width and height come back as -1 and creating the
		// buffer throws.
		frameImage = new BufferedImage(loadImage.getWidth(null), loadImage.getHeight(null), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2D = frameImage.createGraphics();
		g2D.drawImage(loadImage,0,0, loadImage.getWidth(this), loadImage.getHeight(this),
				0,0, loadImage.getWidth(this), loadImage.getHeight(this), this);
		g2D.dispose();
		// The bound of 5 matches the array length set in AnimationFrameData.
		for (int i = 0; i < 5; i++)
		{		
			frameData.hotSpots[i] = new AnimationHotSpotData();
		}
	}
}
