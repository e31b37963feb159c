// Stand-in for the form loader of the com.fss Swing form framework (outside code, not served by any registry).
//
// RESOURCE FORMAT (one file per screen class; the README sums it up):
// - Classpath resource named after the class itself (not getKey()): <package path>/<SimpleName>.xml, e.g.
//   com/bralevex/calendardc/form/StartingForm.xml, read with the JDK DOM parser (UTF-8). No resource: an empty
//   form (empty dictionary and config, content left as it is).
// - Root <form>, optional attributes title (window title), width, height (window size, or a panel's preferred
//   size; a window without them is pack()ed), layout (of the content pane: the JXPanel itself or the window's).
// - <dictionary> and <config> children: node trees <node name="key" value="text">...</node>, returned by
//   getDictionary() and getConfig() (config holds e.g. Width, Height). Syntax: see com.fss.dictionary.Dictionary.
// - Every other child element is a component added to the content pane; its child elements are added to it.
//   The TAG is the class: a simple name found in javax.swing, then com.fss.swing (JPanel, JLabel, JButton,
//   JComboBox, JCheckBox, JRadioButton, JSpinner, JSlider, JProgressBar, JTextField, JScrollPane, JXText,
//   JXTextArea, JXNumber, JXDatePlus, VectorTable, ...), or a fully qualified class made by its public no-arg
//   constructor (a project panel then builds itself from its own resource).
// - Attributes (all optional; unknown ones are ignored):
//   name     registers the component for formData.getControl/getLayout/getField (and @Control/@Layout fields) and
//            is set as Component name. name="" is allowed. A name registered once always gives that component;
//            a name registered several times gives one per lookup (any of the three counts), in document order,
//            starting over when exhausted. order="N" sorts the components of one name by N (stable); a component
//            without order counts as its document position (0, 1, ...) among the components of that name.
//   VectorTable: getControl gives the table, getLayout its JTableContainer (JTableContainer > JScrollPane >
//            JViewport > VectorTable, built here); columns="Head1,Head2" gives column count and headers (default
//            one column with an empty header); rowHeight.
//   JXTextArea: wrapped in a JScrollPane; all three lookups give the JXTextArea.
//   layout   border (default for containers with children), flow, flow-left, grid:ROWS,COLS, boxx, boxy, null.
//   at       place in the parent: North|South|East|West|Center (border layout, default Center) or x,y,w,h (null layout).
//   size="w,h" preferred size; text; tooltip; icon (image file relative to the working directory; a missing file
//   gives no icon); title (TitledBorder); items (JComboBox items, comma separated); group (ButtonGroup name);
//   selected, enabled, visible, editable, opaque (true/false); bg, fg (#rrggbb); font (Family,plain|bold|italic,size);
//   min, max, value (JSlider, JSpinner, JProgressBar); columns (text fields).
//   at, size, title and visible apply to the wrapper (JTableContainer, JScrollPane) of a table or text area.
package com.fss.swing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.text.JTextComponent;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.fss.dictionary.Dictionary;
import com.fss.dictionary.DictionaryNode;

class FormReader {
	final FormData data = new FormData();
	Dictionary dictionary = new Dictionary();
	Dictionary config = new Dictionary();
	String title;
	int width, height;
	private final Map<String, ButtonGroup> groups = new HashMap<String, ButtonGroup>();

