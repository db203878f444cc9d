package com.ixtetra;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.ixtetra.session.Session;

@SuppressWarnings("deprecation")
public class Settings extends PreferenceActivity 
{

	/**
	 * These keys are also read elsewhere; ServiceStart and ShakeService both check
	 * PREF_RECORD_CALLS.
	 */
	public static final String PREF_RECORD_CALLS = "PREF_RECORD_CALLS";
	public static final String PREF_AUDIO_SOURCE = "AUDIO_SOURCE";
	public static final String PREF_AUDIO_FORMAT = "AUDIO_FORMAT";
	public static final String RECORD_INDICATOR = "RECORD_INDICATOR";
	public static final String NOTIFICATION_MSG = "NOTIFY_CALLS";
	public static final String SHAKE_SENSIT = "SHAKE";
	public static final String CHANGE_PASS = "PASS";
	public static final String MAIL_SEND = "SEND";

	SharedPreferences prefs;


	PreferenceScreen mCategory;
	CheckBoxPreference mCheckBoxPref, mCheckBoxAuto,mCheckboxPass,mCheckboxMail;
	AlertDialog alertdialog;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{

		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.userpreferences);
		mCategory = (PreferenceScreen) findPreference("category_foo");
		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		mCheckBoxAuto = (CheckBoxPreference)findPreference(PREF_RECORD_CALLS);
		mCheckboxPass = (CheckBoxPreference)findPreference(CHANGE_PASS);
		mCheckboxMail = (CheckBoxPreference)findPreference(MAIL_SEND);		
		mCheckBoxPref = (CheckBoxPreference)findPreference(SHAKE_SENSIT);


		// Inside these listeners, prefs still holds the value from before the change. So the first
		// branch runs when the box is being turned on.
		mCheckboxMail.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
		{

			public boolean onPreferenceChange(Preference preference,Object newValue) 
			{
				if (!prefs.getBoolean(Settings.MAIL_SEND, false)) 
				{
					mCheckboxMail.setChecked(false);
					final AlertDialog.Builder dialog = new AlertDialog.Builder(Settings.this);
					View view = getLayoutInflater().inflate(R.layout.settings, null);
					dialog.setView(view);
					dialog.setTitle("Mail option");
					
					final EditText email = (EditText)view.findViewById(R.id.editText1);
					Session session1=new Session(Settings.this);
					final String email_id;
					// The address field is prefilled only when a saved address exists.
					if(session1.getUser_email().length()>0)
					{
						email_id=session1.getUser_email();
						email.setText(email_id);
						email.setHint("Enter mail id ");
					}
					final RadioGroup group= (RadioGroup)view.findViewById(R.id.radioGroup1);
					final RadioButton daily= (RadioButton)view.findViewById(R.id.radio0);
					RadioButton weekly= (RadioButton)view.findViewById(R.id.radio1);
					RadioButton monthly= (RadioButton)view.findViewById(R.id.radio2);
					Button ok_btn = (Button)view.findViewById(R.id.submit_btn);
					
					ok_btn.setOnClickListener(new OnClickListener() {

						public void onClick(View v) {
							
							String user_email=email.getText().toString().trim();
							Session session=new Session(Settings.this);
							session.saveUser_email(user_email);
							
							// TimeService is started even if no option is checked. In that case
							// the subscription is left as it was and the dialog stays open.
							Intent mail_intent = new Intent(Settings.this, TimeService.class); 
							if(daily.isChecked())
							{
								session.setEmailSubscription("DAILY");
								alertdialog.dismiss();
								daily.setChecked(true);
							}
							else if(weekly.isChecked())
							{
								session.setEmailSubscription("WEEKLY");
								alertdialog.dismiss();
								daily.setChecked(true);
							}
							else if(monthly.isChecked())
							{
								session.setEmailSubscription("MONTHLY");
								alertdialog.dismiss();
								daily.setChecked(true);
							}
							startService(mail_intent);
						}
					});


					alertdialog = dialog.create();
					alertdialog.show();
				}
				else
				{
					mCheckboxMail.setChecked(true);	
					Session session=new Session(Settings.this);
					// "Uncheck" is the subscription value stored when mail is switched off, and
					// TimeService is stopped.
					session.setEmailSubscription("Uncheck");
					Toast.makeText(Settings.this, "your mail attachment stoped",Toast.LENGTH_SHORT).show();
					Intent mail_intent = new Intent(Settings.this, TimeService.class); 
					stopService(mail_intent);
				}
				return true;
			}
		});
		mCheckboxPass.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

			public boolean onPreferenceChange(Preference preference,Object newValue) 
			{
				if (!prefs.getBoolean(Settings.CHANGE_PASS, false)) 
				{
					mCheckboxPass.setChecked(false);
					final AlertDialog.Builder dialog = new AlertDialog.Builder(Settings.this);
					View view = getLayoutInflater().inflate(R.layout.pwd, null);
					dialog.setView(view);
					dialog.setTitle("Change password ");

					
					final EditText old_pwd = (EditText)view.findViewById(R.id.pwd_edit);
					// The ids cross over here: old_pwd reads R.id.pwd_edit and new_pwd reads
					// R.id.old_pwd.
					final EditText new_pwd = (EditText)view.findViewById(R.id.old_pwd);
					
					Button ok_btn = (Button)view.findViewById(R.id.pwd_submit);
					ok_btn.setOnClickListener(new OnClickListener() {
						
						// The saved password is read once, when the dialog's button listener is
						// created, not on each click.
						Session pwd_session=new Session(Settings.this);
						String pwd=pwd_session.getUser_password();
						public void onClick(View v) {
							String pwd_old=old_pwd.getText().toString().trim();
							String pwd_new=new_pwd.getText().toString().trim();
							
							// These length checks use the trimmed text, so input of only spaces
							// counts as empty.
							if(pwd_old.length()<=0)
							{
								old_pwd.setError("Enter the old password");
	
							}
							else if(pwd_new.length()<=0)
							{
								new_pwd.setError("Enter the  new password");
	
							}
								
							else if(!pwd_old.equals(pwd))
							{
								Toast.makeText(Settings.this, "old password doesn't match", Toast.LENGTH_LONG).show();
							}
							else 
							{
								pwd_session.saveUser_password(pwd_new);
								Toast.makeText(Settings.this, "password changed successfully", Toast.LENGTH_LONG).show();
								alertdialog.dismiss();
								mCheckboxPass.setChecked(false);
							}
						}
					});
					
					alertdialog = dialog.create();
					alertdialog.show();
				}
				else
				{
					mCheckboxPass.setChecked(true);	
			
				}
				return true;
			}
		});

		// Automatic recording and shake recording are kept opposite. Turning one on unchecks the
		// other, and turning it off checks the other. This matches ShakeService, which acts only
		// while automatic recording is off.
		mCheckBoxAuto.setOnPreferenceChangeListener(new OnPreferenceChangeListener() 
		{
			public boolean onPreferenceChange(Preference preference,
					Object newValue) {
				if (!prefs.getBoolean(Settings.PREF_RECORD_CALLS,true))
				{
					mCheckBoxPref.setChecked(false);
				}
				else
				{
					mCheckBoxPref.setChecked(true);	
				}
				return true;
			}
		});

		mCheckBoxPref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() 
		{
			public boolean onPreferenceChange(Preference preference,
					Object newValue) {
				if (!prefs.getBoolean(Settings.SHAKE_SENSIT,false))
				{
					mCheckBoxAuto.setChecked(false);
				}
				else
				{
					mCheckBoxAuto.setChecked(true);	
				}
				return true;
			}
		});
	}
}
