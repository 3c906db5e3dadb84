package com.alvivo.uu.entity;

import java.io.Serializable;

/**
 * Base of the entities that carry a numeric id and travel between screens in a Bundle.
 */
public abstract class Entity implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
