/*
 * Rebuilds one video frame's Y, U and V planes from comma-separated text files laid out as 8x8
 * blocks and saves each plane as a grayscale BMP. It then runs a series of OpenCV cascade
 * classifiers on the luma image and merges the detected rectangles across classifiers through
 * Support.checkOverlapResult. The merged rectangles are written as a JSON list keyed by the frame
 * label and painted black on an all-white copy of the luma image, which is saved as the scrambled
 * output. The three planes share one block-decoding loop, with U and V at half width and height.
 */
package com;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.StringTokenizer;

import javax.imageio.ImageIO;

import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.MatOfRect;
import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;
import org.opencv.objdetect.CascadeClassifier;

public class Scrambling {
	
	public static void main(String[] args) throws Exception {
		// The OpenCV native library must be loaded before any Mat, classifier or Imgcodecs call
		// further down.
		System.loadLibrary(Core.NATIVE_LIBRARY_NAME);
		
		// Arguments are width, height, a path prefix and a frame label, in that order.
		if(args.length != 4)
			throw new Exception("Passaggio dei parametri non corretto!");
		
		int width=0;
		int height=0;
		String path = "";
		String fileFormat = "bmp";

		width=Integer.parseInt(args[0]);
		height=Integer.parseInt(args[1]);
		path=args[2];
		
		// The frame label stays a string: it is used verbatim as the JSON key and in log lines.
		String frameNumber=args[3];

		// With prefix "out/f1" the input is "out/f1~Y.txt" and the saved plane is
		// "out/f1~Y.txt.bmp".
		String fileY = path+"~Y.txt";
		String fileU = path+"~U.txt";
		String fileV = path+"~V.txt";

		System.out.println("Scrambling...  frame: "+frameNumber);
		System.out.println("Apro il file "+fileY);
		System.out.println("Apro il file "+fileU);
		System.out.println("Apro il file "+fileV);
		
		BufferedImage imageY = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Scanner input = new Scanner(new File(fileY));
		int row = 0;
		int col = 0;
		int[][] matrix = new int[height][width];
		
		int blockRow = 0;
		int blockCol = 0;

		while (input.hasNextLine()) {
			StringTokenizer st = new StringTokenizer(input.nextLine(), ",");
			while(st.hasMoreTokens()){
				int value = Integer.parseInt(st.nextToken());
				matrix[row+blockRow][col+blockCol] = value;
				col++;
			}
			row++;
			col=0;

			// After the eighth row of a block, the offset moves one block right, wrapping to the
			// next block row at the right edge.
			if(row == 8)
			{
				// cambio blocco
				row=0;
				col=0;
				
				blockCol+=8;
				
				if(blockCol >= width)
				{					
					blockCol = 0;
					blockRow+=8;
				}
				
				// Once every block row is filled, reading stops and any remaining lines in the
				// file are ignored.
				if(blockRow >= height)
				{
					blockRow=0;
					break;
				}
			
			}
		}
		
		// Values 0 to 255 become gray pixels with equal R, G and B, so 128 gives (128,128,128).
		// Any value outside that range, such as 300 or -1, is drawn black.
		for(row = 0; row < height; row++) {
			for (col = 0; col < width; col++) {
			
				int value = matrix[row][col];
				int rgb;

				if(value <= 255 && value >= 0)
				{
					Color c = new Color(value, value, value);
					rgb = c.getRGB();
				}
				else
				{
					Color c = new Color(0, 0, 0); //nero
					rgb = c.getRGB();
				}
				
				imageY.setRGB(col, row, rgb);
			}
		}
		
		File outputFileY = new File(fileY+"."+fileFormat);
		ImageIO.write(imageY, fileFormat, outputFileY);
		
		
		// The chroma planes use integer halves, so a width of 16 gives 8 columns. The same block
		// loop below wraps at these halved edges.
		BufferedImage imageU = new BufferedImage(width/2, height/2, BufferedImage.TYPE_INT_RGB);
		input = new Scanner(new File(fileU));
		row = 0;
		col = 0;
		matrix = new int[height/2][width/2];
		
		blockRow = 0;
		blockCol = 0;

		
		while (input.hasNextLine()) {
			StringTokenizer st = new StringTokenizer(input.nextLine(), ",");
			while(st.hasMoreTokens()){
				int value = Integer.parseInt(st.nextToken());
				matrix[row+blockRow][col+blockCol] = value;
				col++;
			}
			row++;
			col=0;

			if(row == 8) // 8 è fisso, ed ogni blocco ha 64 byte interni, cioè dalla riga 0 alla 7
			{
				// cambio blocco
				row=0;
				col=0;
				
				blockCol+=8;
				
				if(blockCol >= width/2)
				{
									
					blockCol=0;
					blockRow+=8;

				}
				
				if(blockRow >= height/2)
				{
					blockRow=0;
					break;
				}
			
			}
		}
		
		for(row = 0; row < height/2; row++) {
			for (col = 0; col < width/2; col++) {
			
				int value = matrix[row][col];
				Color c = (value <= 255 && value >= 0) ? new Color(value, value, value) : new Color(0, 0, 0); //nero
				int rgb = c.getRGB();
				imageU.setRGB(col, row, rgb);
			}
		}
		
		File outputFileU = new File(fileU+"."+fileFormat);
		ImageIO.write(imageU, fileFormat, outputFileU);
		
		BufferedImage imageV = new BufferedImage(width/2, height/2, BufferedImage.TYPE_INT_RGB);
		input = new Scanner(new File(fileV));
		row = 0;
		col = 0;
		matrix = new int[height/2][width/2];
		
		blockRow = 0;
		blockCol = 0;

		
		while (input.hasNextLine()) {
			StringTokenizer st = new StringTokenizer(input.nextLine(), ",");
			while(st.hasMoreTokens()){
				int value = Integer.parseInt(st.nextToken());
				matrix[row+blockRow][col+blockCol] = value;
				col++;
			}
			row++;
			col=0;

			if(row == 8)
			{
				// cambio blocco
				row=0;
				col=0;
				
				blockCol+=8;
				
				if(blockCol >= width/2)
				{
					blockCol=0;
					blockRow+=8;
				}
				
				if(blockRow >= height/2)
				{
					blockRow=0;
					break;
				}
			
			}
		}
		
		for(row = 0; row < height/2; row++) {
			for (col = 0; col < width/2; col++) {
			
				int value = matrix[row][col];
				int rgb;

				if(value <= 255 && value >= 0)
				{
					Color c = new Color(value, value, value);
					rgb = c.getRGB();
				}
				else
				{
					Color c = new Color(0, 0, 0); //nero
					rgb = c.getRGB();
				}
				
				imageV.setRGB(col, row, rgb);
			}
		}
		
		File outputFileV = new File(fileV+"."+fileFormat);
		ImageIO.write(imageV, fileFormat, outputFileV);

		ArrayList<String> strategies = new ArrayList<>();
		
		strategies.add("xml/lbpcascade_frontalface.xml");
		strategies.add("xml/lbpcascade_frontalcatface.xml");
		strategies.add("xml/lbpcascade_frontalface_improved.xml");
		strategies.add("xml/lbpcascade_profileface.xml");
		strategies.add("xml/lbpcascade_silverware.xml");
		strategies.add("xml/haarcascade_eye.xml");
		strategies.add("xml/haarcascade_profileface.xml");
		strategies.add("xml/haarcascade_frontalface_alt.xml");
		
		// The saved luma BMP is read back as a 3-channel image, and all detectors run on it.
		Mat image = Imgcodecs.imread(outputFileY.getAbsolutePath(), Imgcodecs.IMREAD_COLOR);

		if(image.empty())
		{			
			System.out.println("Immagine non caricata!");
			return;
		}

		List<MatOfPoint> pts=new ArrayList<MatOfPoint>();

		List<Rectangle> rettangoli = new ArrayList<Rectangle>();
		
		int cont_t=0;
		int faces = 0;

		for(String strategy: strategies)
		{ 
			// Cascade files are loaded from paths relative to the working directory.
			CascadeClassifier faceDetector = new CascadeClassifier(strategy);
			MatOfRect faceVectors = new MatOfRect();
	
			faceDetector.detectMultiScale(image, faceVectors);
			
			// faces keeps the largest count returned by any single classifier, not the merged
			// total. For example, counts of 2, 3 and 1 leave 3.
			if(faceVectors.toArray().length > faces)
				faces = faceVectors.toArray().length;
			
			for (Rect rect : faceVectors.toArray()) {
				
				rettangoli.add(new Rectangle(rect.x, rect.y, rect.width, rect.height));
			
			}
			
			// The accumulated list is passed on after each classifier, and the returned list
			// replaces it.
			rettangoli = Support.checkOverlapResult(rettangoli);
		}
		
		FileOutputStream json_roi = new FileOutputStream(path+"~ROI.json");
		PrintStream scrivi_json = new PrintStream(json_roi);
		
		// For frame "5" with no detections, the output is {"5":[]}. Rectangle.getX and its
		// siblings return doubles, so coordinates print as values such as 12.0.
		scrivi_json.print("{\""+frameNumber+"\":[");
		
		for(Rectangle rect: rettangoli) {
			
			Point[] rook_points = new Point[4];
			rook_points[0] = new Point( rect.x, rect.y ); // alto sx
			rook_points[1] = new Point( rect.x+rect.width, rect.y ); // alto dx
			rook_points[2] = new Point( rect.x+rect.width, rect.y+rect.height ); // basso dx
			rook_points[3] = new Point( rect.x, rect.y+rect.height ); // basso sx
			MatOfPoint matPt = new MatOfPoint();
			matPt.fromArray(rook_points);
			pts.add(matPt);
			
			// cont_t counts the rectangles already written, so only the last object is written
			// without a trailing comma.
			if(cont_t==rettangoli.size()-1)
				scrivi_json.print("{\"x\":"+rect.getX()+",\"y\":"+rect.getY()+",\"w\":"+rect.getWidth()+",\"h\":"+rect.getHeight()+"}");
			else
				scrivi_json.print("{\"x\":"+rect.getX()+",\"y\":"+rect.getY()+",\"w\":"+rect.getWidth()+",\"h\":"+rect.getHeight()+"},");
			
			cont_t++;
		}
		
		scrivi_json.print("]}");
		
	
		Point[] rook_points2 = new Point[4];
		rook_points2[0] = new Point( 0, 0 ); // alto sx
		rook_points2[1] = new Point( width, 0 ); // alto dx
		rook_points2[2] = new Point( width, height ); // basso dx
		rook_points2[3] = new Point( 0, height ); // basso sx
		
		MatOfPoint matPt2 = new MatOfPoint();
		matPt2.fromArray(rook_points2);
		
		List<MatOfPoint> pts2=new ArrayList<MatOfPoint>();
		pts2.add(matPt2);
	
		// The whole frame is painted white first, then the detections black. Reversing the two
		// calls would leave the frame entirely white.
		Imgproc.fillPoly(image, pts2, new Scalar(255,255,255));
		Imgproc.fillPoly(image, pts, new Scalar(0,0,0));

		// With fileY "out/f1~Y.txt", the result goes to "out/f1~Y.txt_scramb.bmp".
		Imgcodecs.imwrite(fileY+"_scramb."+fileFormat, image);
		System.out.println("Ultimate scrambling frame: "+frameNumber);
		System.out.println("***** FACCE TROVATE: "+ faces+" *****");
	}
}
