/*
 * Fills the series detail screen from the starting intent's "name", "storyline" and "image"
 * extras, and has Glide load the image URL scaled to fit.
 */
package com.nb.filmhall;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * Shows the series handed over by the TV series screen: image, name and storyline.
 */
public class TvseriesInfoActivity extends Activity {
	
	private ImageView image;
	private TextView name;
	private TextView storyline;
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.tvseries_info);
		initialize(_savedInstanceState);
		initializeLogic();
	}
	
	private void initialize(Bundle _savedInstanceState) {
		image = findViewById(R.id.image);
		name = findViewById(R.id.name);
		storyline = findViewById(R.id.storyline);
	}
	
	private void initializeLogic() {
		// A missing extra gives null, which leaves the text view empty.
		name.setText(getIntent().getStringExtra("name"));
		storyline.setText(getIntent().getStringExtra("storyline"));
		Glide.with(this).load(getIntent().getStringExtra("image")).fitCenter().into(image);
	}
}
