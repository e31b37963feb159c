/*
 * Shows the notification history as a single-column list of card rows over a cyan gradient.
 * loadData queues a load that reads the local list when no account email is set, or pages in
 * remote history otherwise, falling back to local data if the remote call fails. Remote paging
 * keeps the lowest and highest history ids seen and sends them with each request; older items are
 * appended and newer ones put on top. Scrolling to the last row asks for the next page, until a
 * page with no older items stops remote loading. Each table row holds an empty first cell and then
 * the NotificationBean that the renderer draws.
 */
package com.bralevex.calendardc.panel;

import com.fss.swing.JTableContainer;
import com.fss.swing.JXPanel;
import com.fss.swing.VectorTable;
import com.fss.swing.VectorTableCellRenderer;
import com.fss.swing.VectorTableColumn;
import com.bralevex.calendardc.AppMain;
import com.bralevex.calendardc.annotation.Control;
import com.bralevex.calendardc.bean.NotificationBean;
import com.bralevex.calendardc.bean.RemoteNotificationBean;
import com.bralevex.calendardc.bean.RemoteNotificationListBean;
import com.bralevex.calendardc.business.NotificationService;
import com.bralevex.calendardc.util.UIUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class NotificationHisPanel extends JXPanel {
	private JScrollPane scrollPane;
	/**
	 * Filled by UIUtil.assignVariables, which the constructor runs after buildForm and before init
	 * uses these fields.
	 */
	@Control
	private VectorTable tblList;
	@Control
	private VerticalGradientColorPanel pnlBackground;
	private Date today = null;
	private Date yesterday = null;
	/**
	 * Both start at the extremes so the first remote item sets both bounds.
	 */
	private int minNotificationId = Integer.MAX_VALUE;
	private int maxNotificationId = -1;
	/**
	 * Cleared when a remote page brings no older items. While false, reloadRemoteData returns at
	 * once, for new items too, until setNeedToRefresh(true) is called.
	 */
	private boolean needToRefresh;

	public NotificationHisPanel() {
		this.needToRefresh = true;
		try {
			buildForm();
			UIUtil.assignVariables(this);
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void init() {
		scrollPane = ((JTableContainer) this.formData.getLayout("tblList")).getContentPane();
		pnlBackground.setColors(new Color[] { Color.decode("#00bcd4"), Color.decode("#00838f") });
		
		// 80 px rows leave room for the 60 px card that NotificationRowPanel draws at y 10.
		this.tblList.setRowHeight(80);
		this.tblList.setOpaque(false);
		this.tblList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		this.tblList.setShowGrid(false);
		// Removing the header UI hides the column header; the popup listener and the grid are
		// dropped so rows look like separate cards.
		this.tblList.getTableHeader().setUI(null);
		this.tblList.removeMouseListener(this.tblList.getPopupListener());
		tblList.setAutoscrolls(false);
		UIUtil.setTableTransparent(this.tblList);
		
		// Every column gets the card renderer, which draws the bean from column 1 whatever the
		// column.
		for (int i = 0; i < this.tblList.getColumnCount(); i++) {
			this.tblList.getColumnModel().getColumn(i).setCellRenderer(
					new EventRowRenderer(this.tblList.getColumn(i)));
		}
		final JViewport viewPort = scrollPane.getViewport();
		scrollPane.getViewport().addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				Rectangle viewRect = viewPort.getViewRect();
				// rowAtPoint gives -1 when no row is at the top of the view, for example in an
				// empty table, so nothing is loaded.
				int first = tblList.rowAtPoint(new Point(0, viewRect.y));
				if (first == -1) {
					return;
				}
				int last = tblList.rowAtPoint(new Point(0, viewRect.y + viewRect.height - 1));
				// load more remote notifications once the last row becomes visible
				if(last == tblList.getRowCount() - 1 && !AppMain.account.getEmail().isEmpty()) {
					try {
						reloadRemoteData();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			}
		});
	}
	
	public void setNeedToRefresh(boolean value) {
		this.needToRefresh = value;
	}
	
	/**
	 * These are passed to each row for the today and yesterday labels. Until they are set, row
	 * time formatting fails and shows the raw time string.
	 */
	public void setTime(Date today, Date yesterday) {
		this.today = today;
		this.yesterday = yesterday;
	}
	public void loadData() {
		// It runs through invokeLater, so the load happens on the event thread after pending
		// events, not on a worker thread, and the UI waits while a remote call runs.
		Runnable loadThread = new Runnable() {
			public void run() {
				try {
					if(AppMain.account.getEmail().isEmpty()) {
						loadLocalData();
					}else {
						try {
							reloadRemoteData();
						}catch(Exception e) {
							loadLocalData();
						}
					}
				}catch(Exception e) {
					e.printStackTrace();
				}
			}
		};
		SwingUtilities.invokeLater(loadThread);
	}
	
	private void loadLocalData() throws Exception {
		ArrayList<NotificationBean> list = NotificationService.getList();
		// Replaces the table contents; each row is an empty placeholder cell followed by the bean.
		Vector data = new Vector();
		for (int i = 0; i < list.size(); i++) {
			Vector row = new Vector();
			row.addElement("");
			row.addElement(list.get(i));
			data.addElement(row);
		}
		tblList.setData(data);
		tblList.updateUI();
	}
	
	private void reloadRemoteData() throws Exception{
		if(!this.needToRefresh)
			return;
		// Paging example: a first page with ids 50, 49 and 48 leaves min 48 and max 50, and those
		// two values go with the next request.
		RemoteNotificationListBean list = NotificationService.getRemoteNotificationList(AppMain.account, this.minNotificationId, maxNotificationId);
		RemoteNotificationBean[] dataList = list.getList();
		// Rows are added to the table's current vector, so earlier pages stay.
		Vector data = tblList.getData();
		
		// older notifications are appended at the end
		for (int i = 0; i < dataList.length; i++) {
			RemoteNotificationBean rmtBean = dataList[i];
			Vector row = new Vector();
			row.addElement("");
			row.addElement(this.remoteNotificationBean2LocalBean(rmtBean));
			data.addElement(row);
			if(rmtBean.getNotificationHisId() < this.minNotificationId)
				this.minNotificationId = rmtBean.getNotificationHisId();
			if(rmtBean.getNotificationHisId() > this.maxNotificationId)
				this.maxNotificationId = rmtBean.getNotificationHisId();
			this.needToRefresh = true;
		}
		if(dataList.length == 0)
			this.needToRefresh = false;
		// newer notifications are inserted at the top
		dataList = list.getNewList();
		for (int i = 0; i < dataList.length; i++) {
			RemoteNotificationBean rmtBean = dataList[i];
			Vector row = new Vector();
			row.addElement("");
			row.addElement(this.remoteNotificationBean2LocalBean(rmtBean));
			// Inserting each item at index 0 reverses the array order, so the last element of the
			// new list ends up first.
			data.insertElementAt(row, 0);
			if(rmtBean.getNotificationHisId() < this.minNotificationId)
				this.minNotificationId = rmtBean.getNotificationHisId();
			if(rmtBean.getNotificationHisId() > this.maxNotificationId)
				this.maxNotificationId = rmtBean.getNotificationHisId();
		}
		
		tblList.setData(data);
		tblList.updateUI();
	}
	
	/**
	 * Copies time, content, location and category uuid; the history id is not carried into the
	 * local bean.
	 */
	private NotificationBean remoteNotificationBean2LocalBean(RemoteNotificationBean rmtBean) {
		NotificationBean bean = new NotificationBean();
		bean.setTime(rmtBean.getCreateDatetime());
		bean.setContent(rmtBean.getContent());
		bean.setLocation(rmtBean.getLocation());
		bean.setCategoryUuid(rmtBean.getCategoryUuid());
		
		return bean;
	}
	
	class EventRowRenderer extends VectorTableCellRenderer {
		public EventRowRenderer(VectorTableColumn col) {
			super(col);
		}

		/**
		 * Builds a fresh NotificationRowPanel on every call and places it, stretched in both
		 * directions, as the only child of the label returned by the base renderer. The table's
		 * selection flag drives the row's text color.
		 */
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, final int row, int column) {
			Component cell = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			Vector vtRow = tblList.getRow(row);
			NotificationBean event = (NotificationBean) vtRow.get(1);
			 
			((JLabel) cell).setOpaque(false);
			GridBagLayout layout = new GridBagLayout();
			((JLabel) cell).setLayout(layout);
			NotificationRowPanel eventRow = new NotificationRowPanel();
			
			eventRow.setData(event, today, yesterday);
			eventRow.isSelected(isSelected);

			GridBagConstraints constraintsEvent = new GridBagConstraints();
			constraintsEvent.fill = GridBagConstraints.BOTH;
			constraintsEvent.anchor = GridBagConstraints.CENTER;
			constraintsEvent.weightx = 1.0D;
			constraintsEvent.weighty = 1.0D;
			constraintsEvent.gridx = 1;
			constraintsEvent.gridy = 0;
			((JLabel) cell).removeAll();
			((JLabel) cell).add(eventRow, constraintsEvent);
			
			return cell;
		}
	}
	
}
