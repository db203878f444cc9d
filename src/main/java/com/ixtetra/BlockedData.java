/*
 * Holds a blocked number as a Contact plus an optional row id. The two-argument constructor is for
 * a number not yet stored; the three-argument one is for a stored row.
 */
package com.ixtetra;

/*
 * 
 * A blocked number with its name and, once stored, its row id
 * 
 */

public class BlockedData extends Contact {

	// row id of the blocked table, kept as a string; null until the row is stored
	private String Id = null;

	public BlockedData(String _Name, String _Number) {
		super(_Name, _Number);
	}

	public BlockedData(String _Name, String _Number, String _ID) {
		super(_Name, _Number);
		this.Id = _ID;
	}

	public String getId() {
		return Id;
	}
}
