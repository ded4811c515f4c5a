package com.obtevex.movies.modelmanager;

import android.util.Log;

import com.obtevex.movies.object.Book;
import com.obtevex.movies.object.CatagoryObj;
import com.obtevex.movies.object.Chapter;
import com.obtevex.movies.object.CommentObj;
import com.obtevex.movies.object.Quote;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility class for parsing a JSON Response
 * All additional methods for parsing will be defined here
 *
 */
public class ParserUtility {
	/**
	 * Keys must match the server's field names exactly; LAST_CHAPTER includes a space.
	 */
	private static final String ID = "id";
	private static final String TITLE = "title";
	private static final String AUTHOR = "author";
	private static final String PUBLISHER = "publisher";
	private static final String IMAGE = "image";
	private static final String DESCRIPTION = "description";
	private static final String LIST_CATEGORY_NAME="categoryName";
	private static final String LAST_CHAPTER ="last chapter";
	private static final String CHAPTER_ID = "chapter_id";
	private static final String BOOKID = "bookId";
	private static final String TITLE_CHAPTER = "title_chapter";
	private static final String BOOKMARKINDEX = "bookMarkIndex";
	private static final String ATTACHMENT = "attachment";
	private static final String CHAPTERINDEX = "chapterIndex";
	private static final String KEY_DATA = "data";
	private static final String TIME ="time";
	
	private static final String NAME ="name";
	private static final String CONTENT ="content";
	private static final String DATETIME ="datetime";
	private static final String STATUS ="status";
	private static final String CHAPTERID ="chapterId";
	private static final String ALL_PAGE = "allpage";
	
	private static final String QUOTEINDEX ="quoteIndex";
	
	private static final String ORDER="order";
	
