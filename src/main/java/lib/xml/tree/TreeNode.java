package lib.xml.tree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * A named node holding child nodes and named text values. size() counts both.
 */
public class TreeNode {
	String name, title;
	List<TreeNode> children = new ArrayList<TreeNode>();
	Map<String, String> values = new HashMap<String, String>();

	public TreeNode() {
	}

	public TreeNode(String name, String title) {
		this.name = name;
		this.title = title;
	}

	public void addChild(TreeNode child) {
		children.add(child);
	}

	public TreeNode getChild(int i) {
		return children.get(i);
	}

	public void addValue(String name, String value) {
		values.put(name, value);
	}

	/**
	 * Throws NoSuchElementException when the node has no value of that name.
	 */
	public String getValue(String name) {
		String value = values.get(name);
		if (value == null) {
			throw new NoSuchElementException(name);
		}
		return value;
	}

	public int size() {
		return children.size() + values.size();
	}
}
