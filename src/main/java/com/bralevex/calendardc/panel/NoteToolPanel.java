/*
 * Builds a formatting toolbar for a JTextPane supplied through setEditor. Bold, italic and
 * underline buttons are driven by StyledEditorKit actions, font and colour buttons restyle the
 * current selection, and a label's Meta+N shortcut opens a fresh note window. Every styled button
 * also sends its click to actionPerformed, which hands focus back to the editor so typing
 * continues there. setEditor must be called before any button is used, and setParent sets the
 * dialog that places new notes and owns the colour chooser.
 */
package com.bralevex.calendardc.panel;

import com.fss.swing.JXPanel;
import com.bralevex.calendardc.annotation.Control;
import com.bralevex.calendardc.annotation.Layout;
import com.bralevex.calendardc.bean.Note;
import com.bralevex.calendardc.control.JFontChooser;
import com.bralevex.calendardc.form.EditingNoteForm;
import com.bralevex.calendardc.util.App;
import com.bralevex.calendardc.util.ImageUtils;
import com.bralevex.calendardc.util.UIUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.StyledEditorKit;

public class NoteToolPanel extends JXPanel implements ActionListener{
	
	@Control
	private JButton btnBold;
	@Control
	private JButton btnItalic;
	@Control
	private JButton btnUnderline;
	@Control
	private JButton btnFont;
	@Control
	private JButton btnColor;
	@Layout
	private JLabel lblNew;
	
	private JTextPane editor;
	private JDialog parentDialog;
	
