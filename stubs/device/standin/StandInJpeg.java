/*
 * Part of the stand-in for the camera's Wi-Fi adapter (see CameraAdapterStandIn): makes the small
 * JPEG images it serves (photos, thumbnails, live view frames) by code, and writes a minimal EXIF
 * block into whole photos. Not part of the app.
 */
package standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Random;

import javax.imageio.ImageIO;

final class StandInJpeg {

	static {
		System.setProperty("java.awt.headless", "true");
	}

	private StandInJpeg() {
	}

	/**
	 * A scene of sky, sun, ground and blocks. Its colours and layout follow the seed (a file
	 * number), the sun's place also the phase (a live view frame number), its lightness the exposure (0..1), and tint -1 (cool) .. 1 (warm) the white
	 * balance. With zoom > 1 the view is magnified around (cx, cy), given as fractions of the frame.
	 */
	static BufferedImage scene(int w, int h, int seed, int phase, double light, int tint, double zoom, double cx, double cy) {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.scale(w, h);
		if (zoom > 1) {
			g.translate(cx, cy);
			g.scale(zoom, zoom);
			g.translate(-cx, -cy);
		}
		Random random = new Random(seed);
		float hue = (seed * 0.13f) % 1f;
		for (int i = 0; i < 8; i++) {
			g.setColor(colour(hue, 0.5f, 0.6f + i * 0.05f, light, tint));
			g.fill(new Rectangle2D.Double(0, i * 0.08, 1, 0.09));
		}
		g.setColor(colour(0.14f, 0.6f, 1f, light, tint));
		g.fill(new Ellipse2D.Double((seed * 0.07 + phase * 0.005) % 0.8 + 0.05, 0.08, 0.12, 0.18));
		g.setColor(colour((hue + 0.4f) % 1f, 0.6f, 0.45f, light, tint));
		g.fill(new Rectangle2D.Double(0, 0.64, 1, 0.36));
		for (int i = 0; i < 5; i++) {
			double bw = 0.06 + random.nextDouble() * 0.1;
			double bh = 0.1 + random.nextDouble() * 0.35;
			g.setColor(colour(random.nextFloat(), 0.4f, 0.3f + random.nextFloat() * 0.5f, light, tint));
			g.fill(new Rectangle2D.Double(i * 0.2 + random.nextDouble() * 0.08, 0.66 - bh, bw, bh));
		}
		g.dispose();
		return img;
	}

	private static Color colour(float h, float s, float b, double light, int tint) {
		Color c = new Color(Color.HSBtoRGB(h, s, (float) Math.min(1.0, b * light * 2)));
		return new Color(clamp(c.getRed() + tint * 25), c.getGreen(), clamp(c.getBlue() - tint * 25));
	}

	private static int clamp(int v) {
		return Math.max(0, Math.min(255, v));
	}

	static BufferedImage scaled(BufferedImage src, int w, int h) {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(src, 0, 0, w, h, null);
		g.dispose();
		return img;
	}

	static byte[] jpeg(BufferedImage img) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "jpg", out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}

	/**
	 * Puts an APP1 EXIF segment right after the JPEG's SOI marker: Make, Model and DateTime
	 * ("yyyy:MM:dd HH:mm:ss") in IFD0; ExposureTime, FNumber, ISOSpeedRatings, Flash (0) and
	 * FocalLength in the Exif IFD. Rationals are {numerator, denominator}.
	 */
	static byte[] withExif(byte[] jpeg, String make, String model, String dateTime,
			int[] exposure, int[] fNumber, int iso, int[] focalLength) {
		byte[] mk = ascii(make), md = ascii(model), dt = ascii(dateTime);
		int mkOff = 8 + 2 + 4 * 12 + 4;
		int mdOff = mkOff + mk.length;
		int dtOff = mdOff + md.length;
		int exifOff = dtOff + dt.length;
		exifOff += exifOff & 1;
		int rationals = exifOff + 2 + 5 * 12 + 4;
		ByteBuffer b = ByteBuffer.allocate(rationals + 24);
		b.put((byte) 'M').put((byte) 'M').putShort((short) 42).putInt(8);
		b.putShort((short) 4);
		entry(b, 0x010F, 2, mk.length, mkOff);
		entry(b, 0x0110, 2, md.length, mdOff);
		entry(b, 0x0132, 2, dt.length, dtOff);
		entry(b, 0x8769, 4, 1, exifOff);
		b.putInt(0);
		b.put(mk).put(md).put(dt);
		b.position(exifOff);
		b.putShort((short) 5);
		entry(b, 0x829A, 5, 1, rationals);
		entry(b, 0x829D, 5, 1, rationals + 8);
		b.putShort((short) 0x8827).putShort((short) 3).putInt(1).putShort((short) iso).putShort((short) 0);
		b.putShort((short) 0x9209).putShort((short) 3).putInt(1).putShort((short) 0).putShort((short) 0);
		entry(b, 0x920A, 5, 1, rationals + 16);
		b.putInt(0);
		b.putInt(exposure[0]).putInt(exposure[1]).putInt(fNumber[0]).putInt(fNumber[1])
				.putInt(focalLength[0]).putInt(focalLength[1]);
		byte[] tiff = b.array();

		int length = 2 + 6 + tiff.length;
		ByteArrayOutputStream out = new ByteArrayOutputStream(jpeg.length + length + 2);
		out.write(jpeg, 0, 2);
		out.write(0xFF);
		out.write(0xE1);
		out.write(length >> 8);
		out.write(length & 0xFF);
		out.write("Exif\0\0".getBytes(StandardCharsets.US_ASCII), 0, 6);
		out.write(tiff, 0, tiff.length);
		out.write(jpeg, 2, jpeg.length - 2);
		return out.toByteArray();
	}

	private static void entry(ByteBuffer b, int tag, int type, int count, int offset) {
		b.putShort((short) tag).putShort((short) type).putInt(count).putInt(offset);
	}

	private static byte[] ascii(String s) {
		byte[] bytes = Arrays.copyOf(s.getBytes(StandardCharsets.US_ASCII), s.length() + 1);
		// values of 4 bytes or fewer would have to sit inside the entry, so pad short ones
		return bytes.length > 4 ? bytes : Arrays.copyOf(bytes, 5);
	}
}
