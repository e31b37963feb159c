/*
 * Fills the panel left to right with a gradient through the colours in order, splitting the width
 * into equal bands, one for each adjacent pair of colours.
 */
package com.bralevex.calendardc.panel;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JPanel;

public class HorizontalGradientColorPanel extends JPanel {
	
	private Color[] colors = {Color.WHITE,Color.LIGHT_GRAY};
	
	@Override
	protected void paintComponent(Graphics g) {

		super.paintComponent(g);
		Graphics2D g2d = (Graphics2D) g;
		g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		int w = getWidth();
		int h = getHeight();
		
		if(colors.length>1) { 
			// For width 300 and 3 colours, d = 150, giving bands 0–150 and 150–300; integer
			// division can leave a few pixels at the right edge.
			int d= w/(colors.length-1);
            for (int i = 1; i < colors.length; i++) {
                Color color1 = colors[i - 1];
                Color color2 = colors[i];
                int x1 = (i - 1) * d;
                int x2 = x1 + d;
                GradientPaint gp = new GradientPaint(x1, 0, color1, x2, 0, color2);
                g2d.setPaint(gp);
                g2d.fillRect(x1,0, x2, h);
            }
		}else {
	        // A single colour becomes a solid fill, through a gradient whose two ends have the
	        // same colour.
	        GradientPaint gp = new GradientPaint(0, 0, colors[0],  0, h, colors[0]);
	        g2d.setPaint(gp);
	        g2d.fillRect(0, 0, w, h);
		}
	}
 
	public Color[] getColors() {
		return colors;
	}

	public void setColors(Color[] colors) {
		this.colors = colors;
	}

}
