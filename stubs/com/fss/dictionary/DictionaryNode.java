// Stand-in for com.fss.dictionary.DictionaryNode (outside form framework, not served by any registry):
// one node of a dictionary tree, read from <node name="key" value="text">child nodes</node> (see Dictionary).
package com.fss.dictionary;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DictionaryNode {
	public String mstrName;
	public String mstrValue;
	private final Vector<DictionaryNode> children = new Vector<DictionaryNode>();

	public DictionaryNode() {
		mstrName = "";
		mstrValue = "";
	}

	/** Reads the element's name/value attributes and its <node> children, in file order. */
	public DictionaryNode(Element element) {
		mstrName = element.getAttribute("name");
		mstrValue = element.getAttribute("value");
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && ((Element) n).getTagName().equals("node")) {
				children.add(new DictionaryNode((Element) n));
			}
		}
	}

	/** Children in file order; never null. */
	public Vector<DictionaryNode> getChildList() {
		return children;
	}

	public DictionaryNode getChild(String name) {
		for (DictionaryNode child : children) {
			if (child.mstrName.equals(name)) {
				return child;
			}
		}
		return null;
	}

	/** Adds the other node's children that this node lacks, merging those it has, recursively. */
	public void merge(DictionaryNode other) {
		for (DictionaryNode child : other.children) {
			DictionaryNode own = getChild(child.mstrName);
			if (own == null) {
				children.add(child);
			} else {
				own.merge(child);
			}
		}
	}
}
