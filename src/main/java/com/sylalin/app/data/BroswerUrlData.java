/*
 * Plain holder with getters and setters for three parts of a link. It extends Entry, so it is
 * Serializable and carries Entry's view name and index for a list row. The parameter map is stored
 * as given and is null until set.
 */
package com.sylalin.app.data;

import java.util.Map;

/**
 * An app link read from a web page URL: its header, content and parameters.
 */
public class BroswerUrlData extends Entry {

	private static final long serialVersionUID = 1L;

	private String protocolHeader;
	private String protocolContent;
	private Map<String, String> protocolData;

	public String getProtocolHeader() {
		return protocolHeader;
	}

	public void setProtocolHeader(String protocolHeader) {
		this.protocolHeader = protocolHeader;
	}

	public String getProtocolContent() {
		return protocolContent;
	}

	public void setProtocolContent(String protocolContent) {
		this.protocolContent = protocolContent;
	}

	public Map<String, String> getProtocolData() {
		return protocolData;
	}

	public void setProtocolData(Map<String, String> protocolData) {
		this.protocolData = protocolData;
	}
}
