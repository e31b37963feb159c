/*
 * Turns separated e-mail entries into a line of removable chips and suggests matching contacts
 * while the user types. Each document change rebuilds a popup of up to five matches. Typing a
 * separator splits the text, validates the pieces and adds new contacts, and rearrangeItem then
 * rebuilds the chip lines with the text field after the last chip. The arrow keys arm popup items
 * in turn and Enter adds the armed one. getText joins the chips and any pending text with ";".
 */
package com.bralevex.calendardc.panel;

import com.fss.swing.JXPanel;
import com.fss.swing.Skin;
import com.bralevex.calendardc.annotation.Control;
import com.bralevex.calendardc.annotation.Layout;
import com.bralevex.calendardc.bean.Contact;
import com.bralevex.calendardc.control.HintTextFieldUI;
import com.bralevex.calendardc.listener.RoundedIconTextFieldListener;
import com.bralevex.calendardc.listener.ValidatorListener;
import com.bralevex.calendardc.util.ImageUtils;
import com.bralevex.calendardc.util.StringUtil;
import com.bralevex.calendardc.util.UIUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class TokenizerInput extends JXPanel implements DocumentListener {

	@Control
	private JTextField txtInput;
	@Layout
	private JPanel pnlItem;

	private JPopupMenu popupDialog = null;
	private ValidatorListener listener = null;
	private JDialog parent = null;
	private HintTextFieldUI inputHint = new HintTextFieldUI("Input", false);
	/**
	 * Contacts shown as chips; a chip's index here is its tag, and this order is the order getText
	 * returns.
	 */
	private ArrayList<Contact> list = new ArrayList<Contact>();
	/**
	 * Pool searched for suggestions; setSuggestionList replaces it, stored without copying.
	 */
	private ArrayList<Contact> listSuggestion = new ArrayList<Contact>();
	private ImageIcon blankIcon = null;
	/**
	 * Regex handed to String.split; setSeparators replaces the default ";" with a character class.
	 */
	private String separators = ";";
	/**
	 * Key characters that commit the typed text; setSeparators keeps this in step with separators.
	 */
	private ArrayList<Character> arrSeparator = new ArrayList<Character>(Arrays.asList(';'));
	/**
	 * Popup items in display order for arrow-key navigation; selectedMenuIndex points into it,
	 * with -1 meaning none is armed.
	 */
	private ArrayList<JMenuItem> arrSuggestedMenu = new ArrayList<JMenuItem>();
	private int selectedMenuIndex = -1;
	private ImageIcon icon = null;

	public TokenizerInput() {
		try {
			buildForm();
			UIUtil.assignVariables(this);

			txtInput.setOpaque(false);
			Border border = BorderFactory.createLineBorder(Color.white, 0);
			txtInput.setBorder(border);
			txtInput.setUI(inputHint);

			try {
				blankIcon = ImageUtils.getIcon("images/circle_white_50.png", 1);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			txtInput.addKeyListener(new KeyAdapter() {
				@Override
				public void keyPressed(KeyEvent e) {
					// Handling is posted to the event queue instead of being done inside
					// keyPressed, so it runs after the current key event has finished.
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							txtInput_keyPressed(e);
						}
					});
				}
			});
			txtInput.getDocument().addDocumentListener(this);

			pnlItem.setBackground(Color.WHITE);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public JTextField getEditor() {
		return txtInput;
	}

	public void setHint(String hint) {
		inputHint.setHint(hint);
	}

	public void setHint(HintTextFieldUI hint) {
		inputHint = hint;
		txtInput.setUI(inputHint);
	}

	/**
	 * Adds one contact per nonempty piece, without validation or duplicate checks, then rebuilds;
	 * existing chips stay, so repeated calls append. For example, "a@x;;b@x" adds two contacts.
	 * data must not be null.
	 */
	public void setText(String data) {

		String[] items = data.split(separators);

		for (String item : items) {
			if (!item.isEmpty()) {
				Contact contact = new Contact();
				contact.setEmail(item);
				list.add(contact);
			}
		}
		rearrangeItem();

	}

	/**
	 * Chips are always joined with ";", whatever the configured separators. The trimmed pending
	 * text is appended, with a ";" between only when both parts are nonempty: chips a and b plus "
	 * c " give "a;b;c".
	 */
	public String getText() {

		StringBuffer result = new StringBuffer();
		for (int i = 0; i < list.size(); i++) {
			if (i > 0) {
				result.append(";");
			}
			result.append(list.get(i).getEmail());
		}

		if (result.length() > 0 && !txtInput.getText().trim().isEmpty()) {
			result.append(";");
		}
		result.append(txtInput.getText().trim());

		return result.toString();
	}

	public void setSuggestionIcon(ImageIcon icon) {

		this.icon = icon;
	}

	public void setSuggestionList(ArrayList list) {
		this.listSuggestion = list;
	}

	public void setSeparators(String separators) {

		// Each character becomes one separator: ";," yields the regex "[;,]" and the key
		// characters ';' and ','.
		this.separators = "[" + separators + "]";

		arrSeparator.clear();
		for (int i = 0; i < separators.length(); i++) {
			arrSeparator.add(separators.charAt(i));
		}
	}

	public void addItem(Contact contact) {
		// Appends without a duplicate or validator check.
		list.add(contact);

		rearrangeItem();
	}

	/**
	 * @param parent the parent to set
	 */
	public void setParent(JDialog parent) {
		this.parent = parent;
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		showSuggestion();
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		showSuggestion();
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		showSuggestion();
	}

	/**
	 * Runs on every document change and searches with the last separated piece, lowercased.
	 */
	private void showSuggestion() {

		String[] items = txtInput.getText().toLowerCase().split(separators);
		if (popupDialog != null) {
			popupDialog.setVisible(false);
			popupDialog = null;
		}
		{
			// A new popup is built on each call, so the previous search's items are dropped.
			popupDialog = new JPopupMenu();
		}
		// String.split drops trailing empty strings, so only text made entirely of separators,
		// such as ";", gives an empty array; "a;" still searches for "a".
		if (items.length < 1) {
			return;
		}

		int count = 0;
		String textFind = items[items.length - 1];
		// An empty field, as after rearrangeItem clears it, splits to one empty string and stops
		// here.
		if (textFind.isEmpty()) {
			popupDialog.setVisible(false);
			return;
		}
		String lastItem = "";
		arrSuggestedMenu.clear();
		selectedMenuIndex = -1;
		// One shared listener turns an item white while it is selected or armed, including when
		// armed by the arrow keys, and grey otherwise.
		ChangeListener cl = new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				if (e.getSource() instanceof JMenuItem) {
					JMenuItem item = (JMenuItem) e.getSource();
					if (item.isSelected() || (item.isArmed())) {
						item.setForeground(Color.WHITE);
					} else {
						item.setForeground(Color.decode("#546e7a"));
					}
				}
			}
		};
		// At most five suggestions are shown
		for (int i = 0; i < listSuggestion.size() && count < 5; i++) {
			Contact contact = listSuggestion.get(i);

			// Matches are case-insensitive substring matches on the e-mail and skip contacts that
			// are already chips.
			if (contact.getEmail().toLowerCase().contains(textFind) && !alreadyExisted(contact)) {
				lastItem = contact.getEmail();
				String email = contact.getEmail();
				String str = "<html>&nbsp;&nbsp;&nbsp;"
						+ StringUtil.replaceAll(email, textFind,
								"<font color='#37474f'><b>" + textFind + "</b></font>")
						+ "</html>";

				JMenuItem item = new JMenuItem(str);
				item.setForeground(Color.decode("#546e7a"));
				// The name keeps the plain e-mail, so a click or Enter can recover it without the
				// HTML wrapper.
				item.setName(contact.getEmail());
				item.addChangeListener(cl);
				if (icon != null) {
					item.setIcon(icon);
				}
				// A click only puts the e-mail into the field, which refires showSuggestion; a
				// chip is created only when a separator is typed.
				item.addActionListener(e -> {
					JMenuItem src = (JMenuItem) e.getSource();
					txtInput.setText(src.getName());
				});
				arrSuggestedMenu.add(item);
				popupDialog.add(item);

				count++;
			}
		}
		if (count > 0) {
			// When the only match equals the typed text, no popup is shown, so a completed address
			// does not reopen the list.
			if (count == 1 && lastItem.equalsIgnoreCase(textFind)) {
				txtInput.requestFocusInWindow();
				return;
			}
			if (!popupDialog.isVisible()) {
				Skin.applySkin(popupDialog);
				// Places the popup 40 pixels below the field's top-left corner.
				popupDialog.show(txtInput, 0, 40);
			}
		} else {
			popupDialog.setVisible(false);
		}
		// Focus returns to the field so typing continues while the popup is open.
		txtInput.requestFocusInWindow();
	}

	/**
	 * @param contact
	 * @return whether a contact with the same e-mail is already in the list
	 */
	private boolean alreadyExisted(Contact contact) {
		boolean existed = false;
		Contact cont = null;
		for (int c = 0; c < list.size(); c++) {
			cont = list.get(c);
			// Case-insensitive linear scan of the chips by e-mail.
			if (cont.getEmail().equalsIgnoreCase(contact.getEmail())) {
				existed = true;
				break;
			}
		}
		return existed;
	}

	/**
	 * @param e
	 */
	private void txtInput_keyPressed(KeyEvent e) {
		for (int i = 0; i < arrSeparator.size(); i++) {
			// When the key is a separator, the whole field is split and lowercased. Each nonempty
			// piece that passes the validator (every piece when none is set) and is not yet a chip
			// is added. On any addition the method rebuilds and returns; otherwise it falls
			// through to the arrow/Enter checks and the text stays.
			if (e.getKeyChar() == arrSeparator.get(i)) {
				String[] items = txtInput.getText().toLowerCase().split(separators);
				boolean hasNew = false;
				for (int j = 0; j < items.length; j++) {
					String content = items[j];
					if (!content.isEmpty()) {
						if (listener == null || (listener != null && listener.isValid(content))) {
							Contact contact = new Contact();
							contact.setEmail(content);
							if (!alreadyExisted(contact)) {
								list.add(contact);
								hasNew = true;
							}
						}
					}
				}
				if (hasNew) {
					rearrangeItem();
					updateLayout();
					return;
				}
			}
		}
		if (e.getKeyCode() == KeyEvent.VK_DOWN) {
			if (popupDialog != null && popupDialog.isVisible()) {
				if (selectedMenuIndex == -1) {
					// The first Down arms the first item; later presses wrap with modulo, so with
					// three items index 2 goes to 0.
					arrSuggestedMenu.get(0).setArmed(true);
					selectedMenuIndex = 0;
					popupDialog.revalidate();
					popupDialog.repaint();
				} else {
					arrSuggestedMenu.get(selectedMenuIndex).setArmed(false);
					selectedMenuIndex++;
					selectedMenuIndex = selectedMenuIndex % arrSuggestedMenu.size();
					arrSuggestedMenu.get(selectedMenuIndex).setArmed(true);
				}
			}
		} else if (e.getKeyCode() == KeyEvent.VK_UP) {
			if (popupDialog != null && popupDialog.isVisible()) {
				if (selectedMenuIndex == -1) {
					// Up with nothing armed arms the last item, and Up from index 0 wraps to the
					// last item.
					selectedMenuIndex = arrSuggestedMenu.size() - 1;
					arrSuggestedMenu.get(selectedMenuIndex).setArmed(true);
					popupDialog.revalidate();
					popupDialog.repaint();
				} else {
					arrSuggestedMenu.get(selectedMenuIndex).setArmed(false);
					selectedMenuIndex--;
					if (selectedMenuIndex < 0) {
						selectedMenuIndex = arrSuggestedMenu.size() - 1;
					}
					arrSuggestedMenu.get(selectedMenuIndex).setArmed(true);
				}
			}
		} else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			if (popupDialog != null && popupDialog.isVisible()) {
				// Enter adds the armed suggestion through addItem, which skips the validator; with
				// nothing armed it does nothing.
				if (selectedMenuIndex != -1) {
					popupDialog.setVisible(false);
					Contact contact = new Contact();
					contact.setEmail(arrSuggestedMenu.get(selectedMenuIndex).getName());
					addItem(contact);
					updateLayout();
				}
			}
		}
	}

	/**
	 * @param listener
	 */
	public void addValidatorListener(final ValidatorListener listener) {
		// Only one validator is kept; a later call replaces the earlier one.
		this.listener = listener;

	}

	/**
	 * Lays out the contact items in rows, starting a new row when the width is used up,
	 * and places the input field after the last item.
	 */
	private void rearrangeItem() {
		// Everything, including txtInput, is removed and rebuilt from list.
		pnlItem.removeAll();
		int row = -1, col = 0;
		FontMetrics fmt = getFontMetrics(Skin.FONT_TEXTBOX);
		int widthSum = 0;
		JPanel pnlSubItem = null;

		for (int i = 0; i < list.size(); i++) {
			Contact contact = list.get(i);
			int width = StringUtil.getStringPixelLength(contact.getEmail(), fmt);
			// A chip is its text's pixel width plus a fixed 44, so a 100-pixel address gives a
			// 144x28 chip.
			width += 44;
			widthSum = widthSum + width;
			RoundedIconTextField contactItem = new RoundedIconTextField();
			contactItem.addClearListener(new RoundedIconTextFieldListener() {

				@Override
				public void afterClearContent(Object tag) {
					int index = (int) tag;
					list.remove(index);
					rearrangeItem();
					updateLayout();
				}
			});

			contactItem.setIconImage(blankIcon);
			contactItem.setMinimumSize(new Dimension(width, 28));
			contactItem.setPreferredSize(new Dimension(width, 28));
			contactItem.setMaximumSize(new Dimension(width, 28));
			contactItem.setBackground(Color.WHITE);
			contactItem.setText(contact.getEmail());
			contactItem.getEditor().setEditable(false);

			// The tag is the list index; the clear listener removes by that index and rebuilds, so
			// the tags renumber after every removal.
			contactItem.setTag(i);
			// Here row is the cell within the current line and col is the line index. While the
			// running width stays under the panel width minus 5, the chip takes the next cell.
			// Otherwise a weighted empty label fills the rest of the line and a new line starts
			// with this chip's width. With a 400-pixel panel, chips of 144 and 200 share a line,
			// and a third of 100 (total 444) starts a new line. Before the panel has a width,
			// every chip starts its own line.
			if (widthSum < getSize().getWidth() - 5) {
				row++;
			} else {
				if (pnlSubItem != null) {
					JLabel lbl = new JLabel("");
					lbl.setBackground(Color.WHITE);
					pnlSubItem.add(lbl, new GridBagConstraints(row, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
							GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
				}
				row = 0;
				col++;
				widthSum = width;
			}

			// Cell 0 means a new line, added as a sub-panel at grid y equal to col.
			if (row == 0) {
				if (pnlSubItem != null) {
					pnlSubItem.revalidate();
					pnlSubItem.repaint();
				}
				pnlSubItem = new JPanel();
				pnlSubItem.setOpaque(false);
				pnlSubItem.setLayout(new GridBagLayout());
				pnlItem.add(pnlSubItem, new GridBagConstraints(0, col, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
						GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
				pnlItem.setMinimumSize(new Dimension(0, 30));
				pnlItem.setPreferredSize(new Dimension(0, 30));
			}
			pnlSubItem.add(contactItem, new GridBagConstraints(row, 0, 1, 1, 0.0, 1.0, GridBagConstraints.WEST,
					GridBagConstraints.VERTICAL, new Insets(2, 2, 0, 0), 0, 0));
		}

		if (widthSum < getSize().getWidth() - 100) {
			row++;
		} else {
			if (pnlSubItem != null) {
				JLabel lbl = new JLabel("");
				lbl.setBackground(Color.WHITE);
				pnlSubItem.add(lbl, new GridBagConstraints(row, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
						GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
			}
			row = 0;
			if (list.size() > 0) {
				col++;
			}
		}

		if (row == 0) {
			pnlSubItem = new JPanel();
			pnlSubItem.setOpaque(false);
			pnlSubItem.setLayout(new GridBagLayout());
			pnlItem.add(pnlSubItem, new GridBagConstraints(0, col, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
					GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		}

		pnlSubItem.add(txtInput, new GridBagConstraints(row, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(0, 5, 0, 5), 0, 0));
		// Clears the committed text; this fires a document event, and showSuggestion then stops on
		// the empty field.
		txtInput.setText("");

		if (col > 1) {
			// Height is 47 pixels times col once col exceeds 1; for example, col 3 gives 141.
			setMinimumSize(new Dimension(pnlItem.getWidth(), 47 * col));
			setPreferredSize(new Dimension(pnlItem.getWidth(), 47 * col));
		}

		pnlItem.validate();
		pnlItem.repaint();
		if (col > 1) {
			// The parent is revalidated so the new height reaches the enclosing layout.
			JPanel parent = (JPanel) pnlItem.getParent();
			parent.revalidate();
			parent.repaint();
		}

		// Clears the field again after the events already queued have run.
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				txtInput.setText("");
			}
		});

	}

	private void updateLayout() {
		// Deferred so the revalidation of pnlItem and its window, and the refocus, run after the
		// current event.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				pnlItem.revalidate();
				Window parent = SwingUtilities.windowForComponent(pnlItem);
				parent.validate();
				txtInput.requestFocus();
			}
		});
	}
}
