/*
 * Serializable pair of a text string and a person string, each set and read through a plain
 * accessor with no checks.
 */
package com.velrivia.entity;

import java.io.Serializable;

public class Quote implements Serializable {
	private String Text;
	private String Person;
	
	public String getText() {
		return Text;
	}
	public void setText(String text) {
		Text = text;
	}
	public String getPerson() {
		return Person;
	}
	public void setPerson(String person) {
		Person = person;
	}
}
