import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Drives the programs' windows in tests the way a user does: menu items, dialogs answered,
 * mouse events, panels painted.
 */
class Ui {

	static void onEdt(Runnable action) throws Exception {
		SwingUtilities.invokeAndWait(action);
	}

	/**
	 * Answers the next dialog to show; completes with its title and, for a message, its text.
	 */
	static CompletableFuture<String> answer(Consumer<JDialog> answer) {
		CompletableFuture<String> shown = new CompletableFuture<>();
		Timer timer = new Timer(50, null);
		timer.addActionListener(e -> {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing()) {
					timer.stop();
					JDialog dialog = (JDialog) window;
					List<JOptionPane> panes = find(dialog, JOptionPane.class);
					Object message = panes.isEmpty() ? "" : panes.get(0).getMessage();
					answer.accept(dialog);
					shown.complete(dialog.getTitle() + ": " + message);
					return;
				}
			}
		});
		timer.start();
		return shown;
	}

	/** Fills a JOptionPane's fields, then presses OK (or Cancel when ok is false). */
	static Consumer<JDialog> option(boolean ok, Consumer<JDialog> fill) {
		return dialog -> {
			fill.accept(dialog);
			find(dialog, JOptionPane.class).get(0).setValue(ok ? JOptionPane.OK_OPTION : JOptionPane.CANCEL_OPTION);
		};
	}

	/** Chooses the files in a file chooser; none cancels it. */
	static Consumer<JDialog> choose(File... files) {
		return dialog -> {
			JFileChooser chooser = find(dialog, JFileChooser.class).get(0);
			if (files.length == 0) {
				chooser.cancelSelection();
				return;
			}
			chooser.setSelectedFiles(files);
			chooser.approveSelection();
		};
	}

	static void menu(MainWindow window, String text, Consumer<JDialog> answer) throws Exception {
		CompletableFuture<String> shown = answer == null ? null : answer(answer);
		JMenu menu = window.getJMenuBar().getMenu(0);
		onEdt(() -> {
			for (int i = 0; i < menu.getItemCount(); i++) {
				if (menu.getItem(i).getText().equals(text)) {
					menu.getItem(i).doClick();
				}
			}
		});
		if (shown != null) {
			shown.get();
		}
	}

	static <T> List<T> find(Container root, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Component child : root.getComponents()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			if (child instanceof Container) {
				found.addAll(find((Container) child, type));
			}
		}
		return found;
	}

	static void mouse(Component target, int id, int x, int y, int button) throws Exception {
		onEdt(() -> target.dispatchEvent(new MouseEvent(target, id, System.currentTimeMillis(), 0, x, y, 1,
				false, button)));
	}

	/** A left or right drag from one point to another, in steps of 6 px, begun as a hand does. */
	static void drag(Component target, int button, int x, int y, int toX, int toY) throws Exception {
		mouse(target, MouseEvent.MOUSE_PRESSED, x, y, button);
		Thread.sleep(60);
		while (x != toX || y != toY) {
			x += Integer.signum(toX - x) * Math.min(6, Math.abs(toX - x));
			y += Integer.signum(toY - y) * Math.min(6, Math.abs(toY - y));
			mouse(target, MouseEvent.MOUSE_DRAGGED, x, y, button);
			paint(target);
		}
		mouse(target, MouseEvent.MOUSE_RELEASED, x, y, button);
	}

	/** A click as the toolkit sends it: press, release, then clicked. */
	static void click(Component target, int x, int y) throws Exception {
		mouse(target, MouseEvent.MOUSE_MOVED, x, y, MouseEvent.NOBUTTON);
		mouse(target, MouseEvent.MOUSE_PRESSED, x, y, MouseEvent.BUTTON1);
		mouse(target, MouseEvent.MOUSE_RELEASED, x, y, MouseEvent.BUTTON1);
		mouse(target, MouseEvent.MOUSE_CLICKED, x, y, MouseEvent.BUTTON1);
		paint(target);
	}

	static BufferedImage paint(Component target) throws Exception {
		BufferedImage shot = new BufferedImage(target.getWidth(), target.getHeight(), BufferedImage.TYPE_INT_RGB);
		onEdt(() -> target.paint(shot.createGraphics()));
		return shot;
	}
}