	/** Builds the form of cls into content, if cls has a resource. */
	FormReader(Class<?> cls, Container content) {
		String path = "/" + cls.getName().replace('.', '/') + ".xml";
		try (InputStream in = cls.getResourceAsStream(path)) {
			if (in == null) {
				return;
			}
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
			title = root.hasAttribute("title") ? root.getAttribute("title") : null;
			width = intAttr(root, "width");
			height = intAttr(root, "height");
			setLayout(content, root.getAttribute("layout"));
			for (Element el : children(root)) {
				if (el.getTagName().equals("dictionary")) {
					dictionary = new Dictionary(new DictionaryNode(el));
				} else if (el.getTagName().equals("config")) {
					config = new Dictionary(new DictionaryNode(el));
				} else {
					addComponent(content, el);
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("Cannot build form " + path, e);
		}
	}

	private void addComponent(Container parent, Element el) throws Exception {
		Component c;
		try {
			c = (Component) classFor(el.getTagName()).getConstructor().newInstance();
		} catch (Exception | LinkageError e) {
			// a component that cannot be made (e.g. a class whose static initialiser fails) is left out
			new Exception("Cannot create <" + el.getTagName() + " name=\"" + el.getAttribute("name") + "\">", e).printStackTrace();
			return;
		}
		Component outer = c;
		if (c instanceof VectorTable) {
			VectorTable table = (VectorTable) c;
			table.setColumns(el.hasAttribute("columns") ? el.getAttribute("columns").split(",", -1) : new String[] { "" });
			if (el.hasAttribute("rowHeight")) {
				table.setRowHeight(intAttr(el, "rowHeight"));
			}
			outer = new JTableContainer(table);
		} else if (c instanceof JXTextArea) {
			outer = new JScrollPane(c);
		}
		if (el.hasAttribute("name")) {
			c.setName(el.getAttribute("name"));
			data.add(el.getAttribute("name"), el.hasAttribute("order") ? intAttr(el, "order") : null, c,
					c instanceof VectorTable ? outer : c);
		}
		apply(el, c, outer);
		if ((!children(el).isEmpty() || el.hasAttribute("layout")) && !(c instanceof JScrollPane)) {
			setLayout((Container) c, el.getAttribute("layout"));
		}
		for (Element child : children(el)) {
			addComponent((Container) c, child);
		}
		String at = el.getAttribute("at");
		if (parent instanceof JScrollPane) {
			((JScrollPane) parent).setViewportView(outer);
		} else if (parent.getLayout() instanceof BorderLayout) {
			parent.add(outer, at.isEmpty() ? BorderLayout.CENTER : at);
		} else {
			parent.add(outer);
			if (parent.getLayout() == null && !at.isEmpty()) {
				int[] b = ints(at);
				outer.setBounds(b[0], b[1], b[2], b[3]);
			}
		}
	}

	private void apply(Element el, Component c, Component outer) throws Exception {
		if (el.hasAttribute("size")) {
			int[] s = ints(el.getAttribute("size"));
			outer.setPreferredSize(new Dimension(s[0], s[1]));
		}
		if (el.hasAttribute("title")) {
			((JComponent) outer).setBorder(BorderFactory.createTitledBorder(el.getAttribute("title")));
		}
		if (el.hasAttribute("visible")) {
			outer.setVisible(bool(el, "visible"));
		}
		if (el.hasAttribute("text")) {
			call(c, "setText", String.class, el.getAttribute("text"));
		}
		if (el.hasAttribute("tooltip")) {
			((JComponent) c).setToolTipText(el.getAttribute("tooltip"));
		}
		if (el.hasAttribute("icon") && new File(el.getAttribute("icon")).isFile()) {
			call(c, "setIcon", Icon.class, new ImageIcon(el.getAttribute("icon")));
		}
		if (el.hasAttribute("items")) {
			for (String item : el.getAttribute("items").split(",")) {
				((JComboBox<Object>) c).addItem(item);
			}
		}
		if (el.hasAttribute("group")) {
			groups.computeIfAbsent(el.getAttribute("group"), k -> new ButtonGroup()).add((AbstractButton) c);
		}
		if (el.hasAttribute("selected")) {
			call(c, "setSelected", boolean.class, bool(el, "selected"));
		}
		if (el.hasAttribute("enabled")) {
			c.setEnabled(bool(el, "enabled"));
		}
		if (el.hasAttribute("editable")) {
			call(c, "setEditable", boolean.class, bool(el, "editable"));
		}
		if (el.hasAttribute("opaque")) {
			((JComponent) c).setOpaque(bool(el, "opaque"));
		}
		if (el.hasAttribute("bg")) {
			c.setBackground(Color.decode(el.getAttribute("bg")));
		}
		if (el.hasAttribute("fg")) {
			c.setForeground(Color.decode(el.getAttribute("fg")));
		}
		if (el.hasAttribute("font")) {
			String[] f = el.getAttribute("font").split(",");
			int style = f[1].trim().equals("bold") ? Font.BOLD : f[1].trim().equals("italic") ? Font.ITALIC : Font.PLAIN;
			c.setFont(new Font(f[0].trim(), style, Integer.parseInt(f[2].trim())));
		}
		if (c instanceof JSpinner && el.hasAttribute("value")) {
			int min = el.hasAttribute("min") ? intAttr(el, "min") : Integer.MIN_VALUE;
			int max = el.hasAttribute("max") ? intAttr(el, "max") : Integer.MAX_VALUE;
			((JSpinner) c).setModel(new SpinnerNumberModel(intAttr(el, "value"), min, max, 1));
		} else {
			for (String a : new String[] { "min", "max", "value" }) {
				if (el.hasAttribute(a)) {
					String m = a.equals("value") ? "setValue" : a.equals("min") ? "setMinimum" : "setMaximum";
					call(c, m, int.class, intAttr(el, a));
				}
			}
		}
		if (c instanceof JTextComponent && el.hasAttribute("columns")) {
			call(c, "setColumns", int.class, intAttr(el, "columns"));
		}
	}

	private static void setLayout(Container c, String layout) {
		if (layout.equals("null")) {
			c.setLayout(null);
		} else if (layout.equals("flow")) {
			c.setLayout(new FlowLayout());
		} else if (layout.equals("flow-left")) {
			c.setLayout(new FlowLayout(FlowLayout.LEFT));
		} else if (layout.startsWith("grid:")) {
			int[] g = ints(layout.substring(5));
			c.setLayout(new GridLayout(g[0], g[1]));
		} else if (layout.equals("boxx") || layout.equals("boxy")) {
			c.setLayout(new BoxLayout(c, layout.equals("boxx") ? BoxLayout.X_AXIS : BoxLayout.Y_AXIS));
		} else {
			c.setLayout(new BorderLayout());
		}
	}

	private static Class<?> classFor(String tag) throws ClassNotFoundException {
		if (tag.indexOf('.') >= 0) {
			return Class.forName(tag);
		}
		try {
			return Class.forName("javax.swing." + tag);
		} catch (ClassNotFoundException e) {
			return Class.forName("com.fss.swing." + tag);
		}
	}

	/** Calls a public one-argument setter if the component has it. */
	private static void call(Object target, String method, Class<?> type, Object arg) throws Exception {
		try {
			target.getClass().getMethod(method, type).invoke(target, arg);
		} catch (NoSuchMethodException e) {
		}
	}

	private static java.util.List<Element> children(Element el) {
		java.util.List<Element> list = new java.util.ArrayList<Element>();
		for (Node n = el.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				list.add((Element) n);
			}
		}
		return list;
	}

	private static int intAttr(Element el, String name) {
		return el.hasAttribute(name) ? Integer.parseInt(el.getAttribute(name).trim()) : 0;
	}

	private static boolean bool(Element el, String name) {
		return Boolean.parseBoolean(el.getAttribute(name).trim());
	}

	private static int[] ints(String s) {
		String[] parts = s.split(",");
		int[] result = new int[parts.length];
		for (int i = 0; i < parts.length; i++) {
			result[i] = Integer.parseInt(parts[i].trim());
		}
		return result;
	}
}
