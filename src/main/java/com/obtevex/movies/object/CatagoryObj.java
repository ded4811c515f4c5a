/*
 * Plain holder of a category's id, title, display order and status, with getters and setters and
 * no logic. Each field is 0 or null until it is set.
 */
package com.obtevex.movies.object;

/**
 * A category of books.
 */
public class CatagoryObj {
	private int id;
	private String title;
	private int order;
	private int status;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