	/**
	 * Same text as STATUS, and compared case-insensitively, so "success" and "Success" also count
	 * as SUCCESS.
	 */
	private static final String KEY_STATUS ="status";
	private static final String KEY_SUCCESS ="SUCCESS";
	private static final String KEY_ERROR="ERROR";
	/**
	 * Function to check whether a JSON response has a success status
	 * @param String JSON response
	 * @return Boolean
	 */
	public static boolean isSuccessStatus(String response){
		// A response that is not JSON, or has no status key, gives false rather than an exception.
		boolean isSuccess = false;
		try{
			JSONObject jo = new JSONObject(response);
			isSuccess = jo.getString(KEY_STATUS).equalsIgnoreCase(KEY_SUCCESS);
		}catch(JSONException e){}
		return isSuccess;
	}
	
	
	/**
	 * Function to parse data of all books JSON response
	 * @param String JSON response
	 * @return ArrayList<Book> books
	 */
	public static ArrayList<Book> parseListBooks(String response){
		// A missing key or a wrong type in any entry ends the loop. Books parsed before it are
		// kept and the rest are dropped. A non-success status or an unparsable response gives an
		// empty list, never null.
		ArrayList<Book> arr = new ArrayList<Book>();
		try{
			JSONObject jsBooks = new JSONObject(response);
			if(KEY_SUCCESS.equalsIgnoreCase(jsBooks.getString(KEY_STATUS))){
				JSONArray arrJS = jsBooks.getJSONArray(KEY_DATA);
				for(int i=0; i<arrJS.length(); i++){
					JSONObject jo = arrJS.getJSONObject(i);
					Book b = new Book();
					b.setId(jo.getString(ID));
					b.setTitle(jo.getString(TITLE));
					b.setAuthor(jo.getString(AUTHOR));
					b.setPublisher(jo.getString(PUBLISHER));
					b.setImage(jo.getString(IMAGE));
					b.setDesc(jo.getString(DESCRIPTION));
					b.setListCategoryName(jo.getString(LIST_CATEGORY_NAME));
					
					// The nested object must exist. Chapter id, bookId, bookmark and index come
					// from it, not from the top-level book entry.
					JSONObject jsLastChapter = jo.getJSONObject(LAST_CHAPTER);
					b.setChapterId(jsLastChapter.getInt(CHAPTER_ID));
					b.setBookId(jsLastChapter.getInt(BOOKID));
					b.setTitleChapter(jsLastChapter.getString(TITLE_CHAPTER));
					b.setBookMark(jsLastChapter.getInt(BOOKMARKINDEX));
					b.setAttachment(jsLastChapter.getString(ATTACHMENT));
					b.setTime(jsLastChapter.getString(TIME));
					
					b.setChapterIndex(jsLastChapter.getInt(CHAPTERINDEX));
					arr.add(b);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return arr;
	}
	
	/**
	 * Function to parse data of all new books JSON response
	 * @param String JSON response
	 * @return ArrayList<Book> books
	 */
	public static ArrayList<Book> parseListNewBooks(String response){
		// Same parsing and partial-list behaviour as parseListBooks, except each book gets type 1.
		ArrayList<Book> arr = new ArrayList<Book>();
		try{
			JSONObject jsBooks = new JSONObject(response);
			if(KEY_SUCCESS.equalsIgnoreCase(jsBooks.getString(KEY_STATUS))){
				JSONArray arrJS = jsBooks.getJSONArray(KEY_DATA);
				for(int i=0; i<arrJS.length(); i++){
					JSONObject jo = arrJS.getJSONObject(i);
					Book b = new Book();
					b.setId(jo.getString(ID));
					b.setTitle(jo.getString(TITLE));
					b.setAuthor(jo.getString(AUTHOR));
					b.setPublisher(jo.getString(PUBLISHER));
					b.setImage(jo.getString(IMAGE));
					b.setDesc(jo.getString(DESCRIPTION));
					b.setListCategoryName(jo.getString(LIST_CATEGORY_NAME));
					
					JSONObject jsLastChapter = jo.getJSONObject(LAST_CHAPTER);
					b.setChapterId(jsLastChapter.getInt(CHAPTER_ID));
					b.setBookId(jsLastChapter.getInt(BOOKID));
					b.setTitleChapter(jsLastChapter.getString(TITLE_CHAPTER));
					b.setBookMark(jsLastChapter.getInt(BOOKMARKINDEX));
					b.setAttachment(jsLastChapter.getString(ATTACHMENT));
					b.setTime(jsLastChapter.getString(TIME));
					
					b.setChapterIndex(jsLastChapter.getInt(CHAPTERINDEX));
					// marks the book as one of the newest books
					b.setType(1);
					arr.add(b);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return arr;
	}
	
	
	/**
	 * Function to parse data of all categories JSON response
	 * @param String JSON response
	 * @return ArrayList<CatagoryObj> categories
	 */
	public static ArrayList<CatagoryObj> parseListCategory(String response){
		// Empty list on failure. An entry whose id, order or status is not an int stops the parse
		// at that entry.
		ArrayList<CatagoryObj> arr = new ArrayList<CatagoryObj>();
		try{
			JSONObject jsCategorys = new JSONObject(response);
			if(KEY_SUCCESS.equalsIgnoreCase(jsCategorys.getString(KEY_STATUS))){
				JSONArray arrJS = jsCategorys.getJSONArray(KEY_DATA);
				for(int i=0; i<arrJS.length(); i++){
					JSONObject jo = arrJS.getJSONObject(i);
					CatagoryObj b = new CatagoryObj();
					b.setId(jo.getInt(ID));
					b.setTitle(jo.getString(TITLE));
					b.setOrder(jo.getInt(ORDER));
					b.setStatus(jo.getInt(STATUS));
					arr.add(b);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return arr;
	}
	
	
	public static ArrayList<CommentObj> parseListComment(String json) {
		// Comments use the key chapterId, not the chapter_id key used inside a book's last
		// chapter.
		ArrayList<CommentObj> arr = new ArrayList<CommentObj>();
		try {
			JSONObject object = new JSONObject(json);
			if (KEY_SUCCESS.equalsIgnoreCase(object.getString(KEY_STATUS))) {
				JSONArray arrData = object.getJSONArray(KEY_DATA);
				for(int i = 0 ; i < arrData.length() ; i ++){
					JSONObject obj = arrData.getJSONObject(i);
					CommentObj item = new CommentObj();
					item.setId(obj.getInt(ID));
					item.setChapterId(obj.getInt(CHAPTERID));
					item.setBookId(obj.getInt(BOOKID));
					item.setName(obj.getString(NAME));
					item.setContent(obj.getString(CONTENT));
					item.setDatetime(obj.getString(DATETIME));
					item.setStatus(obj.getInt(STATUS));
					arr.add(item);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return arr;
	}
	
	public static int getTotalBookPage(String json) {
		// Returns 0 both for a non-success status and for a missing allpage, so callers cannot
		// tell these apart.
		int count = 0;
		try {
			JSONObject object = new JSONObject(json);
			if (KEY_SUCCESS.equalsIgnoreCase(object.getString(KEY_STATUS))) {
				count=object.getInt(ALL_PAGE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}
	
	
	public static ArrayList<Chapter> parseListChapters(String response){
		// Every field is read with getString, so a numeric id such as 7 is stored as "7".
		ArrayList<Chapter> arr = new ArrayList<Chapter>();
		try{
			JSONObject jsBooks = new JSONObject(response);
			if(KEY_SUCCESS.equalsIgnoreCase(jsBooks.getString(KEY_STATUS))){
				JSONArray arrJS = jsBooks.getJSONArray(KEY_DATA);
				
				for(int i=0; i<arrJS.length(); i++){
					JSONObject jo = arrJS.getJSONObject(i);
					Chapter b = new Chapter();
					b.setId(jo.getString(ID));
					b.setBookId(jo.getString(BOOKID));
					b.setTitle(jo.getString(TITLE));
					b.setCurrentBookMarkIndex(jo.getString(BOOKMARKINDEX));
					b.setAttachedFile(jo.getString(ATTACHMENT));
					
					
					arr.add(b);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return arr;
	}
	
	
	/**
	 * Parsing list quote
	 */
	public static ArrayList<Quote> parseListQuotes(String response){
		ArrayList<Quote> arr = new ArrayList<Quote>();
		try{
			JSONObject jsBooks = new JSONObject(response);
			if(KEY_SUCCESS.equalsIgnoreCase(jsBooks.getString(KEY_STATUS))){
				JSONArray arrJS = jsBooks.getJSONArray(KEY_DATA);
				
				for(int i=0; i<arrJS.length(); i++){
					JSONObject jo = arrJS.getJSONObject(i);
					Quote b = new Quote();
					b.setId(jo.getString(ID));
					b.setQuoteIndex(jo.getString(QUOTEINDEX));
					b.setContent(jo.getString(CONTENT));
					b.setChapterId(jo.getString(CHAPTERID));
					b.setImage(jo.getString(IMAGE));
					arr.add(b);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			Log.e("parser", e.getMessage());
		}
		return arr;
	}
	

	/**
	 * Function parse value to boolean
	 * @param JSONObject jo
	 * @param String key
	 * @return boolean
	 */
	private static boolean getBooleanValue(JSONObject jo, String s) {
		// False when the key is missing or not convertible to a boolean.
		boolean isSuccess = false;
		try{isSuccess = jo.getBoolean(s);}catch(Exception e){}
		return isSuccess;
	}
	/**
	 * Function parse value to string
	 * @param JSONObject jo
	 * @param String key
	 * @return String value
	 */
	private static String getStringValue(JSONObject jo, String key) {
		String val = "";
		try{
			// isNull is also true for an absent key, so both JSON null and a missing key give "".
			val = jo.isNull(key)?"":jo.getString(key);
		}catch(JSONException e){}
		return val;
	}
	/**
	 * Function parse value to long
	 * @param JSONObject jo
	 * @param String key
	 * @return long value
	 */
	private static long getLongValue(JSONObject jo, String key) {
		long val = 0;
		try{
			// JSON null or a missing key give 0. A fractional number is truncated, so 3.9 becomes
			// 3.
			val = jo.isNull(key)?0:jo.getLong(key);
		}catch(JSONException e){}
		return val;
	}
	
	/**
	 * Function parse value to integer
	 * @param JSONObject jo
	 * @param String key
	 * @return int value
	 */
	private static int getIntValue(JSONObject jo, String key) {
		int val = 0;
		try{
			// Same rules as getLongValue; the result is truncated to int.
			val = jo.isNull(key)?0:jo.getInt(key);
		}catch(JSONException e){}
		return val;
	}
	
	/**
	 * Function parse value to double
	 * @param JSONObject jo
	 * @param String key
	 * @return Double value
	 */
	private static Double getDoubleValue(JSONObject jo, String key) {
		Double val = 0.0d;
		try{
			// The int 0 is widened, so null or missing give 0.0.
			val = jo.isNull(key)?0:jo.getDouble(key);
		}catch(JSONException e){}
		return val;
	}
	
	/**
	 * Function check string contain integer.
	 * @param String s
	 * @return boolean
	 */
	public static boolean isInteger(String s) {
		// False for null, empty, non-numeric or out-of-range text, e.g. "3000000000". A leading
		// sign is accepted.
		try { 
			Integer.parseInt(s); 
		} catch(NumberFormatException e) { 
			return false; 
		}
		return true;
	}
	
	
	/**
	 * Function check a JSON object (specified by key) 
	 * is valid (belongs to) a parent JSON object
	 * @param JSONObject parent
	 * @param String key
	 * @return boolean
	 */
	public static boolean isJsonObject(JSONObject parent, String key) {
		boolean valid = false;
		try{
			// Also false when the key holds a non-object value such as an array or a string.
			parent.getJSONObject(key);
			valid = true;
		}catch(JSONException e){}
		
		return valid;
	}
	
	/**
	 * Function check string contain double.
	 * @param String s
	 * @return boolean
	 */
	public static boolean isDouble(String s) {
	    try { 
	        // Accepts exponent forms such as "1e3" and the literal "NaN", not only plain decimals.
	        Double.parseDouble(s); 
	    } catch(NumberFormatException e) { 
	        return false; 
	    }
	    return true;
	}
}
