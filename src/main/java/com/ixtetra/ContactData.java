/*
 * Adds to Contact a changeable name and a checked flag for list rows. setName writes the inherited
 * Name, so getName then returns the new name.
 */
package com.ixtetra;

/*
 * 
 * A contact shown in a list, which can be renamed and checked
 * 
 */

public class ContactData extends Contact {

	// Starts false and only setSelection changes it.
	private boolean Selection = false;

	public ContactData(String _Name, String _Number) {
		super(_Name, _Number);
	}

	public void setName(String name) {
		this.Name = name;
	}

	public boolean isSelection() {
		return Selection;
	}

	public void setSelection(boolean mSelection) {
		this.Selection = mSelection;
	}
}
