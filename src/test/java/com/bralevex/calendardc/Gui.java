package com.bralevex.calendardc;

import java.awt.Window;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Small helpers for the tests that drive windows (they need a display: Xvfb). */
public class Gui {

	/** Runs the call on the event thread and returns its result. */
	public static <T> T onEdt(Callable<T> call) throws Exception {
		Object[] result = new Object[1];
		Exception[] error = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				result[0] = call.call();
			} catch (Exception e) {
				error[0] = e;
			}
		});
		if (error[0] != null) throw error[0];
		return (T) result[0];
	}

	public static void waitFor(BooleanSupplier condition) throws Exception {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) Thread.sleep(50);
		if (!condition.getAsBoolean()) throw new AssertionError("timed out");
	}

	/** Waits for a message box, closes it and returns its message. */
	public static String closeMessage() throws Exception {
		JOptionPane[] pane = new JOptionPane[1];
		waitFor(() -> (pane[0] = showingPane()) != null);
		SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(pane[0]).dispose());
		return String.valueOf(pane[0].getMessage());
	}

	private static JOptionPane showingPane() {
		for (Window w : Window.getWindows()) {
			if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponentCount() > 0
					&& ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
				return (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
			}
		}
		return null;
	}

	/** Reads a field the program keeps private (declared on the object's class or a superclass). */
	public static <T> T get(Object target, String name) throws Exception {
		for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(target);
			} catch (NoSuchFieldException e) {
			}
		}
		throw new NoSuchFieldException(name);
	}

	public static void set(Object target, String name, Object value) throws Exception {
		Field f = target.getClass().getDeclaredField(name);
		f.setAccessible(true);
		f.set(target, value);
	}
}
