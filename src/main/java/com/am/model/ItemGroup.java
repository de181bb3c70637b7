package com.am.model;

import java.util.List;

/**
 * Holds the given list by reference, so later changes to that list show through.
 */
public class ItemGroup {
	List<FrameItem2> items;

	public ItemGroup(List<FrameItem2> items) {
		this.items = items;
	}

	public List<FrameItem2> getItems() {
		return items;
	}
	
	
}
