/*
 * Fetches the film list with one GET request, reverses it, saves it as a JSON snapshot and shows
 * it in a grid. If a stored deep-link flag is "1", the grid is then narrowed to the film whose id
 * matches. A search box and six language chips filter by reparsing that snapshot, so filters never
 * stack: each keystroke or chip replaces the previous result. Tapping a cell copies that entry's
 * fields into an Intent and opens FilmsInfoActivity. A swipe refresh redraws from the snapshot and
 * stops its spinner two seconds later through a shared Timer. initialize must run before
 * initializeLogic, because the request started there needs the listener built in initialize.
 */
package com.nb.filmhall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Fragment that shows the film catalogue in a four-column grid. It supports a name search, six
 * language chips and deep-link narrowing to a single film. Every filter starts from the JSON
 * snapshot in catalogueJson.
 */
public class AllFragmentActivity extends Fragment {
	
	/**
	 * One Timer is shared by every refresh. Each swipe schedules another one-shot task on it.
	 * It is cancelled when the fragment is destroyed.
	 */
	private Timer _timer = new Timer();
	/**
	 * c is the current index and length the fixed pass count of every backward filter loop below.
	 * Both are doubles and are cast to int at each use. Each loop resets both before it starts, so
	 * no value carries over between filters.
	 */
	private double length = 0;
	private double c = 0;
	private String value = "";
	/**
	 * JSON of the full, reversed list from the last response, an empty list until then. Close,
	 * refresh, every chip and every keystroke reparse it, so a filter always starts from the
	 * whole catalogue.
	 */
	private String catalogueJson = "[]";
	/**
	 * Film id read from the deeplink preferences when the flag is "1". An entry is kept only if
	 * its id text equals this string exactly.
	 */
	private String deeplinkId = "";
	/**
	 * Value of the "if" key in the deeplink preferences, read again on every response. Only "1"
	 * turns on deep-link narrowing.
	 */
	private String deeplinkFlag = "";
	private String swipe = "";
	/**
	 * Entries the grid shows now. Each filter assigns a fresh list here and passes that same
	 * object to a new adapter, so a clicked grid position indexes the entry the user sees.
	 */
	private ArrayList<HashMap<String, Object>> listmap = new ArrayList<>();
	/**
	 * One Intent reused for every tap. Each tap puts the same set of keys, so values from an
	 * earlier film are overwritten rather than left behind.
	 */
	private Intent info = new Intent();
	
	private LinearLayout linear1;
	private LinearLayout linear2;
	private SwipeRefreshLayout swiperefreshlayout1;
	private LinearLayout shimmer;
	private LinearLayout linear37;
	private LinearLayout linear36;
	private HorizontalScrollView filter;
	private ImageView search;
	private EditText search_entry;
	private TextView textview1;
	private ImageView close;
	private LinearLayout linear28;
	private LinearLayout linear30;
	private LinearLayout linear31;
	private LinearLayout linear32;
	private LinearLayout linear33;
	private LinearLayout linear34;
	private LinearLayout linear39;
	private TextView textview2;
	private TextView textview3;
	private TextView textview4;
	private TextView textview5;
	private TextView textview6;
	private TextView textview10;
	private GridView gridview1;
	private LinearLayout linear3;
	private LinearLayout linear18;
	private LinearLayout linear14;
	private LinearLayout linear22;
	private ShimmerFrameLayout linear11;
	private ShimmerFrameLayout linear12;
	private ShimmerFrameLayout linear13;
	private ShimmerFrameLayout linear19;
	private ShimmerFrameLayout linear20;
	private ShimmerFrameLayout linear21;
	private ShimmerFrameLayout linear15;
	private ShimmerFrameLayout linear16;
	private ShimmerFrameLayout linear17;
	private ShimmerFrameLayout linear23;
	private ShimmerFrameLayout linear24;
	private ShimmerFrameLayout linear25;
	
	/**
	 * Client for the single catalogue request. It is built in initialize from the host activity
	 * and started in initializeLogic.
	 */
	private RequestNetwork allfilms;
	/**
	 * Private preferences file named deeplink. This class only reads its "if" and "deeplink" keys
	 * and never writes them.
	 */
	private SharedPreferences deeplink;
	/**
	 * Latest one-shot task that ends the refresh spinner. Each swipe replaces this reference with
	 * a new task.
	 */
	private TimerTask repeater;
	/**
	 * Built in initialize and passed to the request in initializeLogic, so initialize has to run
	 * first or the request would receive null.
	 */
	private RequestNetwork.RequestListener _allfilms_request_listener;
	
	@Override
	@NonNull
	public View onCreateView(@NonNull final LayoutInflater _inflater, @Nullable final ViewGroup _container, @Nullable final Bundle _savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View _view = _inflater.inflate(R.layout.all_fragment, _container, false);
		// View lookups and listeners come first, since initializeLogic uses both the found views
		// and the request listener.
		initialize(_savedInstanceState, _view);
		// Firebase is initialized with the fragment's context before the request starts in
		// initializeLogic.
		FirebaseApp.initializeApp(getContext());
		initializeLogic();
		return _view;
	}
	
