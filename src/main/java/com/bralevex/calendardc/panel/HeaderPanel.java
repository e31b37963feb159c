/*
 * Builds the calendar's top bar from a form layout that buildForm loads, looks up its title,
 * avatar menu, search, today, remove and previous/next labels by key, and wires mouse listeners
 * that pass clicks to the Application given through setParent. The previous/next arrows appear
 * while the pointer moves over the title panel, but only when the parent's calendar panel is
 * visible. The remove label swaps between a faded icon and a full icon on hover, and its left
 * clicks go to one RemovingListener. setParent must be called before any title hover or any arrow,
 * menu or today click, because those handlers dereference parent. An exception during construction
 * is printed and leaves the later fields unset.
 */
package com.bralevex.calendardc.panel;

import com.fss.swing.JXPanel;
import com.fss.util.StringUtil;
import com.bralevex.calendardc.Application;
import com.bralevex.calendardc.business.AccountInfor;
import com.bralevex.calendardc.util.AppUtil;
import com.bralevex.calendardc.util.ImageUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.BufferedImage;
import java.util.Date;
import java.util.EventListener;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class HeaderPanel extends JXPanel{
	private static final long serialVersionUID = 441439904227368361L;
	/**
	 * Pixel size the avatar icon is scaled to; the shadow behind it is drawn 6 pixels larger, at
	 * 46.
	 */
	private static final int AVATAR_SIZE=40;
	
	private JLabel lblTitle = null;
	private JLabel lblMenu;
	private JLabel lblMenuShadow;
	private JLabel lblSearch;
	private JLabel lblPrevious;
	private JLabel lblNext;
	private JLabel lblCurrentDay;
	private JLabel lblRemove;
	private JPanel pnlMenu;
	private HorizontalGradientColorPanel pnlBackground;
	private Application parent;
	/**
	 * Set to true by the mouse listeners on both arrow labels and read by the title panel's exit
	 * handler when it decides whether to hide the arrows.
	 */
	private boolean mouseOnNext=false;
	private boolean showButtonNextPrevious=false;
	/**
	 * Holds only one listener, so each call to addRemovingAction replaces the previous one.
	 */
	private RemovingListener removingListener;
	
	public HeaderPanel() {
		try {
			// buildForm fills formData, which every lookup below reads, so it has to run first.
			buildForm();
			JPanel pnlTitle = (JPanel)formData.getLayout(AppUtil.decrypt(""));
			pnlMenu = (JPanel)formData.getLayout(AppUtil.decrypt(""));
			lblMenu =(JLabel)formData.getLayout(AppUtil.decrypt(""));
			lblMenuShadow =(JLabel)formData.getLayout(AppUtil.decrypt(""));
			lblTitle =(JLabel)formData.getLayout(AppUtil.decrypt(""));
			lblSearch =(JLabel)formData.getLayout(AppUtil.decrypt(""));
			lblCurrentDay =(JLabel)formData.getLayout(AppUtil.decrypt(""));
			lblRemove =(JLabel)formData.getLayout(AppUtil.decrypt(""));
			lblPrevious=(JLabel)formData.getLayout(AppUtil.decrypt(""));
			lblNext=(JLabel)formData.getLayout(AppUtil.decrypt(""));
			
			// The background is fetched with getControl, unlike the labels and panels above, which
			// come from getLayout.
			pnlBackground=(HorizontalGradientColorPanel)formData.getControl(AppUtil.decrypt(""));
			BufferedImage accountImage =AccountInfor.getAccountAvatar();
			pnlMenu.setOpaque(false);
			// Without an avatar the default icon is shown and the shadow is hidden; otherwise the
			// avatar is rounded, scaled to 40 pixels and given a 46-pixel shadow.
			if(accountImage==null) {
				lblMenu.setIcon(new ImageIcon(AppUtil.decrypt("")));
				lblMenuShadow.setVisible(false);
			}else {
				// The rounding radius equals the image's own width, with white passed as the extra
				// colour.
				accountImage = ImageUtils.getRoundedCorner(accountImage, accountImage.getWidth(),Color.WHITE);
				lblMenu.setIcon(ImageUtils.getIcon(new ImageIcon(accountImage).getImage(), AVATAR_SIZE));
				lblMenuShadow.setVisible(true);
				lblMenuShadow.setIcon(ImageUtils.getIcon(AppUtil.decrypt(""),AVATAR_SIZE+6));
			}
			
			
			lblTitle.setForeground(Color.WHITE);
			lblTitle.setHorizontalAlignment(SwingConstants.CENTER);
			lblSearch.setVisible(false);
			pnlBackground.setColors(new Color[] {Color.decode(""), Color.decode(""), Color.decode("")});
			pnlTitle.setOpaque(false);
			
			// The arrows start hidden and are only revealed by mouse motion over the title panel.
			lblPrevious.setVisible(false);
			lblNext.setVisible(false);
			
			lblPrevious.setIcon(ImageUtils.getIcon(AppUtil.decrypt(""), 24));
			lblNext.setIcon(ImageUtils.getIcon(AppUtil.decrypt(""), 24));
			
			lblRemove.setVisible(false);
			
			// Gives the remove label its faded icon now, so it has an icon before the first hover
			// event.
			onMouseLeaveRemovingButton();
			lblRemove.addMouseListener(new MouseAdapter() {
				@Override
			public void mouseClicked(MouseEvent e) {
					// Only a left-button click fires the callback, and nothing happens while no
					// listener is registered.
					if(removingListener!=null && e.getButton()==MouseEvent.BUTTON1) removingListener.onRemoving();
				}
				
				@Override
				public void mouseEntered(MouseEvent e) {
					onMouseEnterRemovingButton();
				}
				@Override
				public void mouseExited(MouseEvent e) {
					onMouseLeaveRemovingButton();
				}
			});
			pnlTitle.addMouseMotionListener(new MouseMotionAdapter() {
				@Override
				public void mouseMoved(MouseEvent e) {
					// On any view other than the calendar, moving over the title does not show the
					// arrows.
					if(!parent.pnlCalendar.isVisible()) return;
					
					if(!lblPrevious.isVisible()){
						lblPrevious.setVisible(true); 
						lblNext.setVisible(true);
					}
				}
			});
			pnlTitle.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseExited(MouseEvent e) {

					if(!parent.pnlCalendar.isVisible()) return;
					// keep the arrows while the mouse is on them
					if(!mouseOnNext || !pnlTitle.contains(e.getPoint())){
						lblPrevious.setVisible(false); 
						lblNext.setVisible(false);
					}
				}
			});
			
			lblNext.addMouseMotionListener(new MouseMotionAdapter() {
				@Override
				public void mouseMoved(MouseEvent e) {
					mouseOnNext=true;
				}
			});
			
			lblNext.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					// Unlike the remove label, this handler does not check the button, so a click
					// with any button moves forward.
					parent.next();
				}
				@Override
				public void mouseEntered(MouseEvent e) {
					mouseOnNext=true;
				}
			});
			lblMenu.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					parent.openMenu();
				}
				@Override
				public void mouseEntered(MouseEvent e) {
				}
				
			});
			lblCurrentDay.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					parent.currentDate();
				}
			});
			lblPrevious.addMouseMotionListener(new MouseMotionAdapter() {
				@Override
				public void mouseMoved(MouseEvent e) {
					mouseOnNext=true;
				}
			});
			
			lblPrevious.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					parent.previous();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Callback fired by a left click on the remove label.
	 */
	public interface RemovingListener extends EventListener { void onRemoving(); }
	public void addRemovingAction(RemovingListener removingListener) {
		this.removingListener = removingListener;
	}
	public void onMouseLeaveRemovingButton() {
		try {
			// Non-hover state: the same 24-pixel delete image, requested with an extra 0.8f
			// argument; onMouseEnterRemovingButton puts back the plain version.
			lblRemove.setIcon(ImageUtils.getIcon("images/delete.png", 24, 0.8f));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void onMouseEnterRemovingButton() {
		try {
			lblRemove.setIcon(ImageUtils.getIcon("images/delete.png", 24));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void setMenuIcon(BufferedImage icon) {
		try {
			// A null icon is ignored and the current one stays. Unlike the constructor, no white
			// colour is passed for the rounding and the shadow's visibility is left alone. Any
			// failure falls back to the default menu icon.
			if(icon==null) return;
			BufferedImage accountImage = ImageUtils.getRoundedCorner(icon, icon.getWidth());
			lblMenu.setIcon(ImageUtils.getIcon(new ImageIcon(accountImage).getImage(), AVATAR_SIZE));
		} catch (Exception e) {

			lblMenu.setIcon(new ImageIcon(AppUtil.decrypt("")));
		}

					
	}
	
	
	public void hideArrowButtons() {
		lblNext.setVisible(false);
		lblPrevious.setVisible(false);
		// The today label is hidden as well; setCurrentDate makes it visible again.
		lblCurrentDay.setVisible(false);
	}

	
	
	public void setHeaderStyle() {
		// Keeps the title's font family at bold size 16, uses that font for the today label too,
		// refreshes its text and fixes the preferred height at 50.
		Font font =new Font(lblTitle.getFont().getName(),Font.BOLD,16);
		lblTitle.setFont(font);
		lblCurrentDay.setFont(font);
		lblCurrentDay.setForeground(Color.WHITE);
		setToday();
		setPreferredSize(new Dimension(50, 50));
	}
	
	
	public void showRemoveButton(boolean showed) {
		lblRemove.setVisible(showed);
	}
	public void setToday() {
		lblCurrentDay.setText(StringUtil.format(new Date(), "")); 
	}
	
	
	public void setCurrentDate(Date date) {
		// Pattern "M - yyyy" writes the month without padding, so month 3 prints as "3 - "
		// followed by the four-digit year.
		lblTitle.setText(StringUtil.format(date, "M - yyyy"));
		lblCurrentDay.setText(StringUtil.format(new Date(), ""));
		
		// Each date change shows the today label again and hides the remove button.
		lblCurrentDay.setVisible(true);
		lblRemove.setVisible(false);
	}
	
	public void setTitle(String title) {
		lblTitle.setText(title);
	}
	
	public void setParent(Application parent) {
		this.parent = parent;
	}
}
