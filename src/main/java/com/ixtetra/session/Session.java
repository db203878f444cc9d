package com.ixtetra.session;

import android.content.Context;
import android.content.SharedPreferences;

public class Session {
	private SharedPreferences mSharedpreference;
	private SharedPreferences.Editor mEditor;
	private Context mContext;
	private final String PREF_NAME = "IXTETRA";// sharedpreference name
	final int PRIVATE_MODE = Context.MODE_PRIVATE;
	private final String User_password = "USERPWD";
	private final String User_email="MAIL";
	private String EMAILSUBSCRIPTION="EMAILSUBSCRIPTION";
	private String ISFIRSTTIMEAPPINSTALL = "ISFIRSTTIMEAPPINSTALL";
	private String ISTERMSACCEPTED = "ISTERMSACCEPTED";
	private String ADVIEWED="ADVIEW";
	private String SPLASHBUTTON="SPLASHBUTTONS";
	private String Filepath;

	/**
	 * @param cntxt	- get the context
	 */
	public Session(Context cntxt) {
		this.mContext = cntxt;
		mSharedpreference = mContext.getSharedPreferences(PREF_NAME,
				PRIVATE_MODE);
		mEditor = mSharedpreference.edit();
	}

	// Store the user password
	public void saveUser_password(String password) {
		mEditor.putString(User_password, password);
		mEditor.commit();
	}
	public void saveUser_email(String useremail) {
		mEditor.putString(User_email, useremail);
		mEditor.commit();
	}
	public String getEmailSubscription(){
    	return mSharedpreference.getString(EMAILSUBSCRIPTION, "WEEKLY");	
	}
public void setEmailSubscription(String option){
    	
    	this.mEditor.putString(EMAILSUBSCRIPTION, option); 
        this.mEditor.commit();
}
	
	public boolean getFirstTimeAppInstall() {
		return mSharedpreference.getBoolean(ISFIRSTTIMEAPPINSTALL, false);
	}

	
	public void setFirstTimeAppInstall(boolean ISFIRSTTIMEAPPINSTALL) {
		mEditor.putBoolean(this.ISFIRSTTIMEAPPINSTALL, ISFIRSTTIMEAPPINSTALL);
		mEditor.commit();
	}
	public boolean getTermsAccepted() {
		return mSharedpreference.getBoolean(ISTERMSACCEPTED, false);
	}

	public void setTermsAccepted(boolean ISTERMSACCEPTED) {
		mEditor.putBoolean(this.ISTERMSACCEPTED, ISTERMSACCEPTED);
		mEditor.commit();
	}
	/**
	 * @param cntxt	- get the context
	 */
	public void clear(Context cntxt) {
		mEditor.putString(User_password, "");
		mEditor.clear();
		mEditor.commit();
	}

	public String getUser_password() {
		return mSharedpreference.getString(User_password, "");
	}

	public String getFilepath() {
		return Filepath;
	}

	public void setFilepath(String filepath) {
		Filepath = filepath;
	}

	public String getUser_email() {
		return mSharedpreference.getString(User_email, "");
	}

	public boolean getSPLASHBUTTON() {
		return mSharedpreference.getBoolean(SPLASHBUTTON, false);
	}

	public void setSPLASHBUTTON(boolean sPLASHBUTTON) {
		mEditor.putBoolean(SPLASHBUTTON, sPLASHBUTTON);
		mEditor.commit();
	}
	public void setAdViewed(boolean viewed) {
		mEditor.putBoolean(ADVIEWED, viewed);
		mEditor.commit();
	}
	public boolean getAdViewed() {
		return mSharedpreference.getBoolean(ADVIEWED, false);
	}
}
