package com.bralevex.calendardc.util;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bralevex.calendardc.Gui;

import java.awt.Point;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.ToolTipManager;

import org.junit.jupiter.api.Test;

class UIUtilTest {

	@Test
	void tooltipShowsOnAComponentThatHadNone() throws Exception {
		JLabel label = new JLabel("label");
		JFrame frame = Gui.onEdt(() -> {
			JFrame f = new JFrame();
			f.add(label);
			f.setSize(200, 100);
			f.setVisible(true);
			return f;
		});
		// Once the tooltip manager takes the enter event, it follows the mouse over the component to show the tip.
		assertTrue(Gui.onEdt(() -> {
			UIUtil.showTooltip(label, "tip", new Point(5, 5));
			return List.of(label.getMouseMotionListeners()).contains(ToolTipManager.sharedInstance());
		}));
		Gui.onEdt(() -> {
			frame.dispose();
			return null;
		});
	}
}
