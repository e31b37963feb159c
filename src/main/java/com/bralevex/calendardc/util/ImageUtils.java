package com.bralevex.calendardc.util;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Base64;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

/**
 * Icons from the image folder: the working directory, which holds "images/...". Paths are taken
 * relative to it as the callers pass them; a path that names no readable image gives null.
 */
public class ImageUtils {

	public static String getImageFolder() {
		return System.getProperty("user.dir") + File.separator;
	}

	public static ImageIcon getIcon(String path, int size) throws Exception {
		return getIcon(path, size, size);
	}

	public static ImageIcon getIcon(String path, int width, int height) throws Exception {
		return getIcon(path, width, height, 0, 1f);
	}

	public static ImageIcon getIcon(String path, int size, float alpha) throws Exception {
		return getIcon(path, size, size, 0, alpha);
	}

	/**
	 * An icon of size x size with the image drawn inside a margin of padding.
	 */
	public static ImageIcon getIcon(String path, int size, int padding, float alpha) throws Exception {
		return getIcon(path, size, size, padding, alpha);
	}

	public static ImageIcon getIcon(Image image, int size) throws Exception {
		return draw(image, size, size, 0, 1f);
	}

	private static ImageIcon getIcon(String path, int width, int height, int padding, float alpha) throws Exception {
		File file = new File(path);
		BufferedImage image = file.isFile() ? ImageIO.read(file) : null;
		return image == null ? null : draw(image, width, height, padding, alpha);
	}

	private static ImageIcon draw(Image image, int width, int height, int padding, float alpha) {
		BufferedImage result = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = result.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
		g.drawImage(image, padding, padding, width - 2 * padding, height - 2 * padding, null);
		g.dispose();
		return new ImageIcon(result);
	}

	public static BufferedImage getRoundedCorner(BufferedImage image, int radius) {
		return getRoundedCorner(image, radius, null);
	}

	/**
	 * Clips the image to rounded corners (radius = width gives a circle), with a ring of the given
	 * colour around it when the colour is not null.
	 */
	public static BufferedImage getRoundedCorner(BufferedImage image, int radius, Color border) {
		int w = image.getWidth();
		int h = image.getHeight();
		BufferedImage result = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = result.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.fill(new RoundRectangle2D.Float(0, 0, w, h, radius, radius));
		g.setComposite(AlphaComposite.SrcAtop);
		g.drawImage(image, 0, 0, null);
		if (border != null) {
			g.setColor(border);
			g.setStroke(new BasicStroke(2));
			g.draw(new RoundRectangle2D.Float(1, 1, w - 2, h - 2, radius, radius));
		}
		g.dispose();
		return result;
	}

	public static BufferedImage imageIconToBufferedImage(ImageIcon icon) {
		BufferedImage result = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = result.createGraphics();
		icon.paintIcon(null, g, 0, 0);
		g.dispose();
		return result;
	}

	public static String imgToBase64String(BufferedImage image, String format) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, format, out);
		return Base64.getEncoder().encodeToString(out.toByteArray());
	}

	/**
	 * Null when the text holds no image.
	 */
	public static BufferedImage base64StringToImg(String value) throws Exception {
		return ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(value)));
	}
}
