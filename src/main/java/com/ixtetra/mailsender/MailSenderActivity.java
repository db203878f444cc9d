package com.ixtetra.mailsender;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import com.ixtetra.session.Session;

import java.io.File;

public class MailSenderActivity extends Activity {
	
    private static final String GMAIL_EMAIL_ID = "sender@mail.example";
    private static final String GMAIL_ACCOUNT_PASSWORD = "YOUR_ACCOUNT_PASSWORD";
    
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);          
            new MailSender().execute();
        }
        
        class MailSender extends AsyncTask<Void, Integer, Integer>{
        ProgressDialog pd = null;
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                pd = new ProgressDialog(MailSenderActivity.this);
                pd.setTitle("Uploading...");
                pd.setMessage("Uploading Audio.. Please wait...");
                pd.setCancelable(false);
                pd.show();
            }       
        
            @SuppressLint("SdCardPath")
			@Override
            protected Integer doInBackground(Void... params) {
                
                Mail m = new Mail(GMAIL_EMAIL_ID, GMAIL_ACCOUNT_PASSWORD);
                Session mail_session = new Session(MailSenderActivity.this);
				String mail = mail_session.getUser_email();
				m.setToAddresses(mail);
                m.setFromAddress(GMAIL_EMAIL_ID);
                m.setMailSubject("This is an email sent using Best Auto Call Recorder."+System.currentTimeMillis());
                m.setMailBody("Find the Best Auto Call Recorder Backup Files and Enjoy the experience with Best Auto Call Recorder...");
                try {
                    
                    File mFolder = new File(Environment.getExternalStorageDirectory(), "CallService");
                	File Zipname = new File(Environment.getExternalStorageDirectory(), "CallService.zip");
                	ZipUtility.zipDirectory(mFolder, Zipname);
                	String filePath = Zipname.getPath(); 
					m.addAttachment(filePath);
                    
                    if(m.send()) {
                        return 1;
                    } else {
                        return 2;
                    }
                } catch(Exception e) {
                    return 3;
                }
                
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                pd.dismiss();
                if(result==1){
                    Toast.makeText(MailSenderActivity.this, "Email was sent successfully.", Toast.LENGTH_LONG).show();
                }else if(result==2){
                    Toast.makeText(MailSenderActivity.this, "Email was not sent.", Toast.LENGTH_LONG).show();
                }else if(result==3){
                    Toast.makeText(MailSenderActivity.this, "There was a problem sending the email.", Toast.LENGTH_LONG).show();
                }
                finish();
            }           
                
        }
    
}
