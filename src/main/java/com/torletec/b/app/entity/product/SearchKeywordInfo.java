package com.torletec.b.app.entity.product;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One entry of SearchAccount's keyword lists. The entry's own tag is not checked, because the
 * lists are non-inline; strict is false so extra children are skipped.
 */
@Root(name = "SearchKeyword", strict = false)
public class SearchKeywordInfo {
	@Element(required = false)
	private String Keyword;

	public String getKeyword() {
		return Keyword;
	}

	public void setKeyword(String keyword) {
		Keyword = keyword;
	}
}