	@Override
	public void onDestroy() {
		// A refresh task still pending would find no activity, so the Timer goes with the fragment.
		_timer.cancel();
		super.onDestroy();
	}
	
	private void initialize(Bundle _savedInstanceState, View _view) {
		linear1 = _view.findViewById(R.id.linear1);
		linear2 = _view.findViewById(R.id.linear2);
		swiperefreshlayout1 = _view.findViewById(R.id.swiperefreshlayout1);
		shimmer = _view.findViewById(R.id.shimmer);
		linear37 = _view.findViewById(R.id.linear37);
		linear36 = _view.findViewById(R.id.linear36);
		filter = _view.findViewById(R.id.filter);
		search = _view.findViewById(R.id.search);
		search_entry = _view.findViewById(R.id.search_entry);
		textview1 = _view.findViewById(R.id.textview1);
		close = _view.findViewById(R.id.close);
		linear28 = _view.findViewById(R.id.linear28);
		linear30 = _view.findViewById(R.id.linear30);
		linear31 = _view.findViewById(R.id.linear31);
		linear32 = _view.findViewById(R.id.linear32);
		linear33 = _view.findViewById(R.id.linear33);
		linear34 = _view.findViewById(R.id.linear34);
		linear39 = _view.findViewById(R.id.linear39);
		textview2 = _view.findViewById(R.id.textview2);
		textview3 = _view.findViewById(R.id.textview3);
		textview4 = _view.findViewById(R.id.textview4);
		textview5 = _view.findViewById(R.id.textview5);
		textview6 = _view.findViewById(R.id.textview6);
		textview10 = _view.findViewById(R.id.textview10);
		gridview1 = _view.findViewById(R.id.gridview1);
		linear3 = _view.findViewById(R.id.linear3);
		linear18 = _view.findViewById(R.id.linear18);
		linear14 = _view.findViewById(R.id.linear14);
		linear22 = _view.findViewById(R.id.linear22);
		linear11 = _view.findViewById(R.id.linear11);
		linear12 = _view.findViewById(R.id.linear12);
		linear13 = _view.findViewById(R.id.linear13);
		linear19 = _view.findViewById(R.id.linear19);
		linear20 = _view.findViewById(R.id.linear20);
		linear21 = _view.findViewById(R.id.linear21);
		linear15 = _view.findViewById(R.id.linear15);
		linear16 = _view.findViewById(R.id.linear16);
		linear17 = _view.findViewById(R.id.linear17);
		linear23 = _view.findViewById(R.id.linear23);
		linear24 = _view.findViewById(R.id.linear24);
		linear25 = _view.findViewById(R.id.linear25);
		// The cast requires the fragment's context to be its host Activity.
		allfilms = new RequestNetwork((Activity)getContext());
		deeplink = getContext().getSharedPreferences("deeplink", Activity.MODE_PRIVATE);
		
		// Tapping the bar, the search icon or the label each switches into search mode. The label
		// and icon hide, the entry, close button and chip row show, and the entry takes focus
		// before the keyboard is shown.
		linear2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				textview1.setVisibility(View.GONE);
				search_entry.setVisibility(View.VISIBLE);
				close.setVisibility(View.VISIBLE);
				search.setVisibility(View.GONE);
				filter.setVisibility(View.VISIBLE);
				search_entry.requestFocus();
				SketchwareUtil.showKeyboard(getContext().getApplicationContext());
			}
		});
		
		// Same switch into search mode as the bar's handler, with a different order but the same
		// end state.
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				textview1.setVisibility(View.GONE);
				search_entry.setVisibility(View.VISIBLE);
				filter.setVisibility(View.VISIBLE);
				close.setVisibility(View.VISIBLE);
				search.setVisibility(View.GONE);
				search_entry.requestFocus();
				SketchwareUtil.showKeyboard(getContext().getApplicationContext());
			}
		});
		
		search_entry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				
			}
		});
		
		// Filtering happens in onTextChanged. The other two callbacks do nothing.
		search_entry.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence _charSeq, int _start, int _before, int _count) {
				String _charSeq_string = _charSeq.toString();
				// Each keystroke filters the whole catalogue in catalogueJson again, so deleting
				// characters brings entries back. Like a chip, it discards the result of a chip.
				listmap = new Gson().fromJson(catalogueJson, new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
				// An empty catalogue skips both the loop and setAdapter, so the grid keeps
				// whatever it showed.
				if (listmap.size() != 0) {
					// Walk the list from the end so removals don't shift entries still to be checked
					c = listmap.size() - 1;
					length = listmap.size();
					// length is taken before any removal, so the loop runs once per original
					// entry. With three entries, c goes 2, 1, 0, and removing index 2 leaves
					// indices 1 and 0 where they were.
					for(int _repeat14 = 0; _repeat14 < (int)(length); _repeat14++) {
						// The match is case-insensitive and by substring. The query "TRAIN" keeps
						// "Night Train", and an empty query matches every name and keeps the whole
						// list.
						if (!listmap.get((int)c).get("name").toString().toLowerCase().contains(_charSeq_string.toLowerCase())) {
							// The int cast selects List.remove(int index). A double would be boxed
							// to Double and passed to remove(Object), which finds no equal element
							// and removes nothing.
							listmap.remove((int)(c));
						}
						c--;
					}
					gridview1.setAdapter(new Gridview1Adapter(listmap));
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence _charSeq, int _start, int _count, int _after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable _param1) {
				
			}
		});
		
		textview1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				textview1.setVisibility(View.GONE);
				search_entry.setVisibility(View.VISIBLE);
				close.setVisibility(View.VISIBLE);
				search.setVisibility(View.GONE);
				filter.setVisibility(View.VISIBLE);
				search_entry.requestFocus();
				SketchwareUtil.showKeyboard(getContext().getApplicationContext());
			}
		});
		
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// Closing restores the full list from catalogueJson before the entry is cleared and
				// the chip backgrounds are reset.
				listmap = new Gson().fromJson(catalogueJson, new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
				gridview1.setAdapter(new Gridview1Adapter(listmap));
				// Leaving search mode reverses the switch made by the bar, icon and label
				// handlers.
				close.setVisibility(View.GONE);
				search_entry.setVisibility(View.GONE);
				filter.setVisibility(View.GONE);
				textview1.setVisibility(View.VISIBLE);
				search.setVisibility(View.VISIBLE);
				// setText("") fires onTextChanged. With an empty query that keeps every entry and
				// sets the full list once more, so the grid ends on the whole catalogue.
				search_entry.setText("");
				SketchwareUtil.hideKeyboard(getContext().getApplicationContext());
				// setBackgroundColor replaces the rounded chip drawables with a flat color. After
				// close the chips stay square until a chip handler sets rounded drawables again.
				linear30.setBackgroundColor(0xFF37474F);
				linear39.setBackgroundColor(0xFF37474F);
				linear31.setBackgroundColor(0xFF37474F);
				linear32.setBackgroundColor(0xFF37474F);
				linear33.setBackgroundColor(0xFF37474F);
				linear34.setBackgroundColor(0xFF37474F);
			}
		});
		
		linear34.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				
			}
		});
		
		// English chip: keeps entries whose "filter" text contains "english", ignoring case, then
		// highlights linear30.
		textview2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// Starting from catalogueJson means the chip ignores any search text. It also
				// discards the result of another chip.
				listmap = new Gson().fromJson(catalogueJson, new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
				// Same backward removal as the search loop, but with no empty check. With an empty
				// list length is 0, so the loop does not run.
				c = listmap.size() - 1;
				length = listmap.size();
				for(int _repeat28 = 0; _repeat28 < (int)(length); _repeat28++) {
					// Substring test, so a filter value such as "English, Hindi" is kept by both
					// the English and the Hindi chip.
					if (!listmap.get((int)c).get("filter").toString().toLowerCase().contains("english".toLowerCase())) {
						listmap.remove((int)(c));
					}
					c--;
				}
				gridview1.setAdapter(new Gridview1Adapter(listmap));
				// Each background is an anonymous GradientDrawable whose getIns sets the corner
				// radius and fill color and returns itself, so it can be built in one expression.
				// The chosen chip gets 0xFF616161 and the other five get 0xFF37474F, all with
				// radius 19.
				linear30.setBackground(new GradientDrawable() 
				{
					public GradientDrawable getIns(int _round, int _color) 
					{
						setCornerRadius(_round);
						setColor(_color);
						return this;
					}
				}.getIns((int)19, (int)0xFF616161));
				linear31.setBackground(new GradientDrawable() 
				{
					public GradientDrawable getIns(int _round, int _color) 
					{
						setCornerRadius(_round);
						setColor(_color);
						return this;
					}
				}.getIns((int)19, (int)0xFF37474F));
				linear32.setBackground(new GradientDrawable() 
				{
					public GradientDrawable getIns(int _round, int _color) 
					{
						setCornerRadius(_round);
						setColor(_color);
						return this;
					}
				}.getIns((int)19, (int)0xFF37474F));
				linear33.setBackground(new GradientDrawable() 
				{
					public GradientDrawable getIns(int _round, int _color) 
					{
						setCornerRadius(_round);
						setColor(_color);
						return this;
					}
				}.getIns((int)19, (int)0xFF37474F));
				linear34.setBackground(new GradientDrawable() 
				{
					public GradientDrawable getIns(int _round, int _color) 
					{
						setCornerRadius(_round);
						setColor(_color);
						return this;
					}
				}.getIns((int)19, (int)0xFF37474F));
				linear39.setBackground(new GradientDrawable() 
				{
					public GradientDrawable getIns(int _round, int _color) 
					{
						setCornerRadius(_round);
						setColor(_color);
						return this;
					}
				}.getIns((int)19, (int)0xFF37474F));
			}
		});
		
		// Hindi chip: same steps, matching "hindi" and highlighting linear31.
		textview3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				listmap = new Gson().fromJson(catalogueJson, new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
				c = listmap.size() - 1;
				length = listmap.size();
				for(int _repeat18 = 0; _repeat18 < (int)(length); _repeat18++) {
					if (!listmap.get((int)c).get("filter").toString().toLowerCase().contains("hindi".toLowerCase())) {
						listmap.remove((int)(c));
					}
					c--;
				}
				gridview1.setAdapter(new Gridview1Adapter(listmap));
				linear30.setBackground(new GradientDrawable() 
				{
					public GradientDrawable getIns(int _round, int _color) 
					{
						setCornerRadius(_round);
						setColor(_color);
						return this;
					}
				}.getIns((int)19, (int)0xFF37474F));
				linear31.setBackground(new GradientDrawable() 
				{
					public GradientDrawable getIns(int _round, int _color) 
					{
						setCornerRadius(_round);
						setColor(_color);
						return this;
					}
				}.getIns((int)19, (int)0xFF616161));
				linear32.setBackground(new GradientDrawable() 
				{
					public GradientDrawable getIns(int _round, int _color) 
					{
						setCornerRadius(_round);
						setColor(_color);
						return this;
					}
				}.getIns((int)19, (int)0xFF37474F));
				linear33.setBackground(new GradientDrawable() 
				{
					public GradientDrawable getIns(int _round, int _color) 
					{
						setCornerRadius(_round);
						setColor(_color);
						return this;
					}
				}.getIns((int)19, (int)0xFF37474F));
				linear34.setBackground(new GradientDrawable() 
				{
					public GradientDrawable getIns(int _round, int _color) 
					{
						setCornerRadius(_round);
						setColor(_color);
						return this;
					}
				}.getIns((int)19, (int)0xFF37474F));
				linear39.setBackground(new GradientDrawable() 
				{
					public GradientDrawable getIns(int _round, int _color) 
					{
						setCornerRadius(_round);
						setColor(_color);
						return this;
					}
				}.getIns((int)19, (int)0xFF37474F));
			}
		});
		
		// Chip matching "theligu" as written, highlighting linear32. Only entries whose filter
		// text contains that exact spelling, ignoring case, are kept.
		textview4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				listmap = new Gson().fromJson(catalogueJson, new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
				c = listmap.size() - 1;
				length = listmap.size();
				for(int _repeat10 = 0; _repeat10 < (int)(length); _repeat10++) {
					if (!listmap.get((int)c).get("filter").toString().toLowerCase().contains("theligu".toLowerCase())) {
						listmap.remove((int)(c));
					}
					c--;
				}
				gridview1.setAdapter(new Gridview1Adapter(listmap));
				linear30.setBackground(new GradientDrawable() 
				{
					public GradientDrawable getIns(int _round, int _color) 
					{
						setCornerRadius(_round);
						setColor(_color);
						return this;
					}
				}.getIns((int)19, (int)0xFF37474F));
				linear31.setBackground(new GradientDrawable() 
				{
					public GradientDrawable getIns(int _round, int _color) 
					{
						setCornerRadius(_round);
						setColor(_color);
						return this;
					}
				}.getIns((int)19, (int)0xFF37474F));
				linear32.setBackground(new GradientDrawable() 
				{
					public GradientDrawable getIns(int _round, int _color) 
					{
						setCornerRadius(_round);
						setColor(_color);
						return this;
					}
				}.getIns((int)19, (int)0xFF616161));
				linear33.setBackground(new GradientDrawable() 
				{
					public GradientDrawable getIns(int _round, int _color) 
					{
						setCornerRadius(_round);
						setColor(_color);
						return this;
					}
				}.getIns((int)19, (int)0xFF37474F));
				linear34.setBackground(new GradientDrawable() 
				{
					public GradientDrawable getIns(int _round, int _color) 
					{
						setCornerRadius(_round);
						setColor(_color);
						return this;
					}
				}.getIns((int)19, (int)0xFF37474F));
				linear39.setBackground(new GradientDrawable() 
				{
					public GradientDrawable getIns(int _round, int _color) 
					{
						setCornerRadius(_round);
						setColor(_color);
						return this;
					}
				}.getIns((int)19, (int)0xFF37474F));
			}
		});
		
		// Korean chip: same steps, matching "korean" and highlighting linear33.
		textview5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				listmap = new Gson().fromJson(catalogueJson, new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
				c = listmap.size() - 1;
				length = listmap.size();
				for(int _repeat19 = 0; _repeat19 < (int)(length); _repeat19++) {
					if (!listmap.get((int)c).get("filter").toString().toLowerCase().contains("korean".toLowerCase())) {
						listmap.remove((int)(c));
					}
					c--;
				}
				gridview1.setAdapter(new Gridview1Adapter(listmap));
				linear30.setBackground(new GradientDrawable() 
				{
					public GradientDrawable getIns(int _round, int _color) 
					{
						setCornerRadius(_round);
						setColor(_color);
						return this;
					}
				}.getIns((int)19, (int)0xFF37474F));
				linear31.setBackground(new GradientDrawable() 
				{
					public GradientDrawable getIns(int _round, int _color) 
					{
						setCornerRadius(_round);
						setColor(_color);
						return this;
					}
				}.getIns((int)19, (int)0xFF37474F));
				linear32.setBackground(new GradientDrawable() 
				{
					public GradientDrawable getIns(int _round, int _color) 
					{
						setCornerRadius(_round);
						setColor(_color);
						return this;
					}
				}.getIns((int)19, (int)0xFF37474F));
				linear33.setBackground(new GradientDrawable() 
				{
					public GradientDrawable getIns(int _round, int _color) 
					{
						setCornerRadius(_round);
						setColor(_color);
						return this;
					}
				}.getIns((int)19, (int)0xFF616161));
				linear34.setBackground(new GradientDrawable() 
				{
					public GradientDrawable getIns(int _round, int _color) 
					{
						setCornerRadius(_round);
						setColor(_color);
						return this;
					}
				}.getIns((int)19, (int)0xFF37474F));
				linear39.setBackground(new GradientDrawable() 
				{
					public GradientDrawable getIns(int _round, int _color) 
					{
						setCornerRadius(_round);
						setColor(_color);
						return this;
					}
				}.getIns((int)19, (int)0xFF37474F));
			}
		});
		
		// Tamil chip: same steps, matching "tamil" and highlighting linear34.
		textview6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				listmap = new Gson().fromJson(catalogueJson, new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
				c = listmap.size() - 1;
				length = listmap.size();
				for(int _repeat23 = 0; _repeat23 < (int)(length); _repeat23++) {
					if (!listmap.get((int)c).get("filter").toString().toLowerCase().contains("tamil".toLowerCase())) {
						listmap.remove((int)(c));
					}
					c--;
				}
				gridview1.setAdapter(new Gridview1Adapter(listmap));
				linear30.setBackground(new GradientDrawable() 
				{
					public GradientDrawable getIns(int _round, int _color) 
					{
						setCornerRadius(_round);
						setColor(_color);
						return this;
					}
				}.getIns((int)19, (int)0xFF37474F));
				linear31.setBackground(new GradientDrawable() 
				{
					public GradientDrawable getIns(int _round, int _color) 
					{
						setCornerRadius(_round);
						setColor(_color);
						return this;
					}
				}.getIns((int)19, (int)0xFF37474F));
				linear32.setBackground(new GradientDrawable() 
				{
					public GradientDrawable getIns(int _round, int _color) 
					{
						setCornerRadius(_round);
						setColor(_color);
						return this;
					}
				}.getIns((int)19, (int)0xFF37474F));
				linear33.setBackground(new GradientDrawable() 
				{
					public GradientDrawable getIns(int _round, int _color) 
					{
						setCornerRadius(_round);
						setColor(_color);
						return this;
					}
				}.getIns((int)19, (int)0xFF37474F));
				linear34.setBackground(new GradientDrawable() 
				{
					public GradientDrawable getIns(int _round, int _color) 
					{
						setCornerRadius(_round);
						setColor(_color);
						return this;
					}
				}.getIns((int)19, (int)0xFF616161));
				linear39.setBackground(new GradientDrawable() 
				{
					public GradientDrawable getIns(int _round, int _color) 
					{
						setCornerRadius(_round);
						setColor(_color);
						return this;
					}
				}.getIns((int)19, (int)0xFF37474F));
			}
		});
		
		// Chip matching "other", highlighting linear39. Because this is a substring test, any
		// filter text with "other" anywhere in it is kept.
		textview10.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				listmap = new Gson().fromJson(catalogueJson, new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
				c = listmap.size() - 1;
				length = listmap.size();
				for(int _repeat27 = 0; _repeat27 < (int)(length); _repeat27++) {
					if (!listmap.get((int)c).get("filter").toString().toLowerCase().contains("other".toLowerCase())) {
						listmap.remove((int)(c));
					}
					c--;
				}
				gridview1.setAdapter(new Gridview1Adapter(listmap));
				linear30.setBackground(new GradientDrawable() 
				{
					public GradientDrawable getIns(int _round, int _color) 
					{
						setCornerRadius(_round);
						setColor(_color);
						return this;
					}
				}.getIns((int)19, (int)0xFF37474F));
				linear31.setBackground(new GradientDrawable() 
				{
					public GradientDrawable getIns(int _round, int _color) 
					{
						setCornerRadius(_round);
						setColor(_color);
						return this;
					}
				}.getIns((int)19, (int)0xFF37474F));
				linear32.setBackground(new GradientDrawable() 
				{
					public GradientDrawable getIns(int _round, int _color) 
					{
						setCornerRadius(_round);
						setColor(_color);
						return this;
					}
				}.getIns((int)19, (int)0xFF37474F));
				linear33.setBackground(new GradientDrawable() 
				{
					public GradientDrawable getIns(int _round, int _color) 
					{
						setCornerRadius(_round);
						setColor(_color);
						return this;
					}
				}.getIns((int)19, (int)0xFF37474F));
				linear34.setBackground(new GradientDrawable() 
				{
					public GradientDrawable getIns(int _round, int _color) 
					{
						setCornerRadius(_round);
						setColor(_color);
						return this;
					}
				}.getIns((int)19, (int)0xFF37474F));
				linear39.setBackground(new GradientDrawable() 
				{
					public GradientDrawable getIns(int _round, int _color) 
					{
						setCornerRadius(_round);
						setColor(_color);
						return this;
					}
				}.getIns((int)19, (int)0xFF616161));
			}
		});
		
		// Only the five keys tested below are checked. link, storyline, id, filter and the five
		// genre flags are read without a key check, so every entry that passes needs them.
		gridview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> _param1, View _param2, int _position, long _param4) {
				// If any of img_url, name, rating, duration or year is missing, the tap does
				// nothing.
				if (listmap.get((int)_position).containsKey("img_url")) {
					if (listmap.get((int)_position).containsKey("name")) {
						if (listmap.get((int)_position).containsKey("rating")) {
							if (listmap.get((int)_position).containsKey("duration")) {
								if (listmap.get((int)_position).containsKey("year")) {
									// img_url is sent as the banner extra and name as title. The
									// other keys keep their own names.
									info.putExtra("banner", listmap.get((int)_position).get("img_url").toString());
									info.putExtra("title", listmap.get((int)_position).get("name").toString());
									info.putExtra("rating", listmap.get((int)_position).get("rating").toString());
									info.putExtra("duration", listmap.get((int)_position).get("duration").toString());
									info.putExtra("year", listmap.get((int)_position).get("year").toString());
									info.putExtra("link", listmap.get((int)_position).get("link").toString());
									info.putExtra("storyline", listmap.get((int)_position).get("storyline").toString());
									info.putExtra("id", listmap.get((int)_position).get("id").toString());
									info.putExtra("filter", listmap.get((int)_position).get("filter").toString());
									// Each genre flag becomes its own name when the value's text
									// is "1", and the name plus "t" otherwise. So fantastic "1"
									// gives "fantastic" and "0" gives "fantastict". A JSON number
									// 1 parsed by Gson into Object is a Double whose text is
									// "1.0", so it takes the else branch.
									if (listmap.get((int)_position).get("fantastic").toString().equals("1")) {
										info.putExtra("fantastic", "fantastic");
									}
									else {
										info.putExtra("fantastic", "fantastict");
									}
									if (listmap.get((int)_position).get("action").toString().equals("1")) {
										info.putExtra("action", "action");
									}
									else {
										info.putExtra("action", "actiont");
									}
									if (listmap.get((int)_position).get("romantic").toString().equals("1")) {
										info.putExtra("romantic", "romantic");
									}
									else {
										info.putExtra("romantic", "romantict");
									}
									if (listmap.get((int)_position).get("adventure").toString().equals("1")) {
										info.putExtra("adventure", "adventure");
									}
									else {
										info.putExtra("adventure", "adventuret");
									}
									if (listmap.get((int)_position).get("horror").toString().equals("1")) {
										info.putExtra("horror", "horror");
									}
									else {
										info.putExtra("horror", "horrort");
									}
									// The target class is set against the application context, and
									// the activity is launched through the fragment's
									// startActivity.
									info.setClass(getContext().getApplicationContext(), FilmsInfoActivity.class);
									startActivity(info);
								}
							}
						}
					}
				}
			}
		});
		
		_allfilms_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _tag, String _response, HashMap<String, Object> _responseHeaders) {
				// The flag is read per response, so a value stored before a later response takes
				// effect at that response.
				deeplinkFlag = deeplink.getString("if", "");
				// Gson turns each JSON object into a HashMap. JSON numbers inside it become Double
				// values.
				listmap = new Gson().fromJson(_response, new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
				// Reversing puts the last entry of the response first in the grid.
				Collections.reverse(listmap);
				// The snapshot is taken after the reverse, so reparsing catalogueJson gives the
				// same order as the grid. It is taken before deep-link narrowing, so close and
				// refresh bring back the whole catalogue.
				catalogueJson = new Gson().toJson(listmap);
				// The full list is shown first. With the flag set, it is replaced just below by
				// the narrowed one.
				gridview1.setAdapter(new Gridview1Adapter(listmap));
				// The shimmer placeholders are swapped for the refresh layout only here, so before
				// a response the grid area stays hidden.
				shimmer.setVisibility(View.GONE);
				swiperefreshlayout1.setVisibility(View.VISIBLE);
				if (deeplinkFlag.equals("1")) {
					deeplinkId = deeplink.getString("deeplink", "");
					// Narrowing starts from the snapshot, so it works on the full reversed list.
					listmap = new Gson().fromJson(catalogueJson, new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
					c = listmap.size() - 1;
					length = listmap.size();
					for(int _repeat16 = 0; _repeat16 < (int)(length); _repeat16++) {
						// Exact string equality on the id text. An id sent as the JSON number 7
						// reads as "7.0" and does not equal a stored "7". With duplicate ids every
						// matching entry stays, and with no match the grid is empty.
						if (!listmap.get((int)c).get("id").toString().equals(deeplinkId)) {
							listmap.remove((int)(c));
						}
						c--;
					}
					gridview1.setAdapter(new Gridview1Adapter(listmap));
				}
			}
			
			// On failure nothing changes. The shimmer stays visible and the refresh layout hidden,
			// since only onResponse swaps them, and catalogueJson keeps its previous value.
			@Override
			public void onErrorResponse(String _tag, String _message) {
				
			}
		};
	}
	
	private void initializeLogic() {
		// The one network request in this class. The listener does not read its tag argument.
		allfilms.startRequestNetwork("GET", "https://media.example/films/all_films.php", "S", _allfilms_request_listener);
		// The chip row's scroll view is shown without scrollbars.
		_hideAnyScrollbar(filter);
		// Search mode starts off. The entry, chip row and close button stay hidden until the bar,
		// icon or label is tapped.
		search_entry.setVisibility(View.GONE);
		filter.setVisibility(View.GONE);
		close.setVisibility(View.GONE);
		// Four columns, with 2 px gaps between cells in both directions.
		gridview1.setNumColumns(4);
		gridview1.setHorizontalSpacing(2);
		gridview1.setVerticalSpacing(2);
		// Starts with the empty list, so the grid has an adapter before any response.
		gridview1.setAdapter(new Gridview1Adapter(listmap));
		// Search bar background with radius 25. The same anonymous GradientDrawable pattern builds
		// every rounded background below.
		linear2.setBackground(new GradientDrawable() 
		{
			public GradientDrawable getIns(int _round, int _color) 
			{
				setCornerRadius(_round);
				setColor(_color);
				return this;
			}
		}.getIns(25, 0xFF5F5F61));
		// Six shimmer placeholders get backgrounds with radius 10.
		linear11.setBackground(new GradientDrawable() 
		{
			public GradientDrawable getIns(int _round, int _color) 
			{
				setCornerRadius(_round);
				setColor(_color);
				return this;
			}
		}.getIns((int)10, (int)0xFF263238));
		linear12.setBackground(new GradientDrawable() 
		{
			public GradientDrawable getIns(int _round, int _color) 
			{
				setCornerRadius(_round);
				setColor(_color);
				return this;
			}
		}.getIns((int)10, (int)0xFF263238));
		linear13.setBackground(new GradientDrawable() 
		{
			public GradientDrawable getIns(int _round, int _color) 
			{
				setCornerRadius(_round);
				setColor(_color);
				return this;
			}
		}.getIns((int)10, (int)0xFF263238));
		linear15.setBackground(new GradientDrawable() 
		{
			public GradientDrawable getIns(int _round, int _color) 
			{
				setCornerRadius(_round);
				setColor(_color);
				return this;
			}
		}.getIns((int)10, (int)0xFF263238));
		linear16.setBackground(new GradientDrawable() 
		{
			public GradientDrawable getIns(int _round, int _color) 
			{
				setCornerRadius(_round);
				setColor(_color);
				return this;
			}
		}.getIns((int)10, (int)0xFF263238));
		linear17.setBackground(new GradientDrawable() 
		{
			public GradientDrawable getIns(int _round, int _color) 
			{
				setCornerRadius(_round);
				setColor(_color);
				return this;
			}
		}.getIns((int)10, (int)0xFF263238));
		// The refresh layout becomes visible only in onResponse, which also sets catalogueJson. A
		// swipe therefore always finds a snapshot.
		swiperefreshlayout1.setVisibility(View.GONE);
		// All six chips start unselected, in the same color the handlers give an unchosen chip.
		linear30.setBackground(new GradientDrawable() 
		{
			public GradientDrawable getIns(int _round, int _color) 
			{
				setCornerRadius(_round);
				setColor(_color);
				return this;
			}
		}.getIns((int)19, (int)0xFF37474F));
		linear31.setBackground(new GradientDrawable() 
		{
			public GradientDrawable getIns(int _round, int _color) 
			{
				setCornerRadius(_round);
				setColor(_color);
				return this;
			}
		}.getIns((int)19, (int)0xFF37474F));
		linear32.setBackground(new GradientDrawable() 
		{
			public GradientDrawable getIns(int _round, int _color) 
			{
				setCornerRadius(_round);
				setColor(_color);
				return this;
			}
		}.getIns((int)19, (int)0xFF37474F));
		linear33.setBackground(new GradientDrawable() 
		{
			public GradientDrawable getIns(int _round, int _color) 
			{
				setCornerRadius(_round);
				setColor(_color);
				return this;
			}
		}.getIns((int)19, (int)0xFF37474F));
		linear34.setBackground(new GradientDrawable() 
		{
			public GradientDrawable getIns(int _round, int _color) 
			{
				setCornerRadius(_round);
				setColor(_color);
				return this;
			}
		}.getIns((int)19, (int)0xFF37474F));
		linear39.setBackground(new GradientDrawable() 
		{
			public GradientDrawable getIns(int _round, int _color) 
			{
				setCornerRadius(_round);
				setColor(_color);
				return this;
			}
		}.getIns((int)19, (int)0xFF37474F));
		// Refresh resets any search or chip result to the whole snapshot. It leaves the search
		// text, chip highlights and search-mode visibility as they were.
		swiperefreshlayout1.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Refresh reparses the local snapshot and does not repeat the network request.
				listmap = new Gson().fromJson(catalogueJson, new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
				gridview1.setAdapter(new Gridview1Adapter(listmap));
				// A new task is needed for each swipe, because a TimerTask can be scheduled only
				// once.
				repeater = new TimerTask() {
					@Override
					public void run() {
						// Timer runs tasks on its own background thread, so the spinner is stopped
						// through runOnUiThread.
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								swiperefreshlayout1.setRefreshing(false);
							}
						});
					}
				};
				// The spinner stays for 2000 ms however fast the grid was redrawn. Two swipes
				// within that window queue two tasks.
				_timer.schedule(repeater, 2000);
			}
		});
	}
	
	/**
	 * Grid adapter over one list of entry maps. It is an inner class so it can use the fragment's
	 * activity and context. Each filter creates a new adapter rather than changing this one's
	 * list.
	 */
	public class Gridview1Adapter extends BaseAdapter {
		
		ArrayList<HashMap<String, Object>> _data;
		
		public Gridview1Adapter(ArrayList<HashMap<String, Object>> _arr) {
			_data = _arr;
		}
		
		@Override
		public int getCount() {
			// The count follows the list the adapter was built with. Later reassignments of
			// listmap do not affect it.
			return _data.size();
		}
		
		@Override
		public HashMap<String, Object> getItem(int _index) {
			return _data.get(_index);
		}
		
		@Override
		public long getItemId(int _index) {
			// The item id is just the position.
			return _index;
		}
		
		@Override
		public View getView(final int _position, View _v, ViewGroup _container) {
			LayoutInflater _inflater = getActivity().getLayoutInflater();
			View _view = _v;
			// A recycled cell view is reused, and only a null one is inflated from R.layout.films.
			if (_view == null) {
				_view = _inflater.inflate(R.layout.films, null);
			}
			
			final LinearLayout linear1 = _view.findViewById(R.id.linear1);
			final CardView cardview1 = _view.findViewById(R.id.cardview1);
			final TextView textview1 = _view.findViewById(R.id.textview1);
			final ImageView imageview1 = _view.findViewById(R.id.imageview1);
			// The font is created from assets on every call, including for recycled cells.
			textview1.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/kkk.ttf"), Typeface.NORMAL);
			// The cell image comes from the "banner" key and is loaded through _setLoading with
			// the loading2 drawable as placeholder. A missing key leaves that part of the cell
			// unset.
			if (_data.get((int)_position).containsKey("banner")) {
				_setLoading(imageview1, "loading2", _data.get((int)_position).get("banner").toString());
			}
			if (_data.get((int)_position).containsKey("name")) {
				textview1.setText(_data.get((int)_position).get("name").toString());
			}
			
			return _view;
		}
	}
	
	/**
	 * Shows the drawable resource named _placeholder as a thumbnail until the image at _img_url
	 * loads. getIdentifier returns 0 when no drawable has that name.
	 */
	public void _setLoading(final ImageView _img, final String _placeholder, final String _img_url) {
		// getContext(this) resolves to the Fragment overload because this is the fragment, so each
		// call yields getActivity(). The placeholder request is passed to thumbnail, so it shows
		// until the main image is ready. fitCenter scales the result to fit inside the view.
		Glide.with(getContext(this)).load(_img_url).thumbnail(Glide.with(getContext(this)).load(getContext(this).getResources().getIdentifier(_placeholder, "drawable", getContext(this).getPackageName()))).fitCenter().into(_img);
	}
	
	/**
	 * These overloads are picked by the argument's static type. A Context is returned as is, and
	 * either fragment type yields getActivity().
	 */
	public Context getContext(Context activity) {
		return activity;
	}
	
	public Context getContext(Fragment fragment) {
		return fragment.getActivity();
	}
	
	public Context getContext(DialogFragment fragment) {
		return fragment.getActivity();
	}
	
	/**
	 * Turns off both scrollbars on any view. In this class it is called only for the chip row.
	 */
	public void _hideAnyScrollbar(final View _view) {
		_view.setVerticalScrollBarEnabled(false);
		_view.setHorizontalScrollBarEnabled(false);
	}
	
}
