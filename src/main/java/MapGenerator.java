/*
 * Reads a text file of line segments, each given as four whitespace-separated numbers x1 y1 x2 y2,
 * and draws them scaled into a fixed area of the window. The constructor does all the work in
 * order: it asks for a file, parses the bytes into LineSegment objects in listOfLines, finds the
 * bounding box of all endpoints, picks a drawing size that keeps the data's aspect ratio, and
 * converts each segment to pixel coordinates in formattedLines. paint draws the border and, once
 * bProcessed is set, the converted segments. A status dialog shows progress, and it stays open
 * with a message if the file fails to read or parse, or holds no segments.
 */
import java.awt.Color;
import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Vector;

public class MapGenerator extends Frame {

	/**
	 * paint can run before processing ends, from the repaint after file selection or from window
	 * exposure, so it draws segments only once this is true.
	 */
	boolean bProcessed = false;
	/**
	 * Offset of the drawing area inside the frame; LineSegment also adds it to every pixel
	 * coordinate.
	 */
	int upperLeftX = 25;
	int upperLeftY = 50;
	/**
	 * Largest drawing area; the border is always drawn at this size, even when the scaled area is
	 * smaller.
	 */
	int areaWidth = 830;
	int areaHeight = 605;
	int screenWidth = 880;
	int screenHeight = 680;
	/**
	 * Raw segments in file order; formattedLines ends up holding the same objects after
	 * conversion.
	 */
	Vector listOfLines = new Vector();
	Vector formattedLines = new Vector();
	double minX;
	double minY;
	double maxX;
	double maxY;
	/**
	 * Stays -1 until the aspect-ratio step computes the real size.
	 */
	int newAreaHeight = -1;
	int newAreaWidth = -1;
	String inputFile = "<empty>";
	FileDialog fd;
	File myFile;
	Dialog statusBox;
	Label statusLabel;

	public static void main(String[] args) {
		new MapGenerator();
	}

