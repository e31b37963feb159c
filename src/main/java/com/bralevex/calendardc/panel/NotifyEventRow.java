/*
 * Shows one upcoming event inside a NotifyPopupForm: a category icon and name, a relative time, an
 * optional location, the content text and a close control. The constructor builds the layout and
 * binds the @Layout labels. The first row built also loads the category map and a scaled icon
 * cache, which every later row shares through static fields. setData must run before updateTime,
 * because updateTime reads the event that setData stores. Pressing the close label asks the parent
 * form to remove this row.
 */
package com.bralevex.calendardc.panel;

import com.fss.swing.JXPanel;
import com.bralevex.calendardc.annotation.Layout;
import com.bralevex.calendardc.bean.CategoryBean;
import com.bralevex.calendardc.bean.NotifyEvent;
import com.bralevex.calendardc.db.CategorySource;
import com.bralevex.calendardc.form.NotifyPopupForm;
import com.bralevex.calendardc.util.App;
import com.bralevex.calendardc.util.DateUtil;
import com.bralevex.calendardc.util.ImageUtils;
import com.bralevex.calendardc.util.StringUtil;
import com.bralevex.calendardc.util.UIUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class NotifyEventRow extends JXPanel
{
	/**
	 * Shared by all rows: 14 pt for the content and 10 pt (fontTime) for the time, category and
	 * location labels.
	 */
	private static Font font = new Font("Tahoma", Font.PLAIN, 14);
	private static Font fontTime = new Font("Tahoma", Font.PLAIN, 10);
	private static Font fontExtra = new Font("Tahoma", Font.PLAIN, 11);
	@Layout
	private JLabel lblIcon;
	@Layout
	private JLabel lblCategory;
	@Layout
	private JLabel lblTime;
	@Layout
	private JLabel lblLocation;
	@Layout
	private JLabel lblContent;
	@Layout
	private JLabel lblClose;
	@Layout
	private JPanel pnlHeader;
	public NotifyEvent event;
	/**
	 * Category beans keyed by category UUID. It stays null until the first row's constructor fills
	 * it, and setData reads it.
	 */
	private static HashMap<String, CategoryBean> categoryList = null;
	/**
	 * Images scaled to 48x48, keyed by each category's image_url and filled in the same pass as
	 * categoryList.
	 */
	private static HashMap<String, Image> hasImageIcon = new HashMap<String, Image>();
	private static Image imgTaskNotDone, imgLocation, imgEmail;
	private static Toolkit tk = null;
	private int index;
	private NotifyPopupForm parent;
	private String imageFolder = "";

	public NotifyEventRow(NotifyPopupForm parent)
	{
		try
		{
			this.parent = parent;
			
			this.buildForm();
			// Must follow buildForm and come before any styling below, since nothing else in this
			// class assigns the @Layout fields.
			UIUtil.assignVariables(this);
			
			this.getContentPane().setBackground(Color.WHITE);
			this.pnlHeader.setBackground(Color.WHITE);

			if (tk == null)
				tk = Toolkit.getDefaultToolkit();
			this.imageFolder = ImageUtils.getImageFolder();

			// Only the first row queries CategorySource; later rows reuse the static map as it was
			// loaded then.
			if (categoryList == null)
			{
				CategorySource category = new CategorySource();
				categoryList = category.getList();

				Iterator hmIterator = categoryList.entrySet().iterator();
				while (hmIterator.hasNext())
				{
					Map.Entry mapElement = (Map.Entry) hmIterator.next();
					CategoryBean bean = (CategoryBean) mapElement.getValue();
					String imgUrl = categoryList.get(bean.category_uuid).image_url;
					// The path is imageFolder + "images/event_icon/" + image_url, so an image_url
					// of "a.png" loads imageFolder + "images/event_icon/a.png".
					Image image = tk.createImage(imageFolder + "images/event_icon/" + imgUrl);
					image = image
							.getScaledInstance(48, 48, Image.SCALE_SMOOTH); // resize
																			// all
																			// to
																			// 48
																			// px
					hasImageIcon.put(imgUrl, image);
				}
			}

			lblClose.setIcon(ImageUtils.getIcon("images/clear_24.png", 16, 0.8F));
			// The icon starts at 16 px with alpha 0.8. Hovering shows it at 18 px and full
			// opacity, and leaving the label restores alpha 0.8 at 18 px.
			lblClose.addMouseListener(new MouseAdapter()
			{
				public void mouseEntered(MouseEvent e)
				{
					try
					{
						lblClose.setIcon(ImageUtils.getIcon("images/clear_24.png", 18));
					}
					catch (Exception e1)
					{
						e1.printStackTrace();
					}
				}

				public void mouseExited(MouseEvent e)
				{
					try
					{
						lblClose.setIcon(ImageUtils.getIcon("images/clear_24.png", 18, 0.8F));
					}
					catch (Exception e1)
					{
						e1.printStackTrace();
					}
				}
				
				public void mousePressed(MouseEvent e)
				{
					onMousePressed(e);
				}
			});

			lblTime.setForeground(Color.GRAY);
			lblCategory.setForeground(Color.GRAY);
			lblLocation.setForeground(Color.GRAY);

			lblTime.setFont(fontTime);
			lblCategory.setFont(fontTime);
			lblLocation.setFont(fontTime);
			lblContent.setFont(font);
			lblLocation.setIcon(ImageUtils.getIcon("images/location_48.png", 10));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Stores the event, then fills the content, time, category, location and icon from it, in that
	 * order.
	 */
	public void setData(NotifyEvent event)
	{
		try
		{
			this.event = event;

			lblContent.setText(event.getEvent().strContent );

			updateTime(new Date());

			CategoryBean bean = categoryList.get(event.getEvent().categoryUuid);

			if (bean == null)
			{
				// An event whose categoryUuid is not in the map falls back to this fixed entry. If
				// that entry is also absent, bean.name throws and the catch ends setData.
				bean = categoryList.get("58aa3b7a-2715-4109-bf04-d9f2ddc60517");
			}

			lblCategory.setText(bean.name);

			if (event.getEvent().location.isEmpty())
				lblLocation.setVisible(false);
			else
				lblLocation.setText(event.getEvent().location);
			lblIcon.setIcon(ImageUtils.getIcon("images/event_icon/" + bean.image_url, 16, 0.8F));
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * The close listener only reaches here from lblClose, so the parent drops exactly this row.
	 */
	private void onMousePressed(MouseEvent me)
	{
		if (me.getSource() == lblClose)
		{
			parent.removeEvent(this);
		}
	}
	
	/**
	 * Needs event set by setData; it can be called again with a later time to refresh the label.
	 * Positive durations also get a start–end tooltip. For example, a start of 09:30 with a
	 * duration of 90 gives an end of 11:00.
	 */
	public void updateTime(Date now)
	{
		lblTime.setText(" \u2022 " + formatTime(now, event.getTime()));

		if (event.getEvent().duration > 0)
		{
			Date endTime = DateUtil.addMinute(event.getTime(), event.getEvent().duration);
			Date startTime = event.getTime();

			// When the truncated now and start differ, " dd/MM" is added to both times; otherwise
			// the tooltip shows times only, e.g. "09:30 - 11:00".
			if (DateUtil.trunc(now).compareTo(DateUtil.trunc(startTime)) != 0)
				lblContent.setToolTipText(StringUtil.format(startTime, "HH:mm dd/MM") + " - "
						+ StringUtil.format(endTime, "HH:mm dd/MM"));
			else
				lblContent.setToolTipText(StringUtil.format(startTime, "HH:mm") + " - "
						+ StringUtil.format(endTime, "HH:mm"));
		}
	}

	/**
	 * Picks a text from the minute difference returned by DateUtil.getDateDiff(date, now). 0 gives
	 * "start"; -59..59 gives minutes; within ±1439 gives whole hours from a second getDateDiff
	 * call; negative values use the *_plus keys with the magnitude. Traced: -45 gives
	 * in_minute_plus with "45", 1440 gives "yesterday", -1500 gives "tomorrow", and 3000 falls
	 * through to "d/M".
	 */
	private static String formatTime(Date now, Date date)
	{
		long minuteDiff = DateUtil.getDateDiff(date, now, TimeUnit.MINUTES);

		if (minuteDiff == 0)
			return App.getString("start");

		if (minuteDiff > -60 && minuteDiff < 60) // in 60 minutes, or
													// -60 minutes
		{
			if (minuteDiff < 0)
				return App.getString("in_minute_plus", String.valueOf(-minuteDiff));
			else
				return App.getString("in_minute", String.valueOf(minuteDiff));
		}

		else if (minuteDiff > 0 && minuteDiff < 1440)
			return App.getString("in_hour",
					String.valueOf(DateUtil.getDateDiff(date, now, TimeUnit.HOURS)));
		else if (minuteDiff < 0 && minuteDiff > -1440)
			return App.getString("in_hour_plus",
					String.valueOf(-DateUtil.getDateDiff(date, now, TimeUnit.HOURS)));
		else if (minuteDiff <= -1440 && minuteDiff > -1440 * 2)
			return App.getString("tomorrow");
		else if (minuteDiff >= 1440 && minuteDiff < 1440 * 2)
			return App.getString("yesterday");
		else
			return StringUtil.format(date, "d/M");
	}
	
	/**
	 * The row only stores index; callers decide what it means.
	 */
	public void setIndex(int index)
	{
		this.index = index;
	}

	public int getIndex()
	{
		return index;
	}

}
