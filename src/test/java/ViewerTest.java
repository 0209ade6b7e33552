/*
 * Exports a two-strip project from the designer, then opens the viewer applet on the export folder
 * and checks what it shows and prints. Before each test, a DesignerTest window edits frame 3 of
 * strip 2, and settings are written straight into SharedData before the export. The viewer is
 * opened through AppletHost with System.out captured. The viewer loads its own copies of classes
 * from the code base, so its static fields are read by reflection through the applet's class
 * loader.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Vector;

import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The designer's export opened by the viewer applet, through the host stand-in as a page does.
 */
public class ViewerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Reuses the designer tests' setup and helpers; its folder field is replaced before open.
	 */
	DesignerTest designer = new DesignerTest();
	File codeBase;
	JFrame page;
	ByteArrayOutputStream printed = new ByteArrayOutputStream();
	PrintStream out = System.out;

	@Before
	public void export() throws Exception {
		// One temporary folder holds both the strip images and the export.
		designer.folder = folder;
		designer.open();
		designer.addStrip(0, 8);
		designer.addStrip(1, 8);
		AnimationFrame frame = (AnimationFrame) ((Vector) ApplicationData.animations.get(1)).get(2);
		Ui.answer(Ui.option(true, dialog -> {
			DesignerTest.fillFrame(dialog);
			// the second hot spot links outside the code base
			Ui.find(dialog, JTextField.class).stream()
					.filter(field -> "other.html".equals(field.getText())).findFirst().get()
					.setText("http://example.org/more");
		}));
		Ui.onEdt(() -> frame.doClick());
		// Set directly instead of through the settings dialog. The viewer should start at strip 1,
		// frame 2.
		SharedData.startStrip = 1;
		SharedData.startFrame = 2;
		SharedData.loop = false;
		SharedData.bugline = "Drag to turn";
		SharedData.textColor = Color.green;
		SharedData.hotSpotOpacity = 0.5f;
		ApplicationData.imageQuality = 1f;

		codeBase = folder.newFolder("page");
		// Ui.choose picks the page folder in the export's folder chooser.
		Ui.menu(designer.window, "Export...", Ui.choose(codeBase));
		// Captured after the export, so only the viewer's output is checked.
		System.setOut(new PrintStream(printed, true));
		page = AppletHost.open(codeBase, 200, 150);
	}

	@After
	public void close() throws Exception {
		// Restores the real System.out before the windows close.
		System.setOut(out);
		Ui.onEdt(() -> page.dispose());
		designer.close();
	}

	/** A static field of the viewer's own copy of a class, loaded from its code base. */
	Object viewer(String type, String name) throws Exception {
		// A null owner reads a static field. The class comes from the applet's loader, not the
		// designer's class of the same name.
		return field(applet().getClass().getClassLoader().loadClass(type), null, name);
	}

	static Object field(Class<?> type, Object owner, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		// Lets the test read fields that are not public.
		field.setAccessible(true);
		return field.get(owner);
	}

	Applet applet() {
		// The applet is the first component of the page's content pane.
		return (Applet) page.getContentPane().getComponent(0);
	}

	Component panel() {
		return ((JApplet) applet()).getContentPane().getComponent(0);
	}

	@Test
	public void viewerReadsItsCodeBaseAndShowsTheStartFrame() throws Exception {
		assertTrue(new File(codeBase, "object.jpg").isFile());
		assertTrue(printed.toString().startsWith("Developer ID : "));
		assertEquals(8, viewer("SharedData", "numFrames"));
		assertEquals(2, viewer("SharedData", "numStrips"));
		// frames sized from object.jpg, 320 x 60 for 8 x 2
		assertEquals(40, viewer("SharedData", "frameW"));
		assertEquals(30, viewer("SharedData", "frameH"));
		assertEquals(2, viewer("TabPreviewPanel", "currentFrame"));
		assertEquals(1, viewer("TabPreviewPanel", "level"));
		// The panel fills the 200 px page width.
		assertEquals(200, panel().getWidth());
		// the licence check stays in force: the banner is still shown
		assertTrue(((String) viewer("SharedData", "regPrefix")).length() > 2);

		// above the banner, the start frame's colour
		Color shown = new Color(Ui.paint(panel()).getRGB(35, 1));
		Color expected = DesignerTest.colour(1, 2);
		assertTrue(Math.abs(shown.getRed() - expected.getRed()) < 8);
		assertTrue(Math.abs(shown.getGreen() - expected.getGreen()) < 8);

		// started again over a corrupt settings file, it keeps what it read
		Files.write(new File(codeBase, "shared_data.ser").toPath(), "not settings".getBytes());
		Ui.onEdt(() -> applet().start());
		assertEquals(8, viewer("SharedData", "numFrames"));
	}

	@Test
	public void exportCarriesCaptionsHotSpotsAndSettingsToTheViewer() throws Exception {
		// Row 1, frame 2 is the frame edited before the export. Its fields are read by reflection,
		// since its class is the viewer's copy.
		Object frame = ((Object[][]) viewer("SharedData", "frameDataArray"))[1][2];
		assertEquals("Front view", field(frame.getClass(), frame, "frameText"));
		assertFalse((Boolean) viewer("SharedData", "loop"));
		assertEquals("Drag to turn", viewer("SharedData", "bugline"));
		assertEquals(Color.green, viewer("SharedData", "textColor"));
		assertEquals(0.5f, viewer("SharedData", "hotSpotOpacity"));

		Ui.paint(panel());
		assertEquals("Front view", field(panel().getClass(), panel(), "displayString"));
		// Inside hot spot 0. The relative link is resolved against the code base and printed with
		// target _self.
		Ui.click(panel(), 10, 10);
		String base = codeBase.toURI().toURL().toString();
		assertTrue(printed.toString().contains("showDocument " + base + "page.html _self"));
		// The centre of the circular hot spot. Its absolute link is printed unchanged, with target
		// _blank.
		Ui.click(panel(), 30, 22);
		assertTrue(printed.toString().contains("showDocument http://example.org/more _blank"));
	}
}
