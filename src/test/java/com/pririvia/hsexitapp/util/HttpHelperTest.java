package com.pririvia.hsexitapp.util;

import static org.junit.Assert.assertEquals;

import lib.xml.tree.TreeNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpHelperTest {

	@Test
	public void elementsWithElementsBecomeNodesAndTheOthersValues() {
		HttpHelper helper = new HttpHelper();
		TreeNode root = helper.loadTree("<a><b><c>1</c><d/></b><e>x<f>y</f></e></a>").getChild(0);
		assertEquals(2, root.size());
		assertEquals("xy", root.getValue("e"));
		TreeNode b = root.getChild(0);
		assertEquals(2, b.size());
		assertEquals("1", b.getValue("c"));
		assertEquals(0, b.getChild(0).size());
		assertEquals(0, helper.loadTree("not xml").size());
	}
}
