import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.FileDialog;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * One test a job, each through the program's own constructor or main, on input files written
 * here. The exit tests run the program in a child JVM, through main below, since System.exit ends
 * the JVM that calls it.
 */
public class MapGeneratorTest {

	/**
	 * Waits for the program's file dialog and closes it with the given file chosen, or cancelled
	 * when file is null. The native dialog comes up a little after the AWT one reports showing,
	 * and one hidden before that stays open, so it is given half a second.
	 */
	static void choose(final File file) {
		new Thread() {
			public void run() {
				try {
					while (true) {
						Thread.sleep(200);
						for (Window w : Window.getWindows()) {
							if (w instanceof FileDialog && w.isShowing()) {
								Thread.sleep(500);
								FileDialog fd = (FileDialog) w;
								if (file != null) {
									fd.setDirectory(file.getParent() + "/");
									fd.setFile(file.getName());
								}
								fd.setVisible(false);
								return;
							}
						}
					}
				} catch (InterruptedException e) {
				}
			}
		}.start();
	}

	static File write(String text) throws Exception {
		File f = File.createTempFile("vectors", ".txt");
		f.deleteOnExit();
		Files.write(f.toPath(), text.getBytes("US-ASCII"));
		return f;
	}

	static MapGenerator load(String text) throws Exception {
		choose(write(text));
		return new MapGenerator();
	}

	static void assertSegment(MapGenerator mg, int index, int x1, int y1, int x2, int y2) {
		MapGenerator.LineSegment seg = (MapGenerator.LineSegment) mg.formattedLines.get(index);
		assertEquals(x1 + "," + y1 + "-" + x2 + "," + y2, seg.intx1 + "," + seg.inty1 + "-" + seg.intx2 + "," + seg.inty2);
	}

	/** Child JVM: runs the program, choosing args[0] or cancelling, then closes the main window. */
	public static void main(String[] args) {
		choose(args.length > 0 ? new File(args[0]) : null);
		MapGenerator.main(args);
		System.out.println("loaded");
		for (Window w : Window.getWindows()) {
			if (w instanceof MapGenerator) {
				w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
			}
		}
	}

	/** Runs main above in a child JVM, checks that it ends with exit code 0, and returns its output. */
	static String runToExitZero(String... args) throws Exception {
		String[] command = new String[args.length + 4];
		command[0] = System.getProperty("java.home") + "/bin/java";
		command[1] = "-cp";
		command[2] = System.getProperty("java.class.path");
		command[3] = "MapGeneratorTest";
		System.arraycopy(args, 0, command, 4, args.length);
		File out = write("");
		Process p = new ProcessBuilder(command).redirectOutput(out).redirectError(ProcessBuilder.Redirect.INHERIT).start();
		boolean ended = p.waitFor(60, TimeUnit.SECONDS);
		p.destroyForcibly();
		assertTrue("the program did not end", ended);
		assertEquals(0, p.exitValue());
		return new String(Files.readAllBytes(out.toPath()));
	}

	@Test(timeout = 60000)
	public void drawsWideInputAtFullWidth() throws Exception {
		MapGenerator mg = load("0 0 100 0\n100 0 100 50\n100 50 0 50\n0 50 0 0\n0 0 100 50\n");
		assertTrue(mg.bProcessed);
		assertEquals(5, mg.formattedLines.size());
		assertSegment(mg, 4, 25, 465, 855, 50);
		BufferedImage img = new BufferedImage(mg.screenWidth, mg.screenHeight, BufferedImage.TYPE_INT_RGB);
		mg.paint(img.getGraphics());
		// the diagonal passes y 257.5 at x 440
		int blue = 0x0000ff;
		assertTrue((img.getRGB(440, 257) & 0xffffff) == blue || (img.getRGB(440, 258) & 0xffffff) == blue);
		mg.dispose();
	}

	@Test(timeout = 60000)
	public void drawsTallInputWithTabsCrlfAndBlankLineAtFullHeight() throws Exception {
		MapGenerator mg = load("0\t0\t10\t40\r\n\r\n10\t40 5  80\r\n\r\n");
		assertEquals(2, mg.formattedLines.size());
		assertSegment(mg, 1, 100, 353, 62, 50);
		mg.dispose();
	}

	@Test
	public void cancelledDialogEndsTheProgram() throws Exception {
		assertEquals("", runToExitZero());
	}

	@Test
	public void closingTheWindowEndsTheProgram() throws Exception {
		assertEquals("loaded", runToExitZero(write("0 0 10 10\n").getPath()).trim());
	}
}
