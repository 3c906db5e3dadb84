package com.alvivo.uu.dropdownmenu;

import java.io.Serializable;

/**
 * One entry of a dropdown filter or picker: the id sent to the server and the name shown.
 */
public class TopLabelObject implements Serializable {

	public int id;

	public String name;

	public TopLabelObject() {
	}

	public TopLabelObject(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
