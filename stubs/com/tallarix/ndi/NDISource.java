package com.tallarix.ndi;

/**
 * Stand-in for the NDI library's source: a name ({@code HOST (NAME)}) and a url, either may be
 * null.
 */
public class NDISource {
	private final String url;
	private final String name;

	/**
	 * @param src {@code HOST (NAME)} text is taken as the name, other text as the url
	 */
	public NDISource(String src) {
		boolean named = src != null && src.matches(".+ \\(.+\\)");
		this.url = named ? null : src;
		this.name = named ? src : null;
	}

	public NDISource(String url, String name) {
		this.url = url;
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public String getName() {
		return name;
	}
}
