/*
 * Plain holder of a quote: its id, its position in the chapter, its text, its chapter's id and an
 * image reference, all as strings, with getters and setters.
 */
package com.obtevex.movies.object;

/**
 * A quote from a chapter.
 */
public class Quote {
	private String id;
	/**
	 * A string, so compare values as numbers only after parsing them; as text, "10" sorts before
	 * "9".
	 */
	private String quoteIndex;
	private String content;
	private String chapterId;
	private String image;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getQuoteIndex() {
		return quoteIndex;
	}

	public void setQuoteIndex(String quoteIndex) {
		this.quoteIndex = quoteIndex;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getChapterId() {
		return chapterId;
	}

	public void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