	public NoteToolPanel() {
		super();
		try {
			this.buildForm();
			UIUtil.assignVariables(this);
			// StyledEditorKit actions act on the editor pane that has or last had focus, not on a
			// fixed component. The focus request in actionPerformed keeps that pane the editor.
			this.btnBold.setAction(new StyledEditorKit.BoldAction());
			this.btnItalic.setAction(new StyledEditorKit.ItalicAction());
			this.btnUnderline.setAction(new StyledEditorKit.UnderlineAction());
			
			this.styleButton(this.btnBold, "images/choose_bold_36.png");
			this.styleButton(this.btnItalic, "images/choose_italic_36.png");
			this.styleButton(this.btnUnderline, "images/choose_underline_36.png");
			this.styleButton(this.btnFont, "images/choose_font_36.png");
			this.styleButton(this.btnColor, "images/choose_text_color_36.png");
			NoteToolPanel.applyIcon(lblNew, "images/plus_grey_36.png");
			// Creates a blank note with the default background colour and opens it in a 400x350
			// window. With a parent dialog at (100, 50) that is 300 wide, the new window goes to
			// (405, 50), just right of it and level with its top; without a parent it is centred
			// on screen. fillData runs only after the window is shown.
			Action action = new AbstractAction() {
				@Override
				public void actionPerformed(ActionEvent arg0) {
					try {
						Note note = new Note();
						note.setBackColor(EditingNoteForm.DEFAULT_BACK_COLOR.getRGB());
						EditingNoteForm notePad = new EditingNoteForm(null, false);
						notePad.setData(note);
						notePad.setSize(new Dimension(400, 350));
						if (parentDialog != null) {
							Point p = new Point(parentDialog.getLocation().x + parentDialog.getWidth() + 5,parentDialog.getLocation().y);
							notePad.setLocation(p);
						} else {
							notePad.setLocationRelativeTo(null);
						}
						notePad.setVisible(true);
						notePad.fillData();
					} catch (Exception e) {
						// the new note window is simply not shown
					}	
				}
			};
			// WHEN_IN_FOCUSED_WINDOW lets Meta+N fire while focus is anywhere in the window
			// holding this label, not only on the label itself.
			InputMap imap = this.lblNew.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
			ActionMap amap = this.lblNew.getActionMap();
			KeyStroke keystroke = KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.META_DOWN_MASK);
			imap.put(keystroke, "performAction");
			amap.put("performAction", action);
			
			// These calls come after setAction, because bindHotKey reads the action already
			// installed on each button.
			NoteToolPanel.bindHotKey(this.btnBold, KeyEvent.VK_B);
			NoteToolPanel.bindHotKey(this.btnItalic, KeyEvent.VK_I);
			NoteToolPanel.bindHotKey(this.btnUnderline, KeyEvent.VK_U);
			
			this.btnBold.setToolTipText(App.getString("BoldTooltip"));
			this.btnItalic.setToolTipText(App.getString("ItalicTooltip"));
			this.btnUnderline.setToolTipText(App.getString("UnderlineTooltip"));
			this.btnFont.setToolTipText(App.getString("FontTooltip"));
			this.btnColor.setToolTipText(App.getString("ColorTooltip"));
			this.lblNew.setToolTipText(App.getString("NewNoteTooltip"));
			
			this.btnFont.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					try {
						// Only the character at the selection start is read, so a mixed selection
						// opens the chooser with the first character's font.
						if(editor.getSelectedText() == null) return;// if no text is selected,can't make changes to font
				        int selectionStart = editor.getSelectionStart();
				        int selectionEnd = editor.getSelectionEnd();
				        StyledDocument document = editor.getStyledDocument();
				        Element element = document.getCharacterElement(selectionStart);
				        AttributeSet as = element.getAttributes();
					    String fontFamily = StyleConstants.getFontFamily(as);
					    int fontSize = StyleConstants.getFontSize(as);
					    boolean nonStyledStringBold = StyleConstants.isBold(as);
					    boolean nonStyledStringItalic = StyleConstants.isItalic(as);
					    
					    JFontChooser fontChooser = new JFontChooser();
					    fontChooser.setSelectedFontFamily(fontFamily);
						fontChooser.setSelectedFontSize(fontSize);
						// Bold and italic combine as bit flags, so both set gives Font.BOLD |
						// Font.ITALIC, which is 3.
						int style = Font.PLAIN;
						if(nonStyledStringBold){
							style = Font.BOLD;
						}
						if(nonStyledStringItalic){
							style = style | Font.ITALIC;
						}
						fontChooser.setSelectedFontStyle(style);
					
						int accepted = fontChooser.showDialog(null);
				        
				        // Cancelling or closing the chooser leaves the text unchanged.
				        if(accepted != JOptionPane.OK_OPTION){
				        	return;
				        }  
				        Font font = fontChooser.getSelectedFont();
				        if(font == null){
				        	return;
				        }
				        
						StyledDocument doc = editor.getStyledDocument();
						SimpleAttributeSet sas = new SimpleAttributeSet();
				        StyleConstants.setFontFamily(sas, font.getFamily());
				        StyleConstants.setFontSize(sas, font.getSize());
				        if(font.isBold())
				        	StyleConstants.setBold(sas, true);
				        else
				        	StyleConstants.setBold(sas, false);
				        if(font.isItalic())
				        	StyleConstants.setItalic(sas, true);
				        else
				        	StyleConstants.setItalic(sas, false);
				           
				        // The length is end minus start, so a selection from 4 to 10 restyles 6
				        // characters. With replace set to false the attributes merge: family,
				        // size, bold and italic are overwritten while colour and underline stay.
				        doc.setCharacterAttributes(selectionStart, selectionEnd - selectionStart, sas, false);  
					} catch (Exception e2) {
						// the selection keeps its font
					}
				}
			});
			this.btnColor.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent arg0) {
					 // With no selection the click does nothing; otherwise the chooser starts from
					 // the foreground colour of the first selected character.
					 if(editor.getSelectedText() != null){
						    int selectionStart = editor.getSelectionStart();
				            int selectionEnd = editor.getSelectionEnd();
				            StyledDocument document = editor.getStyledDocument();
				            Element element = document.getCharacterElement(selectionStart);
				            AttributeSet as = element.getAttributes();
						    Color fontColor = StyleConstants.getForeground(as);
						    fontColor = JColorChooser.showDialog(parentDialog, "Choose", fontColor);
						    // A null result means the chooser was cancelled.
						    if(fontColor == null){
						    	return;
						    }
						    SimpleAttributeSet sas = new SimpleAttributeSet();
						    StyleConstants.setForeground(sas, fontColor);
						    editor.getStyledDocument().setCharacterAttributes(selectionStart, selectionEnd - selectionStart, sas,false);
						    // Returns focus to the editor after the modal chooser closes.
						    editor.requestFocus();
					 }
				}
			});
			
		} catch (Exception e) {
			e.printStackTrace();
 		}
	}
	/**
	 * Binds Meta plus the given key to the button's own action in its window-wide input map. The
	 * shared name performAction does not clash, because each component has its own ActionMap.
	 */
	private static void bindHotKey(JButton button,int hotKey) {
		InputMap imap = button.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		ActionMap amap = button.getActionMap();
		KeyStroke keyStroke = KeyStroke.getKeyStroke(hotKey, InputEvent.META_DOWN_MASK);
		imap.put(keyStroke, "performAction");
		amap.put("performAction", button.getAction());
	}
	private static void applyIcon(JLabel button, String image) {
		// The label is sized 20x20 and the icon is requested at 20 to match.
		button.setSize(new Dimension(20, 20));
		try {
			button.setIcon(ImageUtils.getIcon(image, 20));
		} catch (Exception e1) {
			// a missing icon leaves the label without one
		}
	}
	private void styleButton(JButton button, String image) {
		// Makes a flat 20x20 icon button with no filled background, no border and no text, only
		// the icon.
		UIUtil.setFixedSize(button, new Dimension(20, 20));
		try {
			button.setContentAreaFilled(false);
			button.setBorderPainted(false);
			button.setIcon(ImageUtils.getIcon(image, 20));
			button.setText("");
			button.addActionListener(this);
		} catch (Exception e) {
			// the button keeps its default look
		}
	}
	/**
	 * Must be called before any button is used, since the font, colour and focus handlers all
	 * dereference editor directly.
	 */
	public void setEditor(JTextPane txtContent) {
		this.editor = txtContent;
	}
	public void setParent(JDialog parentDialog) {
		this.parentDialog = parentDialog;
	}
	/**
	 * Runs after a click on any styled button, so keyboard focus returns to the editor.
	 */
	@Override
	public void actionPerformed(ActionEvent arg0) {
		this.editor.requestFocus();
	}

	
	
}
