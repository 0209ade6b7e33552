/*
 * Tests the designer by driving MainWindow through the Ui helpers as a user would. Each test opens
 * a new window, runs New to clear the static state an earlier test left behind, and switches to
 * the Preview tab. Strips come from solid-colour PNG files written to a temporary folder. The
 * checks look at ApplicationData, SharedData, composite pixels, Swing components and the status
 * text. Preview tests send mouse events and wait with sleeps, since zoom and autorotation keep
 * running over time.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JSpinner;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DesignerTest {

	/**
	 * A new folder for each test, removed after it.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Package-visible, so ViewerTest can reuse open and close and reach this window.
	 */
	MainWindow window;

	@Before
	public void open() throws Exception {
		// invokeAndWait returns only after the window exists, so the next steps can use it.
		Ui.onEdt(() -> {
			window = new MainWindow();
			window.setVisible(true);
		});
		// A null answer means no dialog is expected.
		Ui.menu(window, "New", null);
		// Sets currentPane to 1, the preview, through the change listener.
		Ui.onEdt(() -> window.tabbedPane.setSelectedIndex(1));
		// Paints once so the preview has drawn the empty project before any test step.
		Ui.paint(window.previewPanel);
	}

	@After
	public void close() throws Exception {
		Ui.onEdt(() -> window.dispose());
	}

	/** Frame f of strip s: a plain colour, 40 x 30 px. */
	static Color colour(int s, int f) {
		// Red 30 * f, green 120 * s, blue 200. For example, (1, 3) gives (90, 120, 200). Color
		// throws above 255, so s must stay at most 2 and f at most 8.
		return new Color(30 * f, 120 * s, 200);
	}

	/** Image files for one strip, written in an order other than their names'. */
	File[] strip(int s, int count) throws Exception {
		File[] files = new File[count];
		// Files are written and stored from the last frame down. For a count of 3, files[0] is
		// ...f2.png and files[2] is ...f0.png, so chooseStrip has to sort them.
		for (int f = count - 1; f >= 0; f--) {
			BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
			Graphics g = image.getGraphics();
			g.setColor(colour(s, f));
			g.fillRect(0, 0, 40, 30);
			// Single-digit frame numbers keep name order equal to frame order; the tests use at
			// most 8 frames.
			files[count - 1 - f] = new File(folder.getRoot(), "s" + s + "f" + f + ".png");
			ImageIO.write(image, "png", files[count - 1 - f]);
		}
		return files;
	}

	void addStrip(int s, int count) throws Exception {
		// Ui.choose answers the file chooser that Add strip opens.
		Ui.menu(window, "Add strip...", Ui.choose(strip(s, count)));
	}

	String status() throws Exception {
		// Paints before reading, as the preview's row, frame and zoom line appear in the status
		// bar after a paint.
		Ui.paint(window.previewPanel);
		return MainWindow.statusBar.getText();
	}

	@Test
	public void startsWithFramesAndAnEmptyPreview() throws Exception {
		assertEquals("Frames", window.tabbedPane.getTitleAt(0));
		assertEquals("Preview", window.tabbedPane.getTitleAt(1));
		// Still 1, because open selected the Preview tab.
		assertEquals(1, MainWindow.currentPane);
		assertTrue(ApplicationData.compositeBufferedImage.getWidth() <= 10);
		assertEquals("No Objects to Preview", status());
		Ui.onEdt(() -> window.tabbedPane.setSelectedIndex(0));
		assertEquals(0, MainWindow.currentPane);
	}

	@Test
	public void addedStripsBecomeRowsOfFramesAndTheComposite() throws Exception {
		addStrip(0, 8);
		addStrip(1, 8);

		assertEquals(2, ApplicationData.animations.size());
		assertEquals(1, ApplicationData.currentAnimationStrip);
		assertEquals(folder.getRoot().getPath(), ApplicationData.lastLoadDirectory);
		Ui.onEdt(window::validate);
		// Ui.find walks depth first, so the buttons come row by row: strip 0 at indices 0 to 7,
		// then strip 1.
		List<AnimationFrame> buttons = Ui.find(window.framesPanel, AnimationFrame.class);
		assertEquals(16, buttons.size());
		assertEquals(60, buttons.get(0).getIcon().getIconWidth());
		assertEquals(45, buttons.get(0).getIcon().getIconHeight());
		// FlowLayout puts editorFrameSpacer between neighbouring buttons.
		assertEquals(buttons.get(0).getX() + buttons.get(0).getWidth() + ApplicationData.editorFrameSpacer,
				buttons.get(1).getX());
		assertEquals(8, buttons.get(0).getParent().getComponentCount());
		// Index 8 is strip 1's first button; its row lies below strip 0's.
		assertTrue(buttons.get(8).getParent().getY() > buttons.get(0).getParent().getY());

		assertEquals(8, SharedData.numFrames);
		assertEquals(2, SharedData.numStrips);
		assertEquals(40, SharedData.frameW);
		assertEquals(30, SharedData.frameH);
		BufferedImage composite = ApplicationData.compositeBufferedImage;
		// 8 frames of 40 px give 320, and 2 strips of 30 px give 60.
		assertEquals(320, composite.getWidth());
		assertEquals(60, composite.getHeight());
		// files sorted by name: frame 3 of strip 1 sits in column 3 of row 1
		assertEquals(colour(1, 3).getRGB(), composite.getRGB(3 * 40 + 20, 30 + 15));
		AnimationFrame frame = (AnimationFrame) ((Vector) ApplicationData.animations.get(1)).get(3);
		assertTrue(frame.frameImagePathname.endsWith("s1f3.png"));
		// The very same object, not a copy.
		assertSame(frame.frameData, SharedData.frameDataArray[1][3]);

		// cancel adds nothing; a shorter strip trims every strip to its length
		Ui.menu(window, "Add strip...", Ui.choose());
		assertEquals(2, ApplicationData.animations.size());
		addStrip(2, 5);
		assertEquals(5, SharedData.numFrames);
		assertEquals(3, SharedData.numStrips);
		// 5 frames of 40 px, while the Frames tab still shows 8 + 8 + 5 = 21 buttons.
		assertEquals(200, ApplicationData.compositeBufferedImage.getWidth());
		assertEquals(21, Ui.find(window.framesPanel, AnimationFrame.class).size());
	}

	@Test
	public void previewRotatesChangesStripZoomsPansAndHelps() throws Exception {
		addStrip(0, 8);
		addStrip(1, 8);
		TabPreviewPanel preview = window.previewPanel;
		assertEquals("Row 1 Frame 1 Zoom Factor 1.0", status());

		// A 6 px drag to the left moves one frame on.
		Ui.drag(preview, MouseEvent.BUTTON1, 100, 100, 94, 100);
		assertEquals("Row 1 Frame 2 Zoom Factor 1.0", status());
		// looping wraps backwards past the first frame
		Ui.drag(preview, MouseEvent.BUTTON1, 100, 100, 112, 100);
		assertEquals("Row 1 Frame 8 Zoom Factor 1.0", status());
		// without looping the last frame holds
		SharedData.loop = false;
		Ui.drag(preview, MouseEvent.BUTTON1, 100, 100, 94, 100);
		assertEquals("Row 1 Frame 8 Zoom Factor 1.0", status());
		// each 50 px up goes a strip higher, and no further than the last
		Ui.drag(preview, MouseEvent.BUTTON1, 100, 160, 100, 52);
		assertEquals("Row 2 Frame 8 Zoom Factor 1.0", status());

		// holding the zoom control zooms in with the left button
		int x = SharedData.frameW - 19, y = SharedData.frameH - 7;
		Ui.mouse(preview, MouseEvent.MOUSE_PRESSED, x, y, MouseEvent.BUTTON1);
		// Held for 400 ms, the zoom grows past 1.5.
		Thread.sleep(400);
		Ui.mouse(preview, MouseEvent.MOUSE_RELEASED, x, y, MouseEvent.BUTTON1);
		assertTrue(TabPreviewPanel.zoom > 1.5f);
		assertTrue(status().startsWith("Row 2 Frame 8 Zoom Factor " + TabPreviewPanel.zoom));
		// right drag pans while zoomed
		Ui.drag(preview, MouseEvent.BUTTON3, 10, 10, 2, 2);
		assertTrue(TabPreviewPanel.offsetX < 0);
		assertTrue(TabPreviewPanel.offsetY < 0);
		// the right button zooms out, never below 1
		Ui.mouse(preview, MouseEvent.MOUSE_PRESSED, x, y, MouseEvent.BUTTON3);
		// One second on the right button brings the zoom back down to 1.
		Thread.sleep(1000);
		Ui.mouse(preview, MouseEvent.MOUSE_RELEASED, x, y, MouseEvent.BUTTON3);
		assertEquals(1f, TabPreviewPanel.zoom, 0f);
		// The paint done by status() runs before offsetX is checked at 0 at zoom 1.
		status();
		assertEquals(0, TabPreviewPanel.offsetX);

		// the ? control opens the help
		CompletableFuture<String> help = Ui.answer(dialog -> dialog.dispose());
		Ui.mouse(preview, MouseEvent.MOUSE_PRESSED, SharedData.frameW - 7, y, MouseEvent.BUTTON1);
		assertTrue(help.get().startsWith("Java object movie controls"));
		// Released only after the help dialog has been closed.
		Ui.mouse(preview, MouseEvent.MOUSE_RELEASED, SharedData.frameW - 7, y, MouseEvent.BUTTON1);
	}

	@Test
	public void newEmptiesFramesAndPreview() throws Exception {
		addStrip(0, 8);
		assertEquals("Row 1 Frame 1 Zoom Factor 1.0", status());
		// Values changed so the test can check that New resets them.
		SharedData.autorotate = 4;
		SharedData.bugline = "old";

		Ui.menu(window, "New", null);

		assertTrue(ApplicationData.animations.isEmpty());
		assertEquals(0, Ui.find(window.framesPanel, AnimationFrame.class).size());
		assertEquals(0, SharedData.numFrames);
		assertEquals(0, SharedData.autorotate);
		assertEquals("", SharedData.bugline);
		assertEquals("No Objects to Preview", status());
		// the evaluation banner stays
		assertTrue(SharedData.regPrefix.length() > 2);
	}

	/** Fills the frame editor: caption, then hot spot 0 and hot spot 1. */
	static void fillFrame(JDialog dialog) {
		List<JTextField> texts = Ui.find(dialog, JTextField.class);
		// Drops the text fields inside the spinners. This leaves the caption, then the target URL
		// and popup text of hot spot 0, then of hot spot 1.
		texts.removeIf(field -> field.getParent() instanceof JSpinner.DefaultEditor);
		List<JCheckBox> boxes = Ui.find(dialog, JCheckBox.class);
		List<JSpinner> bounds = Ui.find(dialog, JSpinner.class);
		texts.get(0).setText("Front view");
		// hot spot 0: a visible rectangle; hot spot 1: a circle in the lower right quarter
		boolean[] flags = { true, false, true, true, true, false };
		String[] links = { "page.html,_self", "Open page", "other.html", "Round" };
		// Left, top, width and height for each hot spot. In a 40 x 30 frame, hot spot 0 covers x 4
		// to 24 and y 3 to 18.
		double[] fractions = { 0.1, 0.1, 0.5, 0.5, 0.5, 0.5, 0.5, 0.5 };
		for (int i = 0; i < flags.length; i++) {
			boxes.get(i).setSelected(flags[i]);
		}
		for (int i = 0; i < links.length; i++) {
			texts.get(1 + i).setText(links[i]);
		}
		for (int i = 0; i < fractions.length; i++) {
			bounds.get(i).setValue(fractions[i]);
		}
	}

	@Test
	public void frameEditorSetsCaptionAndHotSpotsThatThePreviewFollows() throws Exception {
		addStrip(0, 8);
		addStrip(1, 8);
		AnimationFrame frame = (AnimationFrame) ((Vector) ApplicationData.animations.get(1)).get(2);

		// cancel keeps the frame as it was
		Ui.answer(Ui.option(false, DesignerTest::fillFrame));
		Ui.onEdt(() -> frame.doClick());
		// frameText is null while the frame has never been edited.
		assertEquals(null, frame.frameData.frameText);
		assertFalse(frame.frameData.hotSpots[0].isActive);

		Ui.answer(Ui.option(true, DesignerTest::fillFrame));
		Ui.onEdt(() -> frame.doClick());
		// Strip 1, frame 2, both counted from 0.
		assertEquals(1, ApplicationData.activeFrameLevel);
		assertEquals(2, ApplicationData.activeFrameNumber);
		AnimationHotSpotData hotSpot = frame.frameData.hotSpots[0];
		assertEquals("Front view", frame.frameData.frameText);
		assertTrue(hotSpot.isActive && hotSpot.isVisible && !hotSpot.isCircle);
		assertEquals("page.html,_self", hotSpot.targetURL);
		assertEquals("Open page", hotSpot.popUpText);
		assertEquals(0.5f, hotSpot.hotSpotBounds[2], 1e-6f);
		assertTrue(frame.frameData.hotSpots[1].isCircle);

		// to row 2 frame 3 in the preview: the caption, the popup over a hot spot, and its click
		TabPreviewPanel preview = window.previewPanel;
		// 12 px to the left is two frames on, from Frame 1 to 3. 52 px up is one strip, to Row 2.
		Ui.drag(preview, MouseEvent.BUTTON1, 100, 130, 88, 78);
		assertEquals("Row 2 Frame 3 Zoom Factor 1.0", status());
		// With the pointer over no hot spot, the caption is shown.
		assertEquals("Front view", preview.displayString);
		// (10, 10) lies inside hot spot 0's rectangle, 4 to 24 by 3 to 18.
		Ui.mouse(preview, MouseEvent.MOUSE_MOVED, 10, 10, MouseEvent.NOBUTTON);
		Ui.paint(preview);
		assertEquals("Open page", preview.displayString);
		CompletableFuture<String> triggered = Ui.answer(dialog -> dialog.dispose());
		Ui.click(preview, 10, 10);
		// The text is the dialog's title and message, as Ui.answer joins them.
		assertEquals("Hotspot triggered: page.html      _self", triggered.get());
		// the circle's bounding box corner is outside the circle
		Ui.mouse(preview, MouseEvent.MOUSE_MOVED, 38, 28, MouseEvent.NOBUTTON);
		Ui.paint(preview);
		assertEquals("Front view", preview.displayString);
		Ui.mouse(preview, MouseEvent.MOUSE_MOVED, 30, 22, MouseEvent.NOBUTTON);
		Ui.paint(preview);
		assertEquals("Round", preview.displayString);
	}

	@Test
	public void settingsStoreTheViewerValues() throws Exception {
		addStrip(0, 8);
		addStrip(1, 8);
		Consumer<JDialog> fill = dialog -> {
			// The spinners in order: start row, start frame, autorotate, text opacity, hot spot
			// opacity, JPEG quality.
			List<JSpinner> fields = Ui.find(dialog, JSpinner.class);
			fields.get(0).setValue(2);
			fields.get(1).setValue(5);
			fields.get(2).setValue(7);
			fields.get(3).setValue(0.5);
			fields.get(4).setValue(0.25);
			fields.get(5).setValue(0.9);
			Ui.find(dialog, JCheckBox.class).get(0).setSelected(false);
			List<JTextField> texts = Ui.find(dialog, JTextField.class);
			// Drops the spinners' own text fields, leaving the bugline field first.
			texts.removeIf(field -> field.getParent() instanceof JSpinner.DefaultEditor);
			texts.get(0).setText("Drag to turn");
			List<JButton> colours = Ui.find(dialog, JButton.class);
			// Only the colour buttons have the text " "; this drops the dialog's OK and Cancel
			// buttons.
			colours.removeIf(button -> !" ".equals(button.getText()));
			colours.get(0).setBackground(Color.green);
			colours.get(1).setBackground(Color.yellow);
		};
		// Cancel keeps the values that New set.
		Ui.menu(window, "Settings...", Ui.option(false, fill));
		assertTrue(SharedData.loop);
		assertEquals(0, SharedData.autorotate);

		Ui.menu(window, "Settings...", Ui.option(true, fill));
		// A start row of 2 and a start frame of 5 are stored as 1 and 4.
		assertEquals(1, SharedData.startStrip);
		assertEquals(4, SharedData.startFrame);
		assertFalse(SharedData.loop);
		assertEquals(7, SharedData.autorotate);
		assertEquals("Drag to turn", SharedData.bugline);
		assertEquals(Color.green, SharedData.textColor);
		assertEquals(Color.yellow, SharedData.hotSpotColor);
		assertEquals(0.5f, SharedData.textOpacity, 1e-6f);
		assertEquals(0.25f, SharedData.hotSpotOpacity, 1e-6f);
		assertEquals(0.9f, ApplicationData.imageQuality, 1e-6f);
	}

	@Test
	public void autorotationTurnsSwingsBackWithoutLoopAndStopsOnALeftDrag() throws Exception {
		addStrip(0, 8);
		SharedData.loop = false;
		SharedData.autorotate = 10;
		Ui.paint(window.previewPanel);

		// watched closely: it never steps off either end
		boolean sawLast = false, swungBack = false;
		// Samples for up to 2 seconds. Without looping, the frame must stay within 0 to 7 and must
		// turn back after reaching 7.
		for (long end = System.currentTimeMillis() + 2000; !swungBack && System.currentTimeMillis() < end;) {
			Thread.yield();
			int now = TabPreviewPanel.currentFrame;
			assertTrue(now >= 0 && now <= 7);
			sawLast |= now == 7;
			swungBack |= sawLast && now < 7;
		}
		assertTrue(swungBack);

		// a click goes on turning; a left drag stops it
		SharedData.loop = true;
		SharedData.autorotate = 5;
		Thread.sleep(300);
		// A plain click does not stop the turning.
		Ui.click(window.previewPanel, 100, 100);
		Thread.sleep(300);
		int before = TabPreviewPanel.currentFrame;
		Thread.sleep(400);
		assertTrue(before != TabPreviewPanel.currentFrame);
		// A left drag stops it, so the frame stays the same over the next 200 ms.
		Ui.drag(window.previewPanel, MouseEvent.BUTTON1, 100, 100, 94, 100);
		Thread.sleep(100);
		before = TabPreviewPanel.currentFrame;
		Thread.sleep(200);
		assertEquals(before, TabPreviewPanel.currentFrame);

		// turned on again while the zoom control is held, it leaves the zoom going
		int x = SharedData.frameW - 19, y = SharedData.frameH - 7;
		Ui.mouse(window.previewPanel, MouseEvent.MOUSE_PRESSED, x, y, MouseEvent.BUTTON1);
		// OK sets autoRotateActive again while the zoom control is still held.
		Ui.menu(window, "Settings...", Ui.option(true, dialog -> Ui.find(dialog, JSpinner.class).get(2).setValue(5)));
		Ui.paint(window.previewPanel);
		Thread.sleep(150);
		float zoom = TabPreviewPanel.zoom;
		Thread.sleep(150);
		// The zoom kept growing after the settings changed.
		assertTrue(TabPreviewPanel.zoom > zoom);
		Ui.mouse(window.previewPanel, MouseEvent.MOUSE_RELEASED, x, y, MouseEvent.BUTTON1);
	}
}