	public MapGenerator() {


		setTitle("Map Generator 1.0");
		setSize(screenWidth, screenHeight);
		setResizable(false);
		setVisible(true);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent we) {
				System.exit(0);
			}
		});

		fd = new FileDialog(this, "Select Vector File", FileDialog.LOAD);
		fd.setVisible(true);
		// getFile returns null when the dialog is cancelled, so the program exits.
		if (fd.getFile() == null) {
			System.exit(0);
		}
		myFile = new File(fd.getDirectory() + fd.getFile());
		inputFile = fd.getFile();

		// Repaints so the border and file name show while parsing runs.
		repaint();

		// setup status window
		statusBox = new Dialog(this, "Loading...");
		statusBox.setResizable(false);
		statusBox.setSize(100, 75);
		statusBox.setLocation(screenWidth / 2 - statusBox.getWidth() / 2, screenHeight / 2 - statusBox.getHeight() / 2);
		statusBox.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent we) {
				System.exit(0);
			}
		});
		statusLabel = new Label(" Parsing... ", Label.CENTER);
		statusBox.add(statusLabel);
		statusLabel.setVisible(true);
		statusBox.pack();
		statusBox.setVisible(true);

		// parse file and generate initial set of line segments
		try {
			FileInputStream fis = new FileInputStream(myFile);
			// The buffer is sized from available() and filled with a single read call.
			int fileLength = fis.available();
			byte[] fileBytes = new byte[fileLength];
			fis.read(fileBytes);
			fis.close();

			// i is one cursor shared by every token loop; each pass of the outer loop reads one
			// record of four tokens, then skips trailing whitespace.
			int i = 0;
			while (i < fileBytes.length) {
				String tempHolder = "";
				// eat whitespace
				while (i < fileBytes.length) {
					// Only this leading skip and the y2 token treat a newline as a separator;
					// between x1, y1 and x2 only spaces and tabs separate, so a line break there
					// becomes part of a token and parsing fails.
					if (fileBytes[i] == '\n' || fileBytes[i] == ' ' || fileBytes[i] == '\011') {
						i++;
						continue;
					}
					break;
				}
				// get x1
				while (true) {
					// A token ends at a space or tab, which is consumed, or at the end of the
					// data, which can leave it empty or partial.
					if (i < fileBytes.length) {
						if (fileBytes[i] == ' ' || fileBytes[i] == '\011') {
							i++;
							break;
						}
						tempHolder = tempHolder + (char) fileBytes[i];
						i++;
					} else {
						break;
					}
				}
				// parseDouble throws NumberFormatException on an empty or non-numeric token, which
				// the handler below reports like a read error.
				double lineX1 = Double.parseDouble(tempHolder);
				tempHolder = "";

				// eat whitespace
				while (i < fileBytes.length) {
					if (fileBytes[i] == ' ' || fileBytes[i] == '\011') {
						i++;
						continue;
					}
					break;
				}
				// get y1
				while (true) {
					if (i < fileBytes.length) {
						if (fileBytes[i] == ' ' || fileBytes[i] == '\011') {
							i++;
							break;
						}
						tempHolder = tempHolder + (char) fileBytes[i];
						i++;
					} else {
						break;
					}
				}
				double lineY1 = Double.parseDouble(tempHolder);
				tempHolder = "";

				// eat whitespace
				while (i < fileBytes.length) {
					if (fileBytes[i] == ' ' || fileBytes[i] == '\011') {
						i++;
						continue;
					}
					break;
				}
				// get x2
				while (true) {
					if (i < fileBytes.length) {
						if (fileBytes[i] == ' ' || fileBytes[i] == '\011') {
							i++;
							break;
						}
						tempHolder = tempHolder + (char) fileBytes[i];
						i++;
					} else {
						break;
					}
				}
				double lineX2 = Double.parseDouble(tempHolder);
				tempHolder = "";

				// eat whitespace
				while (i < fileBytes.length) {
					if (fileBytes[i] == ' ' || fileBytes[i] == '\011') {
						i++;
						continue;
					}
					break;
				}
				// get y2
				while (true) {
					if (i < fileBytes.length) {
						// y2 also ends at a newline. Double.parseDouble trims surrounding
						// whitespace, so a carriage return left before the newline still parses.
						if (fileBytes[i] == '\n' || fileBytes[i] == ' ' || fileBytes[i] == '\011') {
							i++;
							break;
						}
						tempHolder = tempHolder + (char) fileBytes[i];
						i++;
					} else {
						break;
					}
				}
				double lineY2 = Double.parseDouble(tempHolder);
				tempHolder = "";

				LineSegment myLineSegment = new LineSegment(lineX1, lineY1, lineX2, lineY2);
				listOfLines.add(myLineSegment);

				// Progress is the cursor's share of the file, e.g. i = 50 of 200 bytes shows 25%.
				int display = (int) ((double) i / fileLength * 100.0);
				statusLabel.setText("Parsing " + display + "%");

				// eat whitespace
				while (i < fileBytes.length) {
					// Skipping carriage returns and newlines here lets the outer loop end on
					// trailing blank space instead of starting an empty record.
					if (fileBytes[i] == '\011' || fileBytes[i] == '\n' || fileBytes[i] == ' ' || fileBytes[i] == '\015') {
						i++;
						continue;
					}
					break;
				}
			}

		} catch (IOException | NumberFormatException e) {
			// The dialog stays up with the error and the constructor returns; bProcessed stays
			// false, so only the empty border is drawn.
			e.printStackTrace();
			statusLabel.setText(" Cannot read " + inputFile + " ");
			statusBox.pack();
			return;
		}

		// An empty or all-whitespace file yields no segments, and this check comes before
		// listOfLines.get(0).
		if (listOfLines.isEmpty()) {
			statusLabel.setText(" No segments in " + inputFile + " ");
			statusBox.pack();
			return;
		}

		// do max min for the lines
		// initialize all values to the first line
		LineSegment firstLine = (LineSegment) listOfLines.get(0);
		// The box is seeded from both endpoints of the first segment, so the loop below starts at
		// index 1.
		minX = firstLine.x1;
		maxX = firstLine.x1;
		minY = firstLine.y1;
		maxY = firstLine.y1;
		// cycle through remaining values and assign max/min
		if (minX > firstLine.x2)
			minX = firstLine.x2;
		if (maxX < firstLine.x2)
			maxX = firstLine.x2;
		if (minY > firstLine.y2)
			minY = firstLine.y2;
		if (maxY < firstLine.y2)
			maxY = firstLine.y2;

		for (int i = 1; i < listOfLines.size(); i++) {
			LineSegment thisLine = (LineSegment) listOfLines.get(i);
			if (minX > thisLine.x1)
				minX = thisLine.x1;
			if (maxX < thisLine.x1)
				maxX = thisLine.x1;
			if (minY > thisLine.y1)
				minY = thisLine.y1;
			if (maxY < thisLine.y1)
				maxY = thisLine.y1;
			if (minX > thisLine.x2)
				minX = thisLine.x2;
			if (maxX < thisLine.x2)
				maxX = thisLine.x2;
			if (minY > thisLine.y2)
				minY = thisLine.y2;
			if (maxY < thisLine.y2)
				maxY = thisLine.y2;

			int display = (int) ((double) i / listOfLines.size() * 100.0);
			statusLabel.setText("Max / Min " + display + "%");
		}

		// establish new drawing sizes
		// drawable ratio = height / width
		double originalDrawableRatio = (double) areaHeight / areaWidth;
		// Example: data 100 wide and 50 tall gives 0.5, which is at most 605/830 ≈ 0.729, so the
		// width stays 830 and the height becomes 415.
		double inputRatio = (maxY - minY) / (maxX - minX);
		newAreaWidth = areaWidth;
		newAreaHeight = areaHeight;
		// Exactly one branch runs, shrinking one side; on an exactly equal ratio the height is
		// recomputed from the width.
		if (inputRatio <= originalDrawableRatio)
			newAreaHeight = (int) (areaWidth * inputRatio);
		if (inputRatio > originalDrawableRatio)
			newAreaWidth = (int) (areaHeight / inputRatio);

		// reprocess all of the lines
		for (int i = 0; i < listOfLines.size(); i++) {
			LineSegment tempSeg = (LineSegment) listOfLines.get(i);
			tempSeg.processIntCoordinates(minX, maxX, minY, maxY, newAreaWidth, newAreaHeight);
			formattedLines.add(tempSeg);

			int display = (int) ((double) i / listOfLines.size() * 100.0);
			statusLabel.setText("ReProcessing " + display + "%");
		}

		// Hides the dialog and sets the flag before repainting, so this paint draws the segments.
		statusBox.setVisible(false);
		bProcessed = true;
		repaint();

	}

	public void paint(Graphics g) {

		// draw info
		g.drawString("File:  " + inputFile, upperLeftX - 5, upperLeftY - 10);

		// draw boundary box
		g.setColor(Color.black);
		int pad = 4;
		// The black border sits pad pixels outside the full area on each side.
		g.drawLine(upperLeftX - pad, upperLeftY - pad, upperLeftX + areaWidth + pad, upperLeftY - pad);
		g.drawLine(upperLeftX - pad, upperLeftY - pad, upperLeftX - pad, upperLeftY + areaHeight + pad);
		g.drawLine(upperLeftX - pad, upperLeftY + areaHeight + pad, upperLeftX + areaWidth + pad, upperLeftY + areaHeight + pad);
		g.drawLine(upperLeftX + areaWidth + pad, upperLeftY + areaHeight + pad, upperLeftX + areaWidth + pad, upperLeftY - pad);

		g.setColor(Color.gray);
		// Gray lines offset by one and two pixels along the bottom and right edges give the border
		// a shadow.
		g.drawLine(upperLeftX - pad + 1, upperLeftY + areaHeight + pad + 1, upperLeftX + areaWidth + pad + 1, upperLeftY + areaHeight + pad + 1);
		g.drawLine(upperLeftX + areaWidth + pad + 1, upperLeftY + areaHeight + pad + 1, upperLeftX + areaWidth + pad + 1, upperLeftY - pad + 1);
		g.drawLine(upperLeftX - pad + 2, upperLeftY + areaHeight + pad + 2, upperLeftX + areaWidth + pad + 2, upperLeftY + areaHeight + pad + 2);
		g.drawLine(upperLeftX + areaWidth + pad + 2, upperLeftY + areaHeight + pad + 2, upperLeftX + areaWidth + pad + 2, upperLeftY - pad + 2);

		if (bProcessed) {
			// draw lines
			g.setColor(Color.blue);
			for (int i = 0; i < formattedLines.size(); i++) {
				LineSegment tempSeg = (LineSegment) formattedLines.get(i);
				g.drawLine(tempSeg.intx1, tempSeg.inty1, tempSeg.intx2, tempSeg.inty2);
			}
		}

	} // end paint

	/**
	 * An inner, non-static class, so processIntCoordinates can read the enclosing frame's
	 * upperLeftX and upperLeftY.
	 */
	public class LineSegment {

		public double x1;
		public double y1;
		public double x2;
		public double y2;
		public int intx1;
		public int inty1;
		public int intx2;
		public int inty2;

		/**
		 * Pixel coordinates stay 0 until processIntCoordinates runs.
		 */
		public LineSegment(double x1, double y1, double x2, double y2) {
			this.x1 = x1;
			this.y1 = y1;
			this.x2 = x2;
			this.y2 = y2;
			this.intx1 = 0;
			this.inty1 = 0;
			this.intx2 = 0;
			this.inty2 = 0;
		}

		/**
		 * Maps each endpoint linearly from the bounding box to the scaled area. Example: with minX
		 * 0, maxX 100 and width 830, x1 = 50 gives 415, then 440 after the offset; with minY 0,
		 * maxY 50 and height 415, y1 = 50 gives 415, inverted to 0, then 50, the top edge.
		 */
		public void processIntCoordinates(double minX, double maxX, double minY, double maxY, int newAreaWidth, int newAreaHeight) {

			double wholeDifferenceX = maxX - minX;
			double wholeDifferenceY = maxY - minY;
			double specificDifferenceX1 = x1 - minX;
			double specificDifferenceY1 = y1 - minY;
			double specificDifferenceX2 = x2 - minX;
			double specificDifferenceY2 = y2 - minY;

			this.intx1 = (int) ((specificDifferenceX1 / wholeDifferenceX) * newAreaWidth);
			this.intx2 = (int) ((specificDifferenceX2 / wholeDifferenceX) * newAreaWidth);
			this.inty1 = (int) ((specificDifferenceY1 / wholeDifferenceY) * newAreaHeight);
			this.inty2 = (int) ((specificDifferenceY2 / wholeDifferenceY) * newAreaHeight);

			// invert y axis
			this.inty1 = newAreaHeight - this.inty1;
			this.inty2 = newAreaHeight - this.inty2;

			// change for draw location
			this.intx1 = this.intx1 + upperLeftX;
			this.intx2 = this.intx2 + upperLeftX;
			this.inty1 = this.inty1 + upperLeftY;
			this.inty2 = this.inty2 + upperLeftY;

		} // end process

		/**
		 * Shows the raw endpoints, not the pixel coordinates.
		 */
		public String toString() {
			return "(" + x1 + ", " + y1 + ") : (" + x2 + ", " + y2 + ")";
		}

	} // end LineSegment

} // end MapGenerator
