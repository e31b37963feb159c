// Stand-in for darrylbu.icon.AlphaImageIcon (a single-class outside utility, not served by any registry):
// an icon that paints another icon with the given opacity (0 = invisible, 1 = opaque).
package darrylbu.icon;

import java.awt.AlphaComposite;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;

public class AlphaImageIcon implements Icon {
	private final Icon icon;
	private final float alpha;

	public AlphaImageIcon(Icon icon, float alpha) {
		this.icon = icon;
		this.alpha = alpha;
	}

	@Override
	public int getIconWidth() {
		return icon.getIconWidth();
	}

	@Override
	public int getIconHeight() {
		return icon.getIconHeight();
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
		icon.paintIcon(c, g2, x, y);
		g2.dispose();
	}
}
