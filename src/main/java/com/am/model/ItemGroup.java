/*
 * Wraps a list of server frame items; the list is stored as it is passed in.
 */
package com.am.model;

import java.util.List;

public class ItemGroup {
	List<ServerFrameItem> items;

	public ItemGroup(List<ServerFrameItem> items) {
		this.items = items;
	}

	public List<ServerFrameItem> getItems() {
		return items;
	}
	
	
}
