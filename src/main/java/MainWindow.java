/*
 * Builds the designer's Swing window, whose File menu can empty the project, add a strip of image
 * files, edit viewer settings, or export. All project state lives in static fields of
 * ApplicationData and SharedData. After each change to the list of strips, composeStrips rebuilds
 * the Frames tab, the frame grid and the composite image, and the preview panel and the export
 * read what it leaves there. editFrame and editSettings each show an OK/Cancel dialog and write
 * their fields back only on OK; the export writes the composite as a JPEG and serializes an
 * ExportData object beside it.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.Vector;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

/**
 * The designer's main window: tab 0 shows the frames, one row a strip; tab 1 previews them as the
 * viewer will show them. Export writes the two files the viewer applet reads.
 */
public class MainWindow extends JFrame {

	/**
	 * Static, so the text can be set and read without a reference to this window. The export
	 * reports success or failure here.
	 */
	static JLabel statusBar = new JLabel(" ");
	/**
	 * Index of the tab showing; TabPreviewPanel zooms only while it is 1, the preview.
	 */
	static int currentPane = 0;

	JTabbedPane tabbedPane = new JTabbedPane();
	JPanel framesPanel = new JPanel(new GridLayout(0, 1));
	/**
	 * Gets the frame size SharedData holds when the window is built, which is before composeStrips
	 * has read a first frame.
	 */
	TabPreviewPanel previewPanel = new TabPreviewPanel(1, SharedData.frameW, SharedData.frameH);

	MainWindow() {
		super("Object movie designer");

		JMenu fileMenu = new JMenu("File");
		addMenuItem(fileMenu, "New", e -> newProject());
		addMenuItem(fileMenu, "Add strip...", e -> chooseStrip());
		addMenuItem(fileMenu, "Settings...", e -> editSettings());
		addMenuItem(fileMenu, "Export...", e -> chooseExportFolder());
		JMenuBar menuBar = new JMenuBar();
		menuBar.add(fileMenu);
		setJMenuBar(menuBar);

		// the strips keep to the top of the Frames tab instead of stretching over it
		JPanel framesTab = new JPanel(new BorderLayout());
		framesTab.add(framesPanel, BorderLayout.NORTH);
		tabbedPane.addTab("Frames", new JScrollPane(framesTab));
		tabbedPane.addTab("Preview", previewPanel);
		// Runs on each tab change, so currentPane always matches the selected tab.
		tabbedPane.addChangeListener(e -> currentPane = tabbedPane.getSelectedIndex());

		getContentPane().add(tabbedPane, BorderLayout.CENTER);
		getContentPane().add(statusBar, BorderLayout.SOUTH);
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		setSize(800, 600);
		// Makes the Frames tab and composite match whatever ApplicationData already holds. With no
		// strips, this leaves a 1 x 1 composite.
		composeStrips();
	}

	public static void main(String[] args) {
		// Builds and shows the window on the event dispatch thread.
		SwingUtilities.invokeLater(() -> new MainWindow().setVisible(true));
	}

	private void addMenuItem(JMenu menu, String text, ActionListener action) {
		JMenuItem item = new JMenuItem(text);
		item.addActionListener(action);
		menu.add(item);
	}

	void newProject() {
		// Both data stores are reset before composeStrips runs, so it redraws an empty project.
		// The tests show autorotate back at 0 and the bugline empty afterwards.
		ApplicationData.reset();
		SharedData.reset();
		composeStrips();
	}

	/**
	 * The image files chosen, in file name order, become one new strip.
	 */
	void chooseStrip() {
		JFileChooser chooser = new JFileChooser(ApplicationData.lastLoadDirectory);
		chooser.setMultiSelectionEnabled(true);
		if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		// Remembered only on approval, so a cancelled choice keeps the earlier folder.
		ApplicationData.lastLoadDirectory = chooser.getCurrentDirectory().getPath();
		File[] files = chooser.getSelectedFiles();
		// File compares by path name, character by character. For example, s0f10.png sorts before
		// s0f2.png, so frame order follows names only while they compare that way.
		Arrays.sort(files);
		Vector strip = new Vector();
		for (int i = 0; i < files.length; i++) {
			AnimationFrame frame = new AnimationFrame(files[i].getPath());
			// Only the button icon is scaled down to the editor display size; frameImage keeps its
			// full size for the composite.
			frame.setIcon(new ImageIcon(frame.frameImage.getScaledInstance(ApplicationData.editorFrameDisplayWidth,
					ApplicationData.editorFrameDisplayHeight, Image.SCALE_SMOOTH)));
			frame.setMargin(new Insets(0, 0, 0, 0));
			// The lambda captures this frame, so each button opens the editor on its own frame.
			frame.addActionListener(e -> editFrame(frame));
			strip.add(frame);
		}
		ApplicationData.animations.add(strip);
		// The new strip becomes current. For example, adding a third strip sets the index to 2.
		ApplicationData.currentAnimationStrip = ApplicationData.animations.size() - 1;
		composeStrips();
	}

