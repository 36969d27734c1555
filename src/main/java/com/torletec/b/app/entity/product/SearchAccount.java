/*
 * Holds two lists of SearchKeywordInfo read from an Account_SearchKeyword element: hot keywords
 * and recently used keywords.
 */
package com.torletec.b.app.entity.product;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Account_SearchKeyword", strict = false)
public class SearchAccount {

	/**
	 * This list is not inline, so its entries sit inside a HotKeywords wrapper element. A missing
	 * wrapper leaves the list null.
	 */
	@ElementList(name = "HotKeywords", required = false)
	private List<SearchKeywordInfo> hotKeywordList;

	/**
	 * Same rule as the hot list, read from a RecentlyKeywords wrapper.
	 */
	@ElementList(name = "RecentlyKeywords", required = false)
	private List<SearchKeywordInfo> recentlyKeywordList;

	public List<SearchKeywordInfo> getHotKeywordList() {
		return hotKeywordList;
	}

	public void setHotKeywordList(List<SearchKeywordInfo> hotKeywordList) {
		this.hotKeywordList = hotKeywordList;
	}

	public List<SearchKeywordInfo> getRecentlyKeywordList() {
		return recentlyKeywordList;
	}

	public void setRecentlyKeywordList(
			List<SearchKeywordInfo> recentlyKeywordList) {
		this.recentlyKeywordList = recentlyKeywordList;
	}

}
