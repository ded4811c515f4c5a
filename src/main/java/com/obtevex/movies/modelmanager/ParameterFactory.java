package com.obtevex.movies.modelmanager;

import android.content.Context;

import com.obtevex.movies.PacketUtility;
import com.obtevex.movies.object.CommentObj;
import com.obtevex.movies.object.Report;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Class create param in request to server.
 * 
 */
public final class ParameterFactory {
	
	/**
	 * Function Create parameter in request to register the device's registration id.
	 * @param context
	 * @param registrationID
	 * @return list param in request.
	 */
	public static List<NameValuePair> createRegistrationIdParams(Context context, String registrationID) {
		// A list, not a map, so the four pairs keep this order; "app" is the same fixed value on
		// every registration.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("app", "baptimas_class"));
		params.add(new BasicNameValuePair("device_id", PacketUtility.getImei(context)));
		params.add(new BasicNameValuePair("registration_id", registrationID));
		params.add(new BasicNameValuePair("app_version", PacketUtility.getVersionName(context)));
		return params;
	}
	
	/**
	 * Add parameters for posting a comment
	 * @return Map of Http parameters.
	 */
	public static HashMap<String, String> addCommentParams(CommentObj comment){
		HashMap<String, String> arr = new HashMap<String, String>();
		// HashMap keeps no key order, so the server must not depend on the order of fields.
		arr.put("name", comment.getName());
		arr.put("content", comment.getContent());
		// Concatenating with "" turns any value into text, so 12 becomes "12" and a null reference
		// becomes "null".
		arr.put("chapterId",""+ comment.getChapterId());
		arr.put("bookId", ""+ comment.getBookId());
		arr.put("date", comment.getDatetime());
		arr.put("status", ""+ comment.getStatus());
		return arr;
	}
	
	/**
	 * Add parameters for posting a report
	 * @return Map of Http parameters.
	 */
	public static HashMap<String, String> addReportParams(Report obj){
		// Same keys as a comment except chapterId, which a report does not send.
		HashMap<String, String> arr = new HashMap<String, String>();
		arr.put("name", obj.getName());
		arr.put("content", obj.getContent());
		arr.put("bookId", ""+ obj.getBookId());
		arr.put("date", obj.getDatetime());
		arr.put("status", ""+ obj.getStatus());
		return arr;
	}
}
