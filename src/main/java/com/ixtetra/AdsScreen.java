package com.ixtetra;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtetra.session.Session;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

/**
 * Trial activation screen: shows a banner and, once the ad's full screen is dismissed, sets the
 * first-install flag and opens terms_conditions.
 */
public class AdsScreen extends Activity {
	static AdView adView;
	
	TextView click;

	private Session session;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adscreen);

		session = new Session(this);

		// finish() does not return early, so the rest of onCreate still runs and builds the ad
		// even when offline.
		if(!isOnline(this)){
			Toast.makeText(this,"You need internet connection to activate the trial app",Toast.LENGTH_LONG).show();
			session.setFirstTimeAppInstall(false);
			AdsScreen.this.finish();
		}

		click =(TextView)findViewById(R.id.clickTxt);

		//Ad
		adView=new AdView(this, AdSize.BANNER, com.android.vending.billing.appproperty.AppProperties.UNIT_ID);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);

		RelativeLayout rl =(RelativeLayout)findViewById(R.id.advertisement);
		rl.addView(adView,params);

		rl.invalidate();

		AdRequest re=new AdRequest();
		adView.loadAd(re);

		adView.setAdListener(new AdListener() {

			@Override
			public void onReceiveAd(Ad ad) {
				click.setVisibility(View.VISIBLE);
				click.setText("Please click on the ad atleast once to activate the free trial pack.");

			}

			@Override
			public void onPresentScreen(Ad ad) {
			}

			@Override
			public void onLeaveApplication(Ad ad) {
			}

			@Override
			public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
			}

			// This is the only listener callback that sets the flag and leaves this screen;
			// receive, fail and leave do not.
			@Override
			public void onDismissScreen(Ad ad) {
				session.setFirstTimeAppInstall(true);
				click.setVisibility(View.GONE);
				adView.setVisibility(View.GONE);
				
				Intent terms_intent=new Intent(AdsScreen.this,terms_conditions.class);
				startActivity(terms_intent);
				AdsScreen.this.finish();
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * True if any network reports CONNECTED; false when the service is null, the list is null, or
	 * nothing is connected.
	 */
	public static final boolean isOnline(Context context) {
		ConnectivityManager cm =(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo[] ni = cm.getAllNetworkInfo();
			if (ni != null) {
				for (int i = 0; i < ni.length; i++) {
					if (ni[i].getState() == NetworkInfo.State.CONNECTED)
						return true;
				}
			}
		}
		return false;
	}

	/**
	 * Constructing an instance shows a non-cancelable dialog at once; both buttons set the install
	 * flag and go to terms_conditions, but only OK saves a password.
	 */
	private class PasswordActivity
	{
		AlertDialog alertdialog;
		public PasswordActivity() {
			AlertDialog.Builder dialog=new AlertDialog.Builder(AdsScreen.this);
			View view=getLayoutInflater().inflate(R.layout.activity_pwd, null);
			dialog.setView(view);
			dialog.setTitle("Create Security Password");
			dialog.setCancelable(false);
			final EditText passwordEdit=(EditText)view.findViewById(R.id.pwd_edit);
			TextView title=(TextView)view.findViewById(R.id.pwd_txt);
			title.setText("Set your password");
			Button ok_btn=(Button)view.findViewById(R.id.pwd_submit);
			Button cancel_btn=(Button)view.findViewById(R.id.pwd_cancel);

			cancel_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					session.setFirstTimeAppInstall(true);
					alertdialog.dismiss();
					Intent terms_intent=new Intent(AdsScreen.this,terms_conditions.class);
					startActivity(terms_intent);
					AdsScreen.this.finish();
				}
			});

			ok_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String password=passwordEdit.getText().toString().trim();
					Session pwd_session=new Session(AdsScreen.this);
					// The length test is on the trimmed text, which is what gets saved.
					if(password.length()<=0){
						passwordEdit.setError("Enter the password");
					}else{
						pwd_session.saveUser_password(password);
						session.setFirstTimeAppInstall(true);
						session.setSPLASHBUTTON(true);

						Intent terms_intent=new Intent(AdsScreen.this,terms_conditions.class);
						startActivity(terms_intent);
						AdsScreen.this.finish();

						alertdialog.dismiss();
					}
				}
			});
			alertdialog=dialog.create();
			alertdialog.show();
		}

	}

}
