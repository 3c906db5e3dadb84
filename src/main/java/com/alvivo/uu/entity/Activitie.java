/*
 * Activity record parsed from server JSON and kept serializable. parse turns the act_list array of
 * a list response into Activitie objects, while getActivityDetail fills one from a detail response
 * whose fields sit at the top level. The two methods read different key names for the id. Values
 * are stored as received, with times kept as strings. JSON errors are printed and swallowed, so
 * callers get null or partly filled results instead of an exception.
 */
package com.alvivo.uu.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activitie implements Serializable {
	/**
	 * Maps each element's keys onto fields: id to act_id, img to act_img_url, type_id to
	 * act_type_id, and the rest to fields of like name. The list is created before the loop, so a
	 * JSONException part-way through returns the items read so far: if the third element lacks
	 * jump_link, two items come back. The result is null only when the outer object or act_list
	 * fails to parse.
	 */
	public static List<Activitie> parse (String json){   
	      List<Activitie> list = null;    
	      try { 
	    	  String data=json.toString();
	    	  JSONObject jsonObject = new JSONObject(data);
	    	  
	         JSONArray object = jsonObject.getJSONArray("act_list");    
	         if (object != null) {
	        	 list=new ArrayList<Activitie>(); 
	        	 for (int i = 0; i < object.length(); i++) {     
	    			 JSONObject objJson = object.getJSONObject(i);
	    			 Activitie activitie=new Activitie();
	    			 activitie.setAct_id(objJson.getInt("id"));
	    			 activitie.setAct_title(objJson.getString("title"));
	    			 activitie.setStart_time(objJson.getString("start_time"));
	    			 activitie.setEnd_time(objJson.getString("end_time"));
	    			 activitie.setAct_img_url(objJson.getString("img"));
	    			 activitie.setAct_type(objJson.getString("act_type"));
	    			 activitie.setAct_type_id(objJson.getString("type_id"));
	    			 activitie.setJump_id(objJson.getString("jump_id"));
	    			 activitie.setJump_link(objJson.getString("jump_link"));
	    			 list.add(activitie);
	    	     }    
	         }     
	      } 		catch (JSONException e) {     
	         e.printStackTrace();   
	         }    
	      return list;  
	      }
	
	/**
	 * Reads aid rather than id, and also reads content, but no type or jump fields. Because at is
	 * created before any key is read, a missing key returns an object with only the earlier fields
	 * set, not null. Null comes only from text that is not a JSON object.
	 */
	public static Activitie getActivityDetail(String json){
		JSONObject object;
		Activitie at=null;
		try {
			object = new JSONObject(json);
			if(object!=null){
	    			 at=new Activitie();
	    			 at.setAct_id(object.getInt("aid"));
	    			 at.setAct_title(object.getString("title"));
	    			 at.setAct_content(object.getString("content"));
	    			 at.setStart_time(object.getString("start_time"));
	    			 at.setEnd_time(object.getString("end_time"));
	    			 at.setAct_img_url(object.getString("img"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return at;
	
	}
	
	private int act_id;
	private String act_title;
	private String act_content;
	
	private String start_time;
	private String end_time;
	private String act_type_id;
	private String act_type;
	private String act_img_url;
	/**
	 * Neither parser in this class sets act_url.
	 */
	private String act_url;
	private String jump_id;
	private String jump_link;
	
	private static final long	serialVersionUID	= 1L;

	public int getAct_id() {
		return act_id;
	}
	public void setAct_id(int act_id) {
		this.act_id = act_id;
	}
	public String getAct_title() {
		return act_title;
	}
	public void setAct_title(String act_title) {
		this.act_title = act_title;
	}
	public String getAct_content() {
		return act_content;
	}
	public void setAct_content(String act_content) {
		this.act_content = act_content;
	}
	public String getStart_time() {
		return start_time;
	}
	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}
	public String getEnd_time() {
		return end_time;
	}
	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}
	public String getAct_type_id() {
		return act_type_id;
	}
	public void setAct_type_id(String act_type_id) {
		this.act_type_id = act_type_id;
	}
	public String getAct_type() {
		return act_type;
	}
	public void setAct_type(String act_type) {
		this.act_type = act_type;
	}
	public String getAct_img_url() {
		return act_img_url;
	}
	public void setAct_img_url(String act_img_url) {
		this.act_img_url = act_img_url;
	}
	public String getAct_url() {
		return act_url;
	}
	public void setAct_url(String act_url) {
		this.act_url = act_url;
	}
	public String getJump_id() {
		return jump_id;
	}
	public void setJump_id(String jump_id) {
		this.jump_id = jump_id;
	}
	public String getJump_link() {
		return jump_link;
	}
	public void setJump_link(String jump_link) {
		this.jump_link = jump_link;
	}
	
	

}
