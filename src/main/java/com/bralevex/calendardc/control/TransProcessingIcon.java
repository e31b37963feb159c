package com.bralevex.calendardc.control;

import com.bralevex.calendardc.util.ImageUtils;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * Panel that paints an image rotating about its centre while the timer runs.
 */
public class TransProcessingIcon extends JPanel {
	// the angle of the icon
	private int angle = 0;

	// the icon
	private ImageIcon icon = null;

	private JLabel lblIcon = new JLabel();

	// the timer used to repeat the animation
	private Timer timer = null;

	private int iconSize = 40;

	public TransProcessingIcon() {
		String path = ImageUtils.getImageFolder();

		java.awt.Toolkit tk = java.awt.Toolkit.getDefaultToolkit();
		Image img = tk.createImage(path + "images/processing_60.png");
		img = img.getScaledInstance(iconSize, iconSize,
				java.awt.Image.SCALE_SMOOTH);
		icon = new ImageIcon(img);
		lblIcon.setIcon(icon);

		// create the timer that will repeat every 2 ms
		// each time we increase the angle by 4
		timer = new Timer(2, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				angle = angle + 4;
				// The wrap test is > 360, so frames go 356, 360, 0, and both of those last frames
				// draw the same orientation.
				if (angle > 360)
					angle = 0;
				repaint();
			}
		});

	}

	public void start() {
		// The panel is visible only while the timer runs.
		timer.start();
		setVisible(true);
	}

	public void stop() {
		timer.stop();
		setVisible(false);
	}

	// overriding the paintComponent method to paint the rotating icon
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);

		// Create 2D copy
		Graphics2D g2d = (Graphics2D) g.create();

		// find the center of the panel
		int x = this.getWidth() / 2;
		int y = this.getHeight() / 2;

		// perform the rotation
		g2d.transform(AffineTransform.getRotateInstance(
				Math.toRadians(angle), x, y));

		// Drawn centred so the rotation pivot is the icon's middle, e.g. a 100x100 panel with
		// iconSize 40 draws it at 30,30.
		x = (this.getWidth() - iconSize) / 2;
		y = (this.getHeight() - iconSize) / 2;
		icon.paintIcon(this, g2d, x, y);

		// Only the copy carries the rotation, so disposing it leaves the transform of g untouched.
		g2d.dispose();
	}

	public void setIconSize(int width) {
		this.iconSize = width;
		java.awt.Toolkit tk = java.awt.Toolkit.getDefaultToolkit();
		String path = ImageUtils.getImageFolder();
		Image img = tk.createImage(path + "images/processing_60.png");
		img = img.getScaledInstance(width, width, java.awt.Image.SCALE_SMOOTH);
		icon = new ImageIcon(img);
		lblIcon.setIcon(icon);
	}

}
