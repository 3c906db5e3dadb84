/*
 * Holds one image's id, URL and description as strings. Course's detail parsers set only the URL,
 * so the id and description stay null there.
 */
package com.alvivo.uu.entity;

public class Images {
private String imgage_id;
private String imgage_url;
private String describe;
public String getDescribe() {
	return describe;
}
public void setDescribe(String describe) {
	this.describe = describe;
}
public String getImgage_id() {
	return imgage_id;
}
public void setImgage_id(String imgage_id) {
	this.imgage_id = imgage_id;
}
public String getImgage_url() {
	return imgage_url;
}
public void setImgage_url(String imgage_url) {
	this.imgage_url = imgage_url;
}
}
