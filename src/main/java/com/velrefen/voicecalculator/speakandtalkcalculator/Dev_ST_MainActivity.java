/*
 * Home screen with five image buttons. Two open the standard and voice calculator screens. One
 * shares a plain-text recommendation through a chooser, one opens this app's store page, and one
 * opens a store developer page. Each click handler builds its intent and starts it, and no state
 * is kept between clicks.
 */
package com.velrefen.voicecalculator.speakandtalkcalculator;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

public class Dev_ST_MainActivity extends Activity {

	ImageView normal,voice,share,rateus,moreapps;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dev_st_activity_main);

		
		normal =  (ImageView) findViewById(R.id.normal_cal);
		voice = (ImageView) findViewById(R.id.voice_cal);
		
		share = (ImageView) findViewById(R.id.share);
		rateus = (ImageView) findViewById(R.id.rateus);
		
		moreapps = (ImageView) findViewById(R.id.more);
		
		normal.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				// Starting the activity puts the calculator screen on top of this one, so Back
				// returns here.
				Intent i_normal  = new Intent(Dev_ST_MainActivity.this,Dev_ST_NormalActivity.class);
				startActivity(i_normal);
			}
		});
		
		voice.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				Intent i_voice  = new Intent(Dev_ST_MainActivity.this,Dev_ST_VoiceActivity.class);
				startActivity(i_voice);
			}
		});
		
		share.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				try {
					Intent i = new Intent(Intent.ACTION_SEND);
					i.setType("text/plain");
					i.putExtra(Intent.EXTRA_SUBJECT,"My application name");
					
					// The shared text is a fixed line followed by the share1 string resource and
					// this app's package name.
					String sAux = "\nLet me recommend you this application\n\n";
					sAux = sAux + getString(R.string.share1)+getPackageName();
					i.putExtra(Intent.EXTRA_TEXT, sAux);
					// Any exception thrown while building or starting the share chooser is caught
					// and ignored, so the screen stays as it was.
					startActivity(Intent.createChooser(i, "choose one"));
				} catch (Exception e) {
				}
				
			}
		});
		
		rateus.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				// The market: scheme needs an installed app that handles it. When none does,
				// ActivityNotFoundException leads to a view intent built from share1 plus the
				// package name instead.
				Uri uri = Uri.parse("market://details?id=" + getPackageName());
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
				try {
					startActivity(goToMarket);
				} catch (ActivityNotFoundException anfe) {
					startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse(getString(R.string.share1) + getPackageName())));
				}
			
			}
		});
		
		moreapps.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try {
				    startActivity(new Intent(Intent.ACTION_VIEW, 
				              Uri.parse("https://play.google.com/store/apps/developer?id=")));
				  } catch (ActivityNotFoundException anfe) {
				   startActivity(new Intent(Intent.ACTION_VIEW, 
				     Uri.parse("https://play.google.com/store/apps/developer?id=")));
				  }
			
			}
		});
		
	}

	

}
