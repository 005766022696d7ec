/*
 * Part of the server stand-in (see Server): the pictures that the start data names (splash,
 * banners, avatars, products) can't be had, so each is answered by a plain placeholder, one solid
 * colour picked from its path.
 */
package server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

public class Images {
	private static final int[] COLOURS = { 0xF48FB1, 0x90CAF9, 0xA5D6A7, 0xFFE082, 0xCE93D8, 0x80CBC4 };

	static boolean isImage(String path) {
		return path.endsWith(".png") || path.endsWith(".jpg") || path.endsWith(".jpeg")
				|| path.endsWith(".gif") || path.endsWith(".webp");
	}

	static String type(String path) {
		return path.endsWith(".png") ? "image/png" : path.endsWith(".gif") ? "image/gif" : "image/jpeg";
	}

	static byte[] placeholder(String path) throws IOException {
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		int rgb = COLOURS[(path.hashCode() & 0x7fffffff) % COLOURS.length];
		for (int y = 0; y < 64; y++) {
			for (int x = 0; x < 64; x++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
