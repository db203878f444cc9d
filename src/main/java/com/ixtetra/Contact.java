/*
 * Holds a contact's name and number as given, with no check or cleanup. Name is protected so a
 * subclass such as ContactData can change it.
 */
package com.ixtetra;

/*
 * 
 * A phone contact as the local contact table keeps it: a name and a number
 * 
 */

public class Contact {

	// name of the contact
	protected String Name = null;
	// number of the contact
	private String Number = null;

	public Contact(String _Name, String _Number) {
		this.Name = _Name;
		this.Number = _Number;
	}

	public String getName() {
		return Name;
	}

	public String getNumber() {
		return Number;
	}
}
