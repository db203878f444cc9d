package com.ixtetra;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtetra.session.Session;

public class terms_conditions extends Activity {
Button b;
CheckBox conditions;
TextView terms;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
super.onCreate(savedInstanceState);
setContentView(R.layout.terms_conditions);
conditions=(CheckBox)findViewById(R.id.checkBox1);
terms=(TextView)findViewById(R.id.textView1);
b=(Button)findViewById(R.id.button1);

LinearLayout layout = (LinearLayout)findViewById(R.id.layoutTxt);


b.setOnClickListener(new Button.OnClickListener() {
	@Override
	public void onClick(View v) {
		Toast.makeText(terms_conditions.this, "Accept the terms and conditions", Toast.LENGTH_LONG).show();

	}
});

conditions
.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	@Override
	public void onCheckedChanged(CompoundButton buttonView,
	boolean isChecked) {

		if (conditions.isChecked()) {

			b.setOnClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(View v) {
					new PasswordActivity();
				}                    
			});


		}else{
			b.setOnClickListener(new Button.OnClickListener()              {
				@Override
				public void onClick(View v) {
					Toast.makeText(getApplicationContext(), "accecpt terms and conditions", Toast.LENGTH_SHORT).show();
				}                    
			});   
		}

	}



});


	}
@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
private class PasswordActivity {
	Session session;
	AlertDialog alertdialog;
	public PasswordActivity() {
		session=new Session(terms_conditions.this);

		AlertDialog.Builder dialog = new AlertDialog.Builder(terms_conditions.this);

		LayoutInflater inflater = getLayoutInflater();

		final View view =inflater.inflate(R.layout.activity_pwd, null);
		dialog.setView(view);
		dialog.setTitle("Create Security Password");
		dialog.setCancelable(false);
		final EditText passwordEdit = (EditText) view.findViewById(R.id.pwd_edit);
		TextView verify = (TextView) view.findViewById(R.id.pwd_txt);

		verify.setText("Set your password");
		Button ok_btn = (Button) view.findViewById(R.id.pwd_submit);
		Button cancel_btn = (Button) view.findViewById(R.id.pwd_cancel);

		cancel_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				PasswordActivity.this.session.setFirstTimeAppInstall(true);
				alertdialog.dismiss();
				Session session= new Session(terms_conditions.this);
				session.setTermsAccepted(true);
				Intent i = new Intent(terms_conditions.this, TabAct.class);
				startActivity(i);
                finish();
			}
		});
		ok_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String password = passwordEdit.getText().toString().trim();
				Session pwd_session = new Session(terms_conditions.this);
				
				if(password.length() > 0){
					pwd_session.saveUser_password(password);
					PasswordActivity.this.session.setFirstTimeAppInstall(true);
					PasswordActivity.this.session.setSPLASHBUTTON(true);
					Session session= new Session(terms_conditions.this);
					session.setTermsAccepted(true);
					Intent i = new Intent(terms_conditions.this, TabAct.class);
					startActivity(i);
	                finish();
					alertdialog.dismiss();
				}
				else{
					passwordEdit.setError("Enter the password");
				}
				
			}
		});

		alertdialog=dialog.create();
		alertdialog.show();

	}
}
}
