/*
 * Gives a JFrame the shared widget style: no decoration, a 30%-opaque white background, centred on
 * screen, exiting on close.
 */
package com.bralevex.calendardc.form.widget;

import java.awt.Color;

import javax.swing.JFrame;

public class WidgetUtils {
	
	public static void setUIStyle(JFrame frm){
		frm.setUndecorated(true);
		frm.getContentPane().setBackground(new Color(1.0f, 1.0f, 1.0f, 0.3f));
		frm.setLocationRelativeTo(null);
		frm.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	}
}
