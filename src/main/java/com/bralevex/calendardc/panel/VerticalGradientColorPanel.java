/*
 * Paints a top-to-bottom gradient through the colour list in equal bands, white to light grey by
 * default.
 */
package com.bralevex.calendardc.panel;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JPanel;

public class VerticalGradientColorPanel extends JPanel {

    private Color[] colors = {Color.WHITE, Color.LIGHT_GRAY};

    /**
     * {@inheritDoc}
     */
    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        final Graphics2D g2d = (Graphics2D) g;
        g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

        final int w = getWidth();
        final int h = getHeight();

        GradientPaint gp;
        if (colors.length > 1) {
            // Bands are h/(n-1) pixels tall, rounded down. With h=100 and three colours, d=50
            // gives bands 0–50 and 50–100; with h=101, the last pixel row is not covered by any
            // band.
            final int d = h / (colors.length - 1);
            for (int i = 1; i < colors.length; i++) {
                Color color1 = colors[i - 1];
                Color color2 = colors[i];
                int y1 = (i - 1) * d;
                int y2 = y1 + d;

                gp = new GradientPaint(0, y1, color1, 0, y2, color2);
                g2d.setPaint(gp);
                g2d.fillRect(0, y1, w, y2);
            }
        } else {
            // A single colour fills the whole panel evenly.
            gp = new GradientPaint(0, 0, colors[0], 0, h, colors[0]);
            g2d.setPaint(gp);
            g2d.fillRect(0, 0, w, h);
        }
    }

    /**
     * @return the colors
     */
    public Color[] getColors() {
        return colors;
    }

    /**
     * @param colors the colors to set
     */
    public void setColors(Color[] colors) {
        // Stores the caller's array itself, so later changes to it show on the next repaint.
        this.colors = colors;
    }
}
