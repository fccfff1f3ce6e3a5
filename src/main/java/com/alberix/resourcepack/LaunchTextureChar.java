/*
 * Prints the 256 char codes to the console in rows of ten, then draws the same codes on a white
 * image, ten per 40-pixel cell, and writes that image as a PNG file.
 */
package com.alberix.resourcepack;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Récupère dans une image tous les caractères possibles sur
 * le code américain
 */
public class LaunchTextureChar {
	public static void main(String[] args) {
		for (int j=0; j<256; j++) {
			if ((j%10)==0)
				System.out.println("");
			System.out.print("["+((char)j)+"] ");
		}

		// The width fits ten 40-pixel columns; 26 rows hold the 256 codes, since code 255 falls in
		// row 25.
		BufferedImage bufferedImage = new BufferedImage(400, 40*(25+1), BufferedImage.TYPE_INT_RGB);
		Graphics graphics = bufferedImage.getGraphics();
		graphics.setColor(Color.WHITE);
		graphics.fillRect (0, 0, 400, 40*(25+1));
		graphics.setColor(Color.black);			

		graphics.setFont(new Font("Lucida console", Font.PLAIN, 40));		

		for (int i=0; i<256; i++) {
			char c = (char)i;
			// The baseline sits 8 pixels above the cell's bottom, so code 65 is drawn at x=200,
			// y=272.
			graphics.drawString(""+c, (i%10)*40, (i/10+1)*40-8);
		}

		//Save as PNG
		File file = new File("C:/tmp/image.png");
		try {
			ImageIO.write(bufferedImage, "png", file);
			System.out.println("Image Created");
		} catch (IOException aException) {
			System.out.println(aException.toString());
			System.exit(1);
		}
	}
}
