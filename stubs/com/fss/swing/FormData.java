// Stand-in for the components table of a com.fss form (outside form framework, not served by any registry):
// the type of the public formData field of JXFrame, JXDialog and JXPanel, filled by FormReader.
package com.fss.swing;

import java.awt.Component;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FormData {
	/** One named component: the control the code works with and the layout element holding it (same unless wrapped). */
	private static class Entry {
		final int order;
		final Component control, layout;

		Entry(int order, Component control, Component layout) {
			this.order = order;
			this.control = control;
			this.layout = layout;
		}
	}

	private final Map<String, List<Entry>> entries = new HashMap<String, List<Entry>>();
	private final Map<String, Integer> next = new HashMap<String, Integer>();

	/** Registers a component in document order; order null keeps its position among the components of that name. */
	void add(String name, Integer order, Component control, Component layout) {
		List<Entry> list = entries.computeIfAbsent(name, k -> new ArrayList<Entry>());
		list.add(new Entry(order == null ? list.size() : order, control, layout));
		list.sort((a, b) -> Integer.compare(a.order, b.order));
	}

	/** A name registered once always gives its entry; several give one per lookup, in order, starting over at the end. */
	private Entry lookup(String name) {
		List<Entry> list = entries.get(name);
		if (list == null) {
			return null;
		}
		int i = next.getOrDefault(name, 0) % list.size();
		next.put(name, i + 1);
		return list.get(i);
	}

	public Component getControl(String name) {
		Entry e = lookup(name);
		return e == null ? null : e.control;
	}

	public Component getLayout(String name) {
		Entry e = lookup(name);
		return e == null ? null : e.layout;
	}

	public Component getField(String name) {
		return getControl(name);
	}
}
