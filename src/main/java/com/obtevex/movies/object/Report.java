/*
 * Plain holder of a report: the reporter's name, the text, the book id as an int, a timestamp
 * string and a status number, with getters and setters.
 */
package com.obtevex.movies.object;

/**
 * A report about a book's video, sent from the player.
 */
public class Report {
	private String name;
	private String content;
	/**
	 * Only the book is identified; the report carries no chapter id.
	 */
	private int bookId;
	private String datetime;
	private int status;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getBookId() {
		return bookId;
	}

	public void setBookId(int bookId) {
		this.bookId = bookId;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
