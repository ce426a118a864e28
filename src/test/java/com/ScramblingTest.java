/*
 * Runs Scrambling.main end to end on a temporary folder: luma and chroma planes are written as
 * block text files under one base path, the program is run with width, height, that path and a
 * key, and the bitmaps, region JSON and mask it leaves beside the inputs are checked. A second
 * test expects a three-argument call to fail with a fixed message.
 */
package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ScramblingTest {
	
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	
	// scrive il piano in blocchi 8x8, 8 valori per riga, blocchi da sinistra a destra e dall'alto in basso
	private static void writeBlocks(File file, int[][] plane) throws Exception {
		PrintStream out = new PrintStream(file);
		// Walks block-major, so the plane sizes must be multiples of 8 or the inner indexing runs
		// past the array.
		for(int blockRow = 0; blockRow < plane.length; blockRow+=8)
			for(int blockCol = 0; blockCol < plane[0].length; blockCol+=8)
				for(int row = 0; row < 8; row++) {
					StringBuilder line = new StringBuilder();
					for(int col = 0; col < 8; col++)
						line.append(col == 0 ? "" : ",").append(plane[blockRow+row][blockCol+col]);
					out.println(line);
				}
		out.close();
	}
	
	private static int grey(BufferedImage image, int x, int y) {
		// Takes the low byte of the packed ARGB value, which is the grey level when the three
		// channels are equal.
		return image.getRGB(x, y) & 0xff;
	}
	
	@Test
	public void scramblesTheFrameOfAFace() throws Exception {
		BufferedImage face = ImageIO.read(getClass().getResource("/astronaut-128.png"));
		int[][] y = new int[128][128];
		int[][] uv = new int[64][64];
		for(int row = 0; row < 128; row++)
			for(int col = 0; col < 128; col++) {
				y[row][col] = face.getRaster().getSample(col, row, 0);
				uv[row/2][col/2] = (row+col)%256;
			}
		// Both planes get one value outside 0..255; the assertions below expect each to come out
		// as 0 in its bitmap.
		y[3][5] = 300;
		uv[1][2] = -1;
		String path = new File(folder.getRoot(), "frame").getPath();
		writeBlocks(new File(path+"~Y.txt"), y);
		writeBlocks(new File(path+"~U.txt"), uv);
		writeBlocks(new File(path+"~V.txt"), uv);
		
		Scrambling.main(new String[] {"128", "128", path, "7"});
		
		BufferedImage imageY = ImageIO.read(new File(path+"~Y.txt.bmp"));
		assertEquals(y[70][20], grey(imageY, 20, 70));
		assertEquals(0, grey(imageY, 5, 3));
		BufferedImage imageU = ImageIO.read(new File(path+"~U.txt.bmp"));
		assertEquals(64, imageU.getWidth());
		assertEquals(0, grey(imageU, 2, 1));
		assertEquals(64, ImageIO.read(new File(path+"~V.txt.bmp")).getHeight());
		
		String roi = new String(Files.readAllBytes(new File(path+"~ROI.json").toPath()), "UTF-8");
		// The whole file must hold exactly one rectangle, listed under the key "7" passed as the
		// fourth argument.
		Matcher m = Pattern.compile("^\\{\"7\":\\[\\{\"x\":([\\d.]+),\"y\":([\\d.]+),\"w\":([\\d.]+),\"h\":([\\d.]+)\\}\\]\\}$").matcher(roi);
		assertTrue(roi, m.matches());
		double x0 = Double.parseDouble(m.group(1)), y0 = Double.parseDouble(m.group(2));
		// The point (48,58) must fall strictly inside that rectangle, matching the 0 the mask
		// holds there.
		assertTrue(roi, x0 < 48 && 48 < x0+Double.parseDouble(m.group(3)));
		assertTrue(roi, y0 < 58 && 58 < y0+Double.parseDouble(m.group(4)));
		
		BufferedImage mask = ImageIO.read(new File(path+"~Y.txt_scramb.bmp"));
		assertEquals(0, grey(mask, 48, 58));
		assertEquals(255, grey(mask, 127, 127));
	}
	
	@Test
	public void refusesTheWrongNumberOfArguments() {
		try {
			Scrambling.main(new String[] {"128", "128", "frame"});
			// AssertionError is not an Exception, so it escapes the catch and fails the test when
			// main returns normally.
			throw new AssertionError("nessuna eccezione");
		} catch(Exception e) {
			assertEquals("Passaggio dei parametri non corretto!", e.getMessage());
		}
	}
}
