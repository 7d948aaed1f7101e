/*
 * Fills a detail screen from the string extras of the intent that started it. Text fields are set
 * once in onCreate, three of them behind a fixed label, and Glide loads the banner URL into the
 * image view, scaled to fit.
 */
package com.nb.filmhall;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * Shows the film handed over by the films screen: banner, title, rating, duration, year and
 * storyline.
 */
public class FilmsInfoActivity extends Activity {
	
	private ImageView banner;
	private TextView title;
	private TextView rating;
	private TextView duration;
	private TextView year;
	private TextView storyline;
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.films_info);
		// Runs after initialize, because initializeLogic writes into the views that initialize
		// finds.
		initialize(_savedInstanceState);
		initializeLogic();
	}
	
	private void initialize(Bundle _savedInstanceState) {
		banner = findViewById(R.id.banner);
		title = findViewById(R.id.title);
		rating = findViewById(R.id.rating);
		duration = findViewById(R.id.duration);
		year = findViewById(R.id.year);
		storyline = findViewById(R.id.storyline);
	}
	
	private void initializeLogic() {
		title.setText(getIntent().getStringExtra("title"));
		// getStringExtra gives null for a missing key, and string concatenation then shows
		// "Rating: null". The same happens for duration and year.
		rating.setText("Rating: " + getIntent().getStringExtra("rating"));
		duration.setText("Duration: " + getIntent().getStringExtra("duration"));
		year.setText("Year: " + getIntent().getStringExtra("year"));
		storyline.setText(getIntent().getStringExtra("storyline"));
		Glide.with(this).load(getIntent().getStringExtra("banner")).fitCenter().into(banner);
	}
}
