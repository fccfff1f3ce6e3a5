/*
 * Runs LaunchTextureChar and checks the PNG it writes at C:/tmp/image.png is 400 wide and 1040
 * high; the folder is made and any old image deleted first, so only a new image can pass.
 */
package com.alberix.resourcepack;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;

public class LaunchTextureCharTest {

	@Test
	public void writesTheGlyphSheet() throws Exception {
		// the working folder is target/, where C:/tmp is a relative folder
		File aFile = new File("C:/tmp/image.png");
		aFile.getParentFile().mkdirs();
		aFile.delete();
		LaunchTextureChar.main(new String[0]);
		BufferedImage aImage = ImageIO.read(aFile);
		assertEquals(400, aImage.getWidth());
		assertEquals(1040, aImage.getHeight());
	}
}
