/*
 * Display settings: a font-scale slider and eight colour swatch buttons, both started from ApParam
 * values. Each slider value sets ApParam.fontDerivedSize, saves it as AppFont/fontScale and asks
 * WidgetManager to refresh fonts on the event queue. A swatch click deselects the other swatches,
 * sets ApParam.themeColor from the clicked button's hex tag, refreshes widget colours and saves
 * display/themeColor.
 */
package com.bralevex.calendardc.panel;

import com.fss.swing.JXPanel;
import com.fss.util.StringUtil;
import com.bralevex.calendardc.annotation.Control;
import com.bralevex.calendardc.annotation.Layout;
import com.bralevex.calendardc.business.ParamsUtil;
import com.bralevex.calendardc.control.ColorButton;
import com.bralevex.calendardc.form.widget.WidgetManager;
import com.bralevex.calendardc.util.ApParam;
import com.bralevex.calendardc.util.UIUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class UIPanel extends JXPanel implements MouseListener {
    private static final long serialVersionUID = -4018013052391982259L;
    @Control
    private JSlider sldFontScale;
    @Control
    private ColorButton btnWhite;
    @Control
    private ColorButton btnGreen;
    @Control
    private ColorButton btnBlue;
    @Control
    private ColorButton btnRed;
    @Control
    private ColorButton btnPink;
    @Control
    private ColorButton btnOrange;
    @Control
    private ColorButton btnYellow;
    @Control
    private ColorButton btnPurple;
    @Layout
    private JPanel pnlColor;
    /**
     * Holds the eight buttons in the order the loops visit them.
     */
    public ColorButton[] colorOptions = new ColorButton[8];
    private int lastFontScale = -1;

    public UIPanel() {
        try {
            buildForm();

            UIUtil.assignVariables(this);

            // Range -10 to 10 with ticks every step and labels every second step; the start value
            // is fontDerivedSize truncated to an int.
            sldFontScale.setMinimum(-10);
            sldFontScale.setMaximum(10);
            sldFontScale.setValue((int) ApParam.fontDerivedSize);
            sldFontScale.setMinorTickSpacing(1);
            sldFontScale.setMajorTickSpacing(2);
            sldFontScale.setPaintTicks(true);
            sldFontScale.setPaintLabels(true);
            sldFontScale.addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    JSlider source = (JSlider) e.getSource();

                    int value = source.getValue();

                    source.setValue(value);

                    // Repeated events for the same value are filtered out, so saving and the font
                    // refresh run once per distinct value.
                    if (lastFontScale == value) {
                        return;
                    }

                    lastFontScale = value;

                    ApParam.fontDerivedSize = value;
                    try {
                        ParamsUtil.setValue("AppFont", "fontScale", StringUtil.format(ApParam.fontDerivedSize, "#0.#"));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    SwingUtilities.invokeLater(new Runnable() {

                        @Override
                        public void run() {
                            // WidgetManager.updateFont is posted to the event queue, so it runs
                            // after this change event returns.
                            WidgetManager.updateFont();
                        }
                    });

                }
            });

            // Only the white button gets a fixed 26x26 size.
            UIUtil.setFixedSize(btnWhite, new Dimension(26, 26));

            colorOptions[0] = btnWhite;
            btnWhite.setTag("#FFFFFF");
            colorOptions[1] = btnGreen;
            btnGreen.setTag("#66BB6A");
            colorOptions[2] = btnBlue;
            btnBlue.setTag("#42A5F5");
            colorOptions[3] = btnRed;
            btnRed.setTag("#F44336");
            colorOptions[4] = btnPink;
            btnPink.setTag("#FF0080");
            colorOptions[5] = btnOrange;
            btnOrange.setTag("#FF9800");
            colorOptions[6] = btnYellow;
            btnYellow.setTag("#FFEB3B");
            colorOptions[7] = btnPurple;
            btnPurple.setTag("#9C27B0");
            // Each hex tag is decoded into the button's colour, and the button whose tag equals
            // the stored theme starts selected.
            for (ColorButton btn : colorOptions) {
                btn.setText("");
                btn.setButtonColor(Color.decode(btn.getTag().toString()));
                btn.addMouseListener(this);

                // Uses exact String equality, so a stored "#ffffff" would leave no button
                // selected.
                if (btn.getTag().equals(ApParam.themeColor)) {
                    btn.setSelected(true);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // Only the other buttons are deselected here; the clicked one is not changed by this loop.
        for (ColorButton btn : colorOptions) {
            if (e.getSource() != btn) {
                btn.setSelected(false);
            }
        }
        // Only colour buttons register this listener, so the source is one of them.
        ColorButton btn = (ColorButton) e.getSource();

        ApParam.themeColor = btn.getTag().toString();

        try {
            // ApParam is updated before the refresh, so if the refresh throws, the new colour is
            // in use but not saved.
            WidgetManager.updateColorTheme();
            ParamsUtil.setValue("display", "themeColor", ApParam.themeColor);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void mouseEntered(MouseEvent e) {

    }

    @Override
    public void mouseExited(MouseEvent e) {

    }

    @Override
    public void mousePressed(MouseEvent e) {

    }

    @Override
    public void mouseReleased(MouseEvent e) {

    }
}
