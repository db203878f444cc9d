/*
 * Holds one call record: contact name and number, call type, date, duration, recording path,
 * format and size, all as strings, plus an image byte array and a selection flag. The two
 * constructors differ only in whether Id is set; CallDetails builds its rows with the
 * nine-argument one, leaving Id null. The remaining members only read or replace a single field.
 */
package com.ixtetra;

/*
 * 
 * This class is used to deal with all the detials regarding call records
 * 
 */

public class DataRecordCall {

	// name of the contact
	private String Name = null;
	// number of the contact
	private String Number = null;
	// duration of the call
	private String Duration = null;
	// Path of the call recording file
	private String Filepath = null;
	// Format of the call recording file
	private String FileType = null;
	// Size of the call recording file
	private String FileLength = null;
	// Date
	private String Date = null;
	/**
	 * Left null by the constructor without an id; only the ten-argument constructor or setId sets
	 * it.
	 */
	private String Id = null;
	/**
	 * CallDetails fills it with String.valueOf of SessionStore.CALL_TYPE.
	 */
	private String Call_Type;
	/**
	 * Not taken by either constructor, so each record starts unselected.
	 */
	private boolean Selection = false;
	/**
	 * CallDetails passes the profile's byte array here.
	 */
	private byte[] Image;

	/**
	 * Sets every field except Selection, including Id.
	 */
	public DataRecordCall(String _Name, String _Number, String _Calltype,
						  String _CallDate,String _Callduration,
						  String _filepath,String _fileformat, String _filesize, String _ID,
						  byte[] _image)
	{

		this.Name = _Name;
		this.Number = _Number;
		this.Call_Type = _Calltype;
		this.Date = _CallDate;
		this.Duration = _Callduration;
		this.FileLength = _filesize;
		this.Filepath = _filepath;
		this.FileType = _fileformat;
		this.Id = _ID;
		this.Image = _image;
	}

	/**
	 * Same as the constructor above without Id, which stays null.
	 */
	public DataRecordCall(String _Name, String _Number, String _Calltype,
						  String _CallDate,String _Callduration,
						  String _filepath,String _fileformat, String _filesize,
						  byte[] _image)
	{
		this.Name = _Name;
		this.Number = _Number;
		this.Call_Type = _Calltype;
		this.Date = _CallDate;
		this.Duration = _Callduration;
		this.FileLength = _filesize;
		this.Filepath = _filepath;
		this.FileType = _fileformat;
		this.Image = _image;

	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		this.Name = name;
	}

	public String getNumber() {
		return Number;
	}

	public void setNumber(String number) {
		this.Number = number;
	}

	public String getCall_Type() {
		return Call_Type;
	}

	public void setCall_Type(String call_Type) {
		Call_Type = call_Type;
	}

	public String getDuration() {
		return Duration;
	}

	public void setDuration(String duration) {
		Duration = duration;
	}

	public String getFilepath() {
		return Filepath;
	}

	public void setFilepath(String filepath) {
		Filepath = filepath;
	}

	public String getFileType() {
		return FileType;
	}

	public void setFileType(String fileType) {
		FileType = fileType;
	}

	public String getFileLength() {
		return FileLength;
	}

	public void setFileLength(String fileLength) {
		FileLength = fileLength;
	}

	public String getDate() {
		return Date;
	}

	public void setDate(String date) {
		Date = date;
	}

	public boolean isSelection() {
		return Selection;
	}

	public void setSelection(boolean mSelection) {
		this.Selection = mSelection;
	}

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		this.Id = id;
	}

	/**
	 * Returns the stored array itself, so changes to it change this record's image.
	 */
	public byte[] getImage() {
		return Image;
	}

	public void setImage(byte[] image) {
		Image = image;
	}

}
