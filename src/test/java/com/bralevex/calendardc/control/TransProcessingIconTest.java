/*
 * Paints a TransProcessingIcon holding a solid red 24-pixel image into a 100-pixel canvas
 * translated to 50,50. The test then checks that the red lands inside the panel's area and that a
 * far pixel stays transparent.
 */
package com.bralevex.calendardc.control;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.bralevex.calendardc.Gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

import org.junit.jupiter.api.Test;

class TransProcessingIconTest {

	@Test
	void iconIsDrawnInThePanelWhereverThePanelSitsInItsWindow() throws Exception {
		BufferedImage red = new BufferedImage(24, 24, BufferedImage.TYPE_INT_ARGB);
		Graphics2D r = red.createGraphics();
		r.setColor(Color.RED);
		r.fillRect(0, 0, 24, 24);
		r.dispose();
		TransProcessingIcon panel = new TransProcessingIcon();
		panel.setIconSize(24);
		Gui.set(panel, "icon", new ImageIcon(red));
		panel.setOpaque(false);
		panel.setSize(24, 24);

		BufferedImage window = new BufferedImage(100, 100, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = window.createGraphics();
		g.translate(50, 50); // the panel sits at 50,50 in its window
		panel.paint(g);
		g.dispose();
		// 60,60 lies inside the square starting at 50,50, while 10,10 lies outside it and keeps
		// the blank ARGB value 0.
		assertEquals(Color.RED.getRGB(), window.getRGB(60, 60));
		assertEquals(0, window.getRGB(10, 10));
	}
}
