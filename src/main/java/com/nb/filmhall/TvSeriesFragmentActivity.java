/*
 * Shows a four-column grid of TV series that a single GET request returns as a JSON array of maps,
 * and lets the user narrow it by name or open one item in TvseriesInfoActivity. Two pieces of
 * state work together: listmap is the list the grid currently shows and the list that clicks index
 * into, and catalogueJson is a JSON snapshot of the full list from which search, close and refresh
 * rebuild listmap. onCreateView runs initialize first, which finds the views and builds every
 * listener, and then initializeLogic, which starts the request and sets up the grid. A stored flag
 * can cut the first result down to one id.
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

public class TvSeriesFragmentActivity extends Fragment {
	
	/**
	 * One Timer serves the whole fragment: each pull-to-refresh schedules a task on it, and
	 * onDestroy cancels it.
	 */
	private Timer _timer = new Timer();
	
	private LinearLayout linear1;
	private LinearLayout linear2;
	private SwipeRefreshLayout swiperefreshlayout1;
	private LinearLayout shimmer;
	private ImageView search;
	private EditText search_entry;
	private TextView textview1;
	private ImageView close;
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
	
	private RequestNetwork tvseries;
	private SharedPreferences deeplink;
	private RequestNetwork.RequestListener _tvseries_request_listener;
	private TimerTask repeater;
	
	private String response = "";
	/**
	 * c and length are doubles but act as an int index and an int count in the backward-removal
	 * loops, so every use casts them.
	 */
	private double c = 0;
	private double length = 0;
	private String deeplinkFlag = "";
	private String deeplinkId = "";
	private String swipe = "";
	private String catalogueJson = "[]";
	/**
	 * The click handler reads listmap at the grid position, so it must always be the same list
	 * that was last handed to the adapter; every branch that changes listmap sets a new adapter
	 * with it.
	 */
	private ArrayList<HashMap<String, Object>> listmap = new ArrayList<>();
	
	/**
	 * A single Intent is reused for every click; each click sets the same 23 keys again, so no
	 * value from an earlier item survives.
	 */
	private Intent i = new Intent();
	
	@Override
	@NonNull
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View _view = inflater.inflate(R.layout.tv_series_fragment, container, false);
		// initialize must come before initializeLogic, because initializeLogic uses the views and
		// the response listener that initialize assigns.
		initialize(savedInstanceState, _view);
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
		search = _view.findViewById(R.id.search);
		search_entry = _view.findViewById(R.id.search_entry);
		textview1 = _view.findViewById(R.id.textview1);
		close = _view.findViewById(R.id.close);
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
		// The cast needs the host context to be an Activity, or it throws ClassCastException.
		tvseries = new RequestNetwork((Activity)getContext());
		// This fragment only reads this preferences file, through the keys "if" and "deeplink" in
		// the response handler.
		deeplink = getContext().getSharedPreferences("deeplink", Activity.MODE_PRIVATE);
		
		// linear2, the search icon and textview1 share the same handler body, which swaps the
		// label and icon for the entry and close button and then focuses the entry; a change to
		// one of them belongs in all three.
		linear2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				textview1.setVisibility(View.GONE);
				search_entry.setVisibility(View.VISIBLE);
				close.setVisibility(View.VISIBLE);
				search.setVisibility(View.GONE);
				search_entry.requestFocus();
				SketchwareUtil.showKeyboard(getContext().getApplicationContext());
			}
		});
		
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				textview1.setVisibility(View.GONE);
				search_entry.setVisibility(View.VISIBLE);
				close.setVisibility(View.VISIBLE);
				search.setVisibility(View.GONE);
				search_entry.requestFocus();
				SketchwareUtil.showKeyboard(getContext().getApplicationContext());
			}
		});
		
		search_entry.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence _charSeq, int _start, int _before, int _count) {
				final String _charSeq_string = _charSeq.toString();
				// Each keystroke filters the full copy in catalogueJson again, so deleting
				// characters brings items back. The match is case-insensitive and by substring, so
				// an empty query keeps every item. Every item must have a "name" key, or this line
				// throws.
				listmap = new Gson().fromJson(catalogueJson, new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
				// With an empty snapshot nothing is filtered and no adapter is set, so the grid
				// keeps what it showed.
				if (listmap.size() != 0) {
					// walk from the end so removals don't shift items still to be checked
					c = listmap.size() - 1;
					length = listmap.size();
					// The loop count is fixed at the starting size while c counts down, so each
					// original index is checked exactly once, however many are removed.
					for(int _repeat59 = 0; _repeat59 < (int)(length); _repeat59++) {
						if (!listmap.get((int)c).get("name").toString().toLowerCase().contains(_charSeq_string.toLowerCase())) {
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
				search_entry.requestFocus();
				SketchwareUtil.showKeyboard(getContext().getApplicationContext());
			}
		});
		
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				listmap = new Gson().fromJson(catalogueJson, new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
				gridview1.setAdapter(new Gridview1Adapter(listmap));
				close.setVisibility(View.GONE);
				search_entry.setVisibility(View.GONE);
				textview1.setVisibility(View.VISIBLE);
				search.setVisibility(View.VISIBLE);
				// Clearing the text also fires onTextChanged, whose empty query keeps every item,
				// so the full list is parsed and set once more.
				search_entry.setText("");
				SketchwareUtil.hideKeyboard(getContext().getApplicationContext());
			}
		});
		
		gridview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> _param1, View _param2, int _position, long _param4) {
				{
					// Only items that have a "count" key open the detail screen, and each of the
					// other keys read below must then be present too, since a missing key gives
					// null and toString throws NullPointerException.
					if (listmap.get((int)_position).containsKey("count")) {
						i.putExtra("count", listmap.get((int)_position).get("count").toString());
						i.putExtra("banner", listmap.get((int)_position).get("banner").toString());
						i.putExtra("image", listmap.get((int)_position).get("image").toString());
						i.putExtra("name", listmap.get((int)_position).get("name").toString());
						i.putExtra("storyline", listmap.get((int)_position).get("storyline").toString());
						// The JSON keys link1 to link20 are passed on as the extras url1 to url20.
						i.putExtra("url1", listmap.get((int)_position).get("link1").toString());
						i.putExtra("url2", listmap.get((int)_position).get("link2").toString());
						i.putExtra("url3", listmap.get((int)_position).get("link3").toString());
						i.putExtra("url4", listmap.get((int)_position).get("link4").toString());
						i.putExtra("url5", listmap.get((int)_position).get("link5").toString());
						i.putExtra("url6", listmap.get((int)_position).get("link6").toString());
						i.putExtra("url7", listmap.get((int)_position).get("link7").toString());
						i.putExtra("url8", listmap.get((int)_position).get("link8").toString());
						i.putExtra("url9", listmap.get((int)_position).get("link9").toString());
						i.putExtra("url10", listmap.get((int)_position).get("link10").toString());
						i.putExtra("url11", listmap.get((int)_position).get("link11").toString());
						i.putExtra("url12", listmap.get((int)_position).get("link12").toString());
						i.putExtra("url13", listmap.get((int)_position).get("link13").toString());
						i.putExtra("url14", listmap.get((int)_position).get("link14").toString());
						i.putExtra("url15", listmap.get((int)_position).get("link15").toString());
						i.putExtra("url16", listmap.get((int)_position).get("link16").toString());
						i.putExtra("url17", listmap.get((int)_position).get("link17").toString());
						i.putExtra("url18", listmap.get((int)_position).get("link18").toString());
						i.putExtra("url19", listmap.get((int)_position).get("link19").toString());
						i.putExtra("url20", listmap.get((int)_position).get("link20").toString());
						i.putExtra("id", listmap.get((int)_position).get("id").toString());
						i.setClass(getContext().getApplicationContext(), TvseriesInfoActivity.class);
						startActivity(i);
					}
				}
			}
		});
		
		_tvseries_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _tag, String _response, HashMap<String, Object> _responseHeaders) {
				// The flag is read again on each response, so a value stored after the fragment
				// was created still counts.
				deeplinkFlag = deeplink.getString("if", "");
				listmap = new Gson().fromJson(_response, new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
				// The list is shown in reverse order: a response of [A, B, C] shows C, B, A.
				Collections.reverse(listmap);
				// catalogueJson is the JSON snapshot of the full reversed list, an empty list
				// before this. Close, refresh and each keystroke rebuild listmap from it, so it
				// must be written before any filtering.
				catalogueJson = new Gson().toJson(listmap);
				gridview1.setAdapter(new Gridview1Adapter(listmap));
				// Showing the refresh layout and hiding the shimmer placeholder swaps the loading
				// skeleton for the real grid.
				swiperefreshlayout1.setVisibility(View.VISIBLE);
				shimmer.setVisibility(View.GONE);
				// When the stored "if" flag is "1", the grid is cut down to the items whose id
				// equals the stored deeplink value. catalogueJson still holds the full list.
				if (deeplinkFlag.equals("1")) {
					deeplinkId = deeplink.getString("deeplink", "");
					listmap = new Gson().fromJson(catalogueJson, new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
					// Example: with ids "5", "7" and "9" and a stored value of "7", c goes 2, 1,
					// 0, removing "9", keeping "7" and removing "5", which leaves one item. Gson
					// reads a bare JSON number into Object as a Double, so a numeric id is
					// compared in a text form such as "7.0".
					c = listmap.size() - 1;
					length = listmap.size();
					for(int _repeat30 = 0; _repeat30 < (int)(length); _repeat30++) {
						if (!listmap.get((int)c).get("id").toString().equals(deeplinkId)) {
							listmap.remove((int)(c));
						}
						c--;
					}
					gridview1.setAdapter(new Gridview1Adapter(listmap));
				}
			}
			
			@Override
			public void onErrorResponse(String _tag, String _message) {
				
			}
		};
	}
	
	private void initializeLogic() {
		tvseries.startRequestNetwork("GET", "https://catalog.example/api/tv_series.php", "tvseries", _tvseries_request_listener);
		gridview1.setNumColumns(4);
		gridview1.setHorizontalSpacing(2);
		gridview1.setVerticalSpacing(2);
		// Until a response arrives, the adapter shows the empty listmap.
		gridview1.setAdapter(new Gridview1Adapter(listmap));
		search_entry.setVisibility(View.GONE);
		close.setVisibility(View.GONE);
		// The anonymous GradientDrawable subclass adds getIns, which sets a 25-pixel corner radius
		// and the fill colour and then returns itself, so that it can be built and passed in one
		// expression.
		linear2.setBackground(new GradientDrawable() { public GradientDrawable getIns(int _round, int _color) { setCornerRadius(_round); setColor(_color); return this; } }.getIns(25, 0xFF5F5F61));
		// Hidden until onResponse makes it visible, so pull-to-refresh cannot run before
		// catalogueJson holds data.
		swiperefreshlayout1.setVisibility(View.GONE);
		swiperefreshlayout1.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			public void onRefresh() {
				// Refresh does not fetch again; it only restores the full list from catalogueJson.
				// The grid, and with it the refresh, stays hidden until a response has filled
				// catalogueJson.
				listmap = new Gson().fromJson(catalogueJson, new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
				gridview1.setAdapter(new Gridview1Adapter(listmap));
				// The task only stops the spinner, 2000 ms after the pull. It runs on the Timer's
				// own thread, so it posts the change to the UI thread.
				repeater = new TimerTask() {
					@Override
					public void run() {
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								swiperefreshlayout1.setRefreshing(false);
							}
						});
					}
				};
				// Each pull schedules a new task on the shared Timer, and a cancelled Timer would
				// throw IllegalStateException here.
				_timer.schedule(repeater, 2000);
			}
		});
	}
	/**
	 * Used by the adapter for each cell that has a "banner" key. The main image is loaded from
	 * _img_url, with the named drawable shown as its thumbnail until then.
	 */
	public void _setLoading (final ImageView _img, final String _placeholder, final String _img_url) {
		// getContext(this) picks the Fragment overload, so the host activity is Glide's context.
		// The placeholder thumbnail is the drawable resource named by _placeholder. getIdentifier
		// returns 0 when no drawable has that name.
		Glide.with(getContext(this)).load(_img_url)
				.thumbnail(Glide.with(getContext(this))
						.load(getContext(this).getResources().getIdentifier(_placeholder, "drawable", getContext(this).getPackageName())))
				.fitCenter()
				.into(_img);
	}
	
	/**
	 * The adapter keeps the list reference it is given, so each change to what is shown is made by
	 * building a new adapter with the new listmap.
	 */
	public class Gridview1Adapter extends BaseAdapter {
		
		ArrayList<HashMap<String, Object>> _data;
		
		public Gridview1Adapter(ArrayList<HashMap<String, Object>> _arr) {
			_data = _arr;
		}
		
		@Override
		public int getCount() {
			return _data.size();
		}
		
		@Override
		public HashMap<String, Object> getItem(int _index) {
			return _data.get(_index);
		}
		
		@Override
		public long getItemId(int _index) {
			// The item id is just the position, so it changes whenever filtering removes earlier
			// items.
			return _index;
		}
		
		@Override
		public View getView(final int _position, View _v, ViewGroup _container) {
			LayoutInflater _inflater = getActivity().getLayoutInflater();
			View _view = _v;
			// A recycled cell view is reused as it stands; only the inflate step is skipped, and
			// the child views are looked up again on each call.
			if (_view == null) {
				_view = _inflater.inflate(R.layout.films, null);
			}
			
			final LinearLayout linear1 = _view.findViewById(R.id.linear1);
			final CardView cardview1 = _view.findViewById(R.id.cardview1);
			final TextView textview1 = _view.findViewById(R.id.textview1);
			final ImageView imageview1 = _view.findViewById(R.id.imageview1);
			
			// The typeface is created from the app's assets on every getView call.
			textview1.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/kkk.ttf"), Typeface.NORMAL);
			// Cells without "banner" or "name" keep whatever image or text their view already had.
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
	 * Java picks among these overloads by the argument's static type; the Fragment and
	 * DialogFragment versions return the host activity, which is null while the fragment is not
	 * attached.
	 */
	public Context getContext(Context context) {
		return context;
	}
	
	public Context getContext(Fragment fragment) {
		return fragment.getActivity();
	}
	
	public Context getContext(DialogFragment dialogfragment) {
		return dialogfragment.getActivity();
	}
}
