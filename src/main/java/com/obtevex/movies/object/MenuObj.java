package com.obtevex.movies.object;

/**
 * A row of the drawer menu.
 */
public class MenuObj {
	private String title;
	private int icon;
	/**
	 * True for the entries that list books (home, category, most viewed, history).
	 */
	private boolean isBookList;
	private boolean isSelect;

	public MenuObj(String title, int icon, boolean isBookList) {
		this.title = title;
		this.icon = icon;
		this.isBookList = isBookList;
	}

	public String getTitle() {
		return title;
	}

	public int getIcon() {
		return icon;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
}
