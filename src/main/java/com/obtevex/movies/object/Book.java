/*
 * Serializable data holder for one entry in a book list, with getters and setters and no other
 * logic. Because it is Serializable, a Book can be written out whole, for example as an intent
 * extra, together with its chapter fields.
 */
package com.obtevex.movies.object;

import java.io.Serializable;

/**
 * A book (type 1) or an ad placeholder in a book list (type 2). Most fields come from the server;
 * fileName and urlVideo belong to a downloaded chapter.
 */
public class Book implements Serializable {
	/**
	 * A fixed value means serialized Books are matched by this number rather than by one computed
	 * from the class shape. Adding a field therefore keeps older serialized data readable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * id is text, while bookId and chapterId are ints. Keep these types when filling the object
	 * from server data.
	 */
	private String id;
	private String title;
	private String author;
	private String publisher;
	private String image;
	private String desc;
	private String listCategoryName;
	private int chapterId;
	private int bookId;
	private String titleChapter;
	/**
	 * A plain int. Nothing in this class ties it to chapterIndex or chapterId.
	 */
	private int bookMark;
	private String attachment;
	private String time;
	private int chapterIndex;
	/**
	 * Defaults to 1, so both new Book() and a Book built without setType are books. new Book(2)
	 * makes the list placeholder.
	 */
	private int type = 1;
	private String fileName;
	private String urlVideo;

	/**
	 * Leaves every String null and every int 0, except type, which is 1.
	 */
	public Book() {
	}

	public Book(int type) {
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getPublisher() {
		return publisher;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getListCategoryName() {
		return listCategoryName;
	}

	public void setListCategoryName(String listCategoryName) {
		this.listCategoryName = listCategoryName;
	}

	public int getChapterId() {
		return chapterId;
	}

	public void setChapterId(int chapterId) {
		this.chapterId = chapterId;
	}

	public int getBookId() {
		return bookId;
	}

	public void setBookId(int bookId) {
		this.bookId = bookId;
	}

	public String getTitleChapter() {
		return titleChapter;
	}

	public void setTitleChapter(String titleChapter) {
		this.titleChapter = titleChapter;
	}

	public int getBookMark() {
		return bookMark;
	}

	public void setBookMark(int bookMark) {
		this.bookMark = bookMark;
	}

	public String getAttachment() {
		return attachment;
	}

	public void setAttachment(String attachment) {
		this.attachment = attachment;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getChapterIndex() {
		return chapterIndex;
	}

	public void setChapterIndex(int chapterIndex) {
		this.chapterIndex = chapterIndex;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getUrlVideo() {
		return urlVideo;
	}

	public void setUrlVideo(String urlVideo) {
		this.urlVideo = urlVideo;
	}
}
