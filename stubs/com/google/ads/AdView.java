// Stand-in for the ad SDK's banner (ads are not rebuilt here): a plain box with the word "Ad".
// loadAd reports onReceiveAd after the current message; a tap reports onPresentScreen and then,
// as the ad's screen closes, onDismissScreen.
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AdView extends RelativeLayout implements Ad {
	private AdListener listener;

	public AdView(Activity activity, AdSize size, String adUnitId) {
		super(activity);
		TextView word = new TextView(activity);
		word.setText("Ad");
		word.setTextColor(Color.BLACK);
		word.setBackgroundColor(Color.rgb(255, 213, 79));
		word.setGravity(Gravity.CENTER);
		float density = getResources().getDisplayMetrics().density;
		addView(word, new LayoutParams((int) (size.width * density), (int) (size.height * density)));
		word.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onPresentScreen(AdView.this);
					listener.onDismissScreen(AdView.this);
				}
			}
		});
	}

	public void setAdListener(AdListener adListener) {
		listener = adListener;
	}

	/**
	 * The request is ignored and every load succeeds, unlike the SDK, which fetches over the
	 * network and may report onFailedToReceiveAd.
	 */
	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onReceiveAd(AdView.this);
				}
			}
		});
	}
}
