/*
 * Sets up the launcher's tab row and records whether the launch came from a link. Each tab click
 * builds a new screen fragment, so a screen keeps no state across tab switches. The click also
 * swaps the two tab colours. The link id and the "if" flag go into the "deeplink" preferences
 * before the first screen is created, so that screen can read them.
 */
package com.nb.filmhall;

import android.app.Activity;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * The launcher. A tab row switches between the films and the TV series screens, one fragment at
 * a time. Opened from a link, it stores the link's id in the "deeplink" preferences that both
 * screens read when their catalogue arrives.
 */
public class MainActivity extends FragmentActivity {
	
	private TextView tab_films;
	private TextView tab_tvseries;
	
	/**
	 * Backed by the private "deeplink" preferences file, which keeps two keys: "deeplink" holds
	 * the id and "if" holds "1" or "0".
	 */
	private SharedPreferences deeplink;
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.main);
		initialize(_savedInstanceState);
		initializeLogic(_savedInstanceState);
	}
	
	private void initialize(Bundle _savedInstanceState) {
		tab_films = findViewById(R.id.tab_films);
		tab_tvseries = findViewById(R.id.tab_tvseries);
		deeplink = getSharedPreferences("deeplink", Activity.MODE_PRIVATE);
		
		tab_films.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// Clicking the tab that is already showing still replaces it with a fresh
				// fragment.
				_showTab(new AllFragmentActivity(), tab_films, tab_tvseries);
			}
		});
		
		tab_tvseries.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				_showTab(new TvSeriesFragmentActivity(), tab_tvseries, tab_films);
			}
		});
	}
	
	private void initializeLogic(Bundle _savedInstanceState) {
		// A link such as https://media.example/films/<id> narrows both screens to that id.
		final Uri _link = getIntent().getData();
		if (_link != null && _link.getLastPathSegment() != null) {
			deeplink.edit().putString("deeplink", _link.getLastPathSegment()).putString("if", "1").apply();
		}
		else {
			// The id from an earlier link launch stays stored. Only the flag is reset, so readers
			// have to check "if" before they use the id.
			deeplink.edit().putString("if", "0").apply();
		}
		// After a restart the fragment manager puts back the screen that was showing.
		if (_savedInstanceState == null) {
			_showTab(new AllFragmentActivity(), tab_films, tab_tvseries);
		}
	}
	
	public void _showTab(final Fragment _screen, final TextView _selected, final TextView _other) {
		// commit() schedules the transaction and does not run it at once. Code that looks for the
		// new fragment straight after a click has to let the main looper run first.
		getSupportFragmentManager().beginTransaction().replace(R.id.container, _screen).commit();
		_selected.setBackgroundColor(0xFF37474F);
		_other.setBackgroundColor(0xFF212121);
	}
}
