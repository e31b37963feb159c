/*
 * Wraps a Contact as a list row with check and focus flags. clone gives a copy with the same flags
 * and a Contact obtained from Contact.clone.
 */
package com.bralevex.calendardc.bean;

import java.io.Serializable;

public class ContactRowBean implements Serializable{
	private Contact person; //Kieu Contact
	private boolean check = false;
	private boolean focus = false;
	
	public Contact getPerson() {
		return person;
	}
	public void setPerson(Contact person) {
		this.person = person;
	}
	public boolean isCheck() {
		return check;
	}
	public void setCheck(boolean check) {
		this.check = check;
	}
	public boolean isFocus() {
		return focus;
	}
	public void setFocus(boolean focus) {
		this.focus = focus;
	}

	/**
	 * Needs person to be set, because a null person throws NullPointerException here.
	 */
	public ContactRowBean clone(){
		ContactRowBean newInstance = new ContactRowBean();
		newInstance.setFocus(this.focus);
		newInstance.setCheck(this.check);
		newInstance.setPerson(this.person.clone());
		return newInstance;
	}   
}