	/**
	 * Shows the strips in the Frames tab and composes what TabPreviewPanel and the export read:
	 * the grid in SharedData and the frames side by side, strips one under another, in
	 * compositeBufferedImage.
	 */
	void composeStrips() {
		Vector strips = ApplicationData.animations;
		// every strip gives as many frames as the shortest one has, so each cell has a frame
		int numFrames = strips.isEmpty() ? 0 : Integer.MAX_VALUE;
		for (int s = 0; s < strips.size(); s++) {
			numFrames = Math.min(numFrames, ((Vector) strips.get(s)).size());
		}
		SharedData.numFrames = numFrames;
		SharedData.numStrips = strips.size();

		Graphics2D g2D = null;
		// Reached with no strips, or with a strip that has no frames.
		if (numFrames == 0) {
			// TabPreviewPanel takes a composite no wider than 10 px for "No Objects to Preview"
			ApplicationData.compositeBufferedImage = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
		} else {
			BufferedImage first = ((AnimationFrame) ((Vector) strips.get(0)).get(0)).frameImage;
			SharedData.frameW = first.getWidth();
			// Every cell takes the first frame's size, and each frame is drawn scaled into it. For
			// 40 x 30 frames, 8 frames and 2 strips, the composite is 320 x 60.
			SharedData.frameH = first.getHeight();
			// A new array is made on each call, so it never keeps entries from strips that were
			// trimmed or removed.
			SharedData.frameDataArray = new AnimationFrameData[strips.size()][numFrames];
			ApplicationData.compositeBufferedImage = new BufferedImage(numFrames * SharedData.frameW,
					strips.size() * SharedData.frameH, BufferedImage.TYPE_INT_RGB);
			// The Graphics2D exists only when numFrames is above 0. Below, drawing needs f <
			// numFrames, so the null case never reaches drawImage.
			g2D = ApplicationData.compositeBufferedImage.createGraphics();
		}

		// Each AnimationFrame button is added again to a new row; a component has one parent, so
		// adding it moves it there.
		framesPanel.removeAll();
		for (int s = 0; s < strips.size(); s++) {
			Vector strip = (Vector) strips.get(s);
			JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT, ApplicationData.editorFrameSpacer,
					ApplicationData.editorFrameSpacer));
			for (int f = 0; f < strip.size(); f++) {
				AnimationFrame frame = (AnimationFrame) strip.get(f);
				row.add(frame);
				// Frames beyond the shortest strip stay as buttons but stay out of the composite.
				// Strips of 8, 8 and 5 give 21 buttons but 5 columns.
				if (f < numFrames) {
					g2D.drawImage(frame.frameImage, f * SharedData.frameW, s * SharedData.frameH,
							SharedData.frameW, SharedData.frameH, null);
					// The array holds the frame's own AnimationFrameData object, so changes made
					// in editFrame reach the preview without composing again.
					SharedData.frameDataArray[s][f] = frame.frameData;
				}
			}
			framesPanel.add(row);
		}
		if (g2D != null) {
			g2D.dispose();
		}
		// Needed because rows were removed and added; without it, the scroll pane keeps the old
		// layout.
		framesPanel.revalidate();
		repaint();
	}

	/**
	 * Makes the frame the active one and edits its caption and its five hot spots.
	 */
	void editFrame(AnimationFrame frame) {
		// Each strip is searched for the frame. If the frame is in none of them, the active row
		// and frame stay as they were.
		for (int s = 0; s < ApplicationData.animations.size(); s++) {
			int f = ((Vector) ApplicationData.animations.get(s)).indexOf(frame);
			if (f > -1) {
				ApplicationData.activeFrameLevel = s;
				ApplicationData.activeFrameNumber = f;
			}
		}
		AnimationFrameData data = frame.frameData;

		// Nine columns match the nine headings, so each hot spot fills one row of the grid.
		JPanel hotSpotPanel = new JPanel(new GridLayout(0, 9, 4, 4));
		String[] headings = { "Active", "Circle", "Visible", "Target URL", "Popup text", "Left", "Top", "Width",
				"Height" };
		for (int i = 0; i < headings.length; i++) {
			hotSpotPanel.add(new JLabel(headings[i]));
		}
		// The editor expects data.hotSpots to hold at least five entries. The column order here is
		// the one the read-back below relies on.
		JComponent[][] fields = new JComponent[5][];
		for (int i = 0; i < 5; i++) {
			AnimationHotSpotData hotSpot = data.hotSpots[i];
			float[] bounds = hotSpot.hotSpotBounds;
			fields[i] = new JComponent[] { new JCheckBox("", hotSpot.isActive), new JCheckBox("", hotSpot.isCircle),
					new JCheckBox("", hotSpot.isVisible), new JTextField(hotSpot.targetURL, 12),
					new JTextField(hotSpot.popUpText, 12), fraction(bounds[0]), fraction(bounds[1]),
					fraction(bounds[2]), fraction(bounds[3]) };
			for (int j = 0; j < fields[i].length; j++) {
				hotSpotPanel.add(fields[i][j]);
			}
		}
		JTextField caption = new JTextField(data.frameText, 30);
		JPanel editor = new JPanel(new BorderLayout(4, 4));
		editor.add(new JLabel("Caption"), BorderLayout.WEST);
		editor.add(caption, BorderLayout.CENTER);
		editor.add(hotSpotPanel, BorderLayout.SOUTH);

		// Shown from 1. For example, level 1 and frame 2 give "Row 2 Frame 3".
		if (!ask("Row " + (ApplicationData.activeFrameLevel + 1) + " Frame " + (ApplicationData.activeFrameNumber + 1),
				editor)) {
			// Cancel or closing the dialog leaves the caption and hot spots as they were.
			return;
		}
		data.frameText = caption.getText();
		for (int i = 0; i < 5; i++) {
			AnimationHotSpotData hotSpot = data.hotSpots[i];
			hotSpot.isActive = ((JCheckBox) fields[i][0]).isSelected();
			hotSpot.isCircle = ((JCheckBox) fields[i][1]).isSelected();
			hotSpot.isVisible = ((JCheckBox) fields[i][2]).isSelected();
			hotSpot.targetURL = ((JTextField) fields[i][3]).getText();
			hotSpot.popUpText = ((JTextField) fields[i][4]).getText();
			for (int b = 0; b < 4; b++) {
				// Columns 5 to 8 hold the four bounds in heading order: left, top, width, height.
				hotSpot.hotSpotBounds[b] = value((JSpinner) fields[i][5 + b]);
			}
		}
		// Repaints so the preview shows the new caption and hot spots at once.
		previewPanel.repaint();
	}

	/**
	 * Edits the SharedData values that ExportData carries to the viewer, and the export's JPEG
	 * quality. Start row and frame are shown from 1, as in the status bar.
	 */
	void editSettings() {
		JSpinner startStrip = new JSpinner(new SpinnerNumberModel(SharedData.startStrip + 1, 1,
				Math.max(SharedData.startStrip + 1, SharedData.numStrips), 1));
		JSpinner startFrame = new JSpinner(new SpinnerNumberModel(SharedData.startFrame + 1, 1,
				Math.max(SharedData.startFrame + 1, SharedData.numFrames), 1));
		JCheckBox loop = new JCheckBox("", SharedData.loop);
		// The constructor throws if the stored autorotate lies outside 0 to 10.
		JSpinner autorotate = new JSpinner(new SpinnerNumberModel(SharedData.autorotate, 0, 10, 1));
		JTextField bugline = new JTextField(SharedData.bugline, 20);
		JButton textColor = colourButton(SharedData.textColor);
		JButton hotSpotColor = colourButton(SharedData.hotSpotColor);
		JSpinner textOpacity = fraction(SharedData.textOpacity);
		JSpinner hotSpotOpacity = fraction(SharedData.hotSpotOpacity);
		JSpinner imageQuality = fraction(ApplicationData.imageQuality);

		String[] labels = { "Start row", "Start frame", "Loop", "Autorotate (0 to 10)", "Bugline", "Text colour",
				"Hot spot colour", "Text opacity", "Hot spot opacity", "JPEG quality" };
		JComponent[] fields = { startStrip, startFrame, loop, autorotate, bugline, textColor, hotSpotColor,
				textOpacity, hotSpotOpacity, imageQuality };
		JPanel panel = new JPanel(new GridLayout(0, 2, 4, 4));
		for (int i = 0; i < fields.length; i++) {
			panel.add(new JLabel(labels[i]));
			panel.add(fields[i]);
		}
		if (!ask("Settings", panel)) {
			return;
		}
		// Back to 0-based. A spinner showing 2 stores 1. value returns a float, so the cast drops
		// nothing from these whole numbers.
		SharedData.startStrip = (int) value(startStrip) - 1;
		SharedData.startFrame = (int) value(startFrame) - 1;
		SharedData.loop = loop.isSelected();
		SharedData.autorotate = (int) value(autorotate);
		SharedData.bugline = bugline.getText();
		// colourButton keeps the chosen colour as the button background, so the background is the
		// value stored.
		SharedData.textColor = textColor.getBackground();
		SharedData.hotSpotColor = hotSpotColor.getBackground();
		SharedData.textOpacity = value(textOpacity);
		SharedData.hotSpotOpacity = value(hotSpotOpacity);
		ApplicationData.imageQuality = value(imageQuality);
		// a new autorotate setting turns the preview again, even after a drag stopped it
		TabPreviewPanel.autoRotateActive = true;
		previewPanel.repaint();
	}

	/**
	 * Writes object.jpg and shared_data.ser, the files the viewer reads from its code base, into
	 * the chosen folder.
	 */
	void chooseExportFolder() {
		JFileChooser chooser = new JFileChooser(ApplicationData.lastSaveDirectory);
		// Only a folder is chosen; the two file names are fixed.
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		File folder = chooser.getSelectedFile();
		ApplicationData.lastSaveDirectory = folder.getPath();

		ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
		ImageWriteParam param = writer.getDefaultWriteParam();
		param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
		// ImageWriteParam throws IllegalStateException on setCompressionQuality unless the mode is
		// MODE_EXPLICIT, so the mode must be set first.
		param.setCompressionQuality(ApplicationData.imageQuality);
		// Resources close in reverse order, so the ImageOutputStream is closed before the
		// FileOutputStream under it.
		try (FileOutputStream jpegOut = new FileOutputStream(new File(folder, "object.jpg"));
				ImageOutputStream iOut = ImageIO.createImageOutputStream(jpegOut);
				ObjectOutputStream oOut = new ObjectOutputStream(new FileOutputStream(new File(folder, "shared_data.ser")))) {
			writer.setOutput(iOut);
			// Writes the composite from the last composeStrips call, with no metadata.
			writer.write(null, new IIOImage(ApplicationData.compositeBufferedImage, null, null), param);
			oOut.writeObject(new ExportData());
			statusBar.setText("Exported object.jpg and shared_data.ser to " + folder);
		} catch (IOException ioe) {
			ioe.printStackTrace();
			statusBar.setText("Export failed: " + ioe.getMessage());
		} finally {
			writer.dispose();
		}
	}

	private boolean ask(String title, JComponent panel) {
		// Only OK counts. Cancel and closing the dialog both return false.
		return JOptionPane.showConfirmDialog(this, panel, title, JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION;
	}

	/**
	 * A field for a value from 0 to 1: hot spot bounds, opacities and the JPEG quality.
	 */
	private static JSpinner fraction(float value) {
		// Steps of 0.05. The value widens from float to double, and it must lie within 0 to 1 or
		// the model's constructor throws.
		return new JSpinner(new SpinnerNumberModel(value, 0.0, 1.0, 0.05));
	}

	private static float value(JSpinner spinner) {
		// Spinner values can be Integer or Double, depending on the model or on what was set, so
		// Number covers both.
		return ((Number) spinner.getValue()).floatValue();
	}

	/**
	 * A button showing a colour; pressing it chooses another.
	 */
	private JButton colourButton(Color colour) {
		JButton button = new JButton(" ");
		button.setBackground(colour);
		button.addActionListener(e -> {
			Color chosen = JColorChooser.showDialog(this, "Colour", button.getBackground());
			// showDialog returns null on cancel, which keeps the colour the button had.
			if (chosen != null) {
				button.setBackground(chosen);
			}
		});
		return button;
	}
}
