/*
 * Holds one voice recording row as strings: file path, date, time of day, duration and, for a
 * stored row, its id. The five-argument constructor delegates to the four-argument one and then
 * sets the id. Its id comes third, between date and time, so the argument order differs from the
 * field order.
 */
package com.ixtetra;

/*
 * 
 * A voice recording: its file, the date and time it was made, and its length
 * 
 */

public class VoiceRecordData {

	// Path of the recording file
	private String Filename = null;
	// Date, dd-MM-yyyy
	private String Date = null;
	// row id, kept as a string; null until the row is stored
	private String Id = null;
	// Time of day
	private String Time = null;
	// Duration, HH:MM:SS
	private String Duration = null;

	public VoiceRecordData(String _filename, String _date, String _ID,
						   String _time, String _duration)
	{
		this(_filename, _date, _time, _duration);
		this.Id = _ID;
	}

	public VoiceRecordData(String _filename, String _date, String _time,
						   String _duration)
	{
		this.Filename = _filename;
		this.Date = _date;
		this.Time = _time;
		this.Duration = _duration;
	}

	public String getFilename() {
		return Filename;
	}

	public String getDate() {
		return Date;
	}

	public String getId() {
		return Id;
	}

	public String getTime() {
		return Time;
	}

	public String getDuration() {
		return Duration;
	}
}
