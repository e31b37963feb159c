/*
 * Shows a borderless dialog with one read-only text field holding the first line of a note. The
 * dialog closes itself as soon as it loses focus. mblnShow is set true when the window is
 * activated and false when it closes or loses focus. setText wraps the text to the dialog's
 * current width and keeps only the first resulting line. The MouseListener methods are empty.
 */
package com.bralevex.calendardc.form;

import com.bralevex.calendardc.util.StringUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.beryx.awt.color.ColorFactory;

public class InTableEditingNoteForm extends JDialog implements MouseListener {

    private JPanel mainPanel = new JPanel();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private boolean mblnShow = false;
    private JTextField txtContent = new JTextField();


    /**
     * mblnShow is false on every new instance, so the early-dispose branch does not run here; the
     * window listeners below keep the flag current afterwards.
     */
    public InTableEditingNoteForm(JFrame parent, boolean modal) {
        if (mblnShow) {
            this.dispose();
            return;
        }
        try {
            jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        this.addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent e) {
                mblnShow = false;
            }

            @Override
            public void windowActivated(WindowEvent e) {
                mblnShow = true;
            }
        });

        this.addWindowFocusListener(new WindowFocusListener() {

            @Override
            public void windowLostFocus(WindowEvent e) {
                // Losing focus disposes the dialog, so clicking anywhere else closes it.
                mblnShow = false;
                dispose();
            }

            @Override
            public void windowGainedFocus(WindowEvent e) {

            }
        });

        // Tahoma 12 is set after jbInit, and setText measures the text with this font.
        txtContent.setFont(new Font("Tahoma", Font.PLAIN, 12));
    }

    private void jbInit() throws Exception {
        this.getContentPane().setBackground(Color.white);
        // setUndecorated must be called before the dialog is made displayable, which is why it
        // sits in the build step.
        this.setUndecorated(true);

        mainPanel.setLayout(gridBagLayout1);
        mainPanel.setBorder(null);
        this.setBackground(ColorFactory.web("#ffffff"));
        mainPanel.setBackground(Color.white);
        mainPanel.setOpaque(false);

        this.getContentPane().add(mainPanel);

        txtContent.setBorder(BorderFactory.createLineBorder(Color.WHITE));
        // Read-only, with a white line border so the field blends into the white background.
        txtContent.setEditable(false);
        mainPanel.add(txtContent,
                new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 0), 0, 0));
    }

    /**
     * Wraps the text on "\n" and on the literal "\\n" to the dialog width minus 25 pixels, passing
     * 5 as the last argument to getLines. Only the first line is shown. Calling this before the
     * dialog has a size passes a negative width.
     */
    public void setText(String text) {
        FontMetrics fmt = getFontMetrics(txtContent.getFont());

        ArrayList<String> lines = StringUtil.getLines(text, getWidth() - 25, fmt, new String[] {"\n", "\\n"}, 5);
        txtContent.setText(lines.get(0));
        // Selects the first character and requests focus for the field.
        txtContent.setSelectionStart(0);
        txtContent.setSelectionEnd(1);
        txtContent.requestFocus();
    }

    @Override public void paintComponents(Graphics g) {
        super.paintComponents(g);
    }

    @Override
    public void mouseClicked(MouseEvent e) {
    }

    @Override
    public void mousePressed(MouseEvent e) {
    }

    @Override
    public void mouseReleased(MouseEvent e) {
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }
}
