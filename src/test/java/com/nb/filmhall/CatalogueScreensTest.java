/*
 * Drives the launcher and both catalogue screens under Robolectric against a loopback server. Each
 * test may first edit the in-memory films and series lists. start() then writes them as JSON into
 * that test's temporary folder, which the server rereads on every request. Host runs the UI thread
 * until a screen's grid is visible, then reads the cell names back. The tests compare those names
 * with the expected last-to-first order, the search results, the chip results and the intents that
 * are started.
 */
package com.nb.filmhall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.CatalogueStub;

/** The jobs of the launcher and of the two catalogue screens, against the stub serving what each test writes. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueScreensTest {
	
	/**
	 * Gives a new empty folder to each test, so one test's catalogue never reaches another. Until
	 * start() writes the files, every catalogue request gets a 404.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private HttpServer stub;
	/**
	 * Ids run from 1 to 5. Each filter value belongs to one chip, and "hindi tamil" matches two
	 * chips. "alphabet" is lowercase, so name searches have to ignore case.
	 */
	private final List<Map<String, Object>> films = new ArrayList<>(Arrays.asList(
			film("1", "Alpha", "english"), film("2", "Bravo", "hindi tamil"), film("3", "Charlie", "theligu"),
			film("4", "Delta", "korean"), film("5", "alphabet", "other")));
	/**
	 * The lowercase "golf" lets the mixed-case query "GoL" check that series search also ignores
	 * case.
	 */
	private final List<Map<String, Object>> series = new ArrayList<>(Arrays.asList(
			series("1", "Echo"), series("2", "Foxtrot"), series("3", "golf")));
	
	@Before
	public void startStub() throws Exception {
		stub = CatalogueStub.start(folder.getRoot().toPath());
	}
	
	@After
	public void stopStub() {
		stub.stop(0);
	}
	
	@Test
	public void launcherShowsFilmsAndTabsSwitch() throws Exception {
		MainActivity app = start(null);
		assertTrue(screen(app) instanceof AllFragmentActivity);
		app.findViewById(R.id.tab_tvseries).performClick();
		// The tab click only schedules the fragment swap, so the test waits until the container
		// holds the new screen.
		Host.until(() -> screen(app) instanceof TvSeriesFragmentActivity);
		assertEquals(Arrays.asList("golf", "Foxtrot", "Echo"), Host.shown(app));
		app.findViewById(R.id.tab_films).performClick();
		Host.until(() -> screen(app) instanceof AllFragmentActivity);
		assertEquals(5, Host.shown(app).size());
	}
	
	@Test
	public void gridsShowEveryEntryLastFirstAndHidePlaceholder() throws Exception {
		MainActivity app = start(null);
		// The grid shows the catalogue in reverse. Films 1 to 5 appear as 5, 4, 3, 2, 1, and the
		// shimmer placeholder is gone once the grid is visible.
		assertEquals(Arrays.asList("alphabet", "Delta", "Charlie", "Bravo", "Alpha"), Host.shown(app));
		assertEquals(View.GONE, app.findViewById(R.id.shimmer).getVisibility());
		assertTrue(app.getResources().getIdentifier("loading2", "drawable", app.getPackageName()) != 0);
		app.findViewById(R.id.tab_tvseries).performClick();
		assertEquals(Arrays.asList("golf", "Foxtrot", "Echo"), Host.shown(app));
		assertEquals(View.GONE, app.findViewById(R.id.shimmer).getVisibility());
	}
	
	@Test
	public void failedRequestKeepsPlaceholder() throws Exception {
		// No JSON has been written, so both catalogue requests fail with 404.
		MainActivity app = Robolectric.buildActivity(MainActivity.class).setup().get();
		for (int tab : new int[] {R.id.tab_films, R.id.tab_tvseries}) {
			app.findViewById(tab).performClick();
			long end = System.currentTimeMillis() + 1000;
			// The condition is a time limit, so this simply runs the UI thread for one second.
			Host.until(() -> System.currentTimeMillis() > end);
			assertEquals(View.VISIBLE, app.findViewById(R.id.shimmer).getVisibility());
			assertEquals(View.GONE, app.findViewById(R.id.swiperefreshlayout1).getVisibility());
			// Searching and closing on a screen that never loaded must leave the grid's adapter
			// empty rather than failing.
			app.findViewById(R.id.search).performClick();
			((EditText) app.findViewById(R.id.search_entry)).setText("a");
			((EditText) app.findViewById(R.id.search_entry)).setText("ab");
			app.findViewById(R.id.close).performClick();
			assertEquals(0, ((GridView) app.findViewById(R.id.gridview1)).getAdapter().getCount());
		}
	}
	
	@Test
	public void searchNarrowsByNameAndCloseRestores() throws Exception {
		MainActivity app = start(null);
		// "ALP" matches "Alpha" and "alphabet" and shows them last first. "A" occurs in all five
		// film names, so it shows 5. For series, "o" occurs in Echo, Foxtrot and golf, so it shows
		// 3.
		searchThenClose(app, "ALP", Arrays.asList("alphabet", "Alpha"), "A", 5);
		app.findViewById(R.id.tab_tvseries).performClick();
		searchThenClose(app, "GoL", Arrays.asList("golf"), "o", 3);
	}
	
	/**
	 * Checks that the query is matched against the whole catalogue each time, not against the
	 * previous result. Shortening the query brings the full count back. Adding "zz" gives no
	 * cells. Close then clears the entry, hides it and the keyboard, and restores everything.
	 */
	private static void searchThenClose(MainActivity app, String query, List<String> found, String shorter, int all) throws Exception {
		Host.shown(app);
		View chips = app.findViewById(R.id.filter);
		app.findViewById(R.id.search).performClick();
		assertEquals(View.VISIBLE, app.findViewById(R.id.search_entry).getVisibility());
		assertEquals(View.VISIBLE, app.findViewById(R.id.close).getVisibility());
		// The series screen may have no chip row, in which case chips is null.
		assertTrue(chips == null || chips.getVisibility() == View.VISIBLE);
		assertTrue(shadowOf(keyboard(app)).isSoftInputVisible());
		EditText entry = app.findViewById(R.id.search_entry);
		entry.setText(query);
		assertEquals(found, Host.shown(app));
		entry.setText(shorter);
		assertEquals(all, Host.shown(app).size());
		entry.setText(query + "zz");
		assertEquals(0, Host.shown(app).size());
		entry.setText(query);
		assertEquals(found, Host.shown(app));
		app.findViewById(R.id.close).performClick();
		assertEquals(all, Host.shown(app).size());
		assertEquals("", ((EditText) app.findViewById(R.id.search_entry)).getText().toString());
		assertEquals(View.GONE, app.findViewById(R.id.search_entry).getVisibility());
		assertFalse(shadowOf(keyboard(app)).isSoftInputVisible());
	}
	
	/**
	 * After "alpha" is typed, each chip still selects from the whole catalogue by filter.
	 * textview2 gives Alpha (english), textview3 and textview6 both give Bravo ("hindi tamil"),
	 * textview4 gives Charlie, textview5 gives Delta and textview10 gives alphabet ("other").
	 */
	@Test
	public void chipsShowWholeCatalogueByFilterAndHighlightThemselves() throws Exception {
		MainActivity app = start(null);
		Host.shown(app);
		app.findViewById(R.id.search).performClick();
		((EditText) app.findViewById(R.id.search_entry)).setText("alpha");
		int[] chips = {R.id.textview2, R.id.textview3, R.id.textview4, R.id.textview5, R.id.textview6, R.id.textview10};
		int[] boxes = {R.id.linear30, R.id.linear31, R.id.linear32, R.id.linear33, R.id.linear34, R.id.linear39};
		String[] shown = {"Alpha", "Bravo", "Charlie", "Delta", "Bravo", "alphabet"};
		for (int chip = 0; chip < chips.length; chip++) {
			app.findViewById(chips[chip]).performClick();
			assertEquals(Arrays.asList(shown[chip]), Host.shown(app));
			for (int box = 0; box < boxes.length; box++) {
				GradientDrawable background = (GradientDrawable) app.findViewById(boxes[box]).getBackground();
				// Only the clicked chip's box turns 0xFF616161, and every other box returns to
				// 0xFF37474F.
				assertEquals(box == chip ? 0xFF616161 : 0xFF37474F, background.getColor().getDefaultColor());
			}
		}
		app.findViewById(R.id.close).performClick();
		// After close, the box holds a plain ColorDrawable in the unselected colour.
		assertEquals(0xFF37474F, ((ColorDrawable) app.findViewById(R.id.linear31).getBackground()).getColor());
	}
	
	@Test
	public void linkShowsOnlyThatIdUntilOpenedWithout() throws Exception {
		// Id "2" leaves only film Bravo and series Foxtrot on screen.
		MainActivity linked = start(Uri.parse("https://media.example/films/2"));
		assertEquals(Arrays.asList("Bravo"), Host.shown(linked));
		linked.findViewById(R.id.tab_tvseries).performClick();
		assertEquals(Arrays.asList("Foxtrot"), Host.shown(linked));
		// A later launch without data sets "if" back to "0". The stored id "2" then no longer
		// narrows the grid, so all five films show.
		MainActivity plain = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(5, Host.shown(plain).size());
	}
	
	@Test
	public void refreshBringsWholeCatalogueBackAndSpinnerStops() throws Exception {
		MainActivity app = start(null);
		// The listener field is private, so reflection fetches it and onRefresh is called the way
		// a pull would call it.
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		// Loops over films (5) and then series (3). A search narrows the grid, and the refresh
		// must bring the full count back. The spinner must keep turning for at least 2 s.
		for (int size : new int[] {5, 3}) {
			Host.shown(app);
			app.findViewById(R.id.search).performClick();
			((EditText) app.findViewById(R.id.search_entry)).setText("ALPHA");
			SwipeRefreshLayout swipe = app.findViewById(R.id.swiperefreshlayout1);
			long pulled = System.currentTimeMillis();
			swipe.setRefreshing(true);
			((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
			assertEquals(size, Host.shown(app).size());
			Host.until(() -> !swipe.isRefreshing());
			assertTrue(System.currentTimeMillis() - pulled >= 2000);
			app.findViewById(R.id.tab_tvseries).performClick();
		}
		// Collects uncaught exceptions from every thread. The handler is restored in finally so
		// later tests run with the normal one.
		List<Throwable> crashes = new ArrayList<>();
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((thread, crash) -> crashes.add(crash));
		try {
			// Each refresh is triggered and its screen is replaced at once. The 2.5 s wait covers
			// the refresh's pending work, which must not crash after the screen is gone.
			for (int tab : new int[] {R.id.tab_films, R.id.tab_tvseries}) {
				Host.shown(app);
				SwipeRefreshLayout swipe = app.findViewById(R.id.swiperefreshlayout1);
				((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
				app.findViewById(tab).performClick();
			}
			long end = System.currentTimeMillis() + 2500;
			Host.until(() -> System.currentTimeMillis() > end);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(handler);
		}
		assertEquals(new ArrayList<Throwable>(), crashes);
	}
	
	@Test
	public void tappingCompleteEntryOpensItsInfo() throws Exception {
		// Removes "year" from Delta (id 4) and "count" from golf (id 3), making those two entries
		// incomplete.
		films.get(3).remove("year");
		series.get(2).remove("count");
		MainActivity app = start(null);
		GridView grid = app.findViewById(R.id.gridview1);
		Host.shown(app);
		// Because the grid is reversed, position 1 is Delta. Tapping it starts nothing, while
		// position 0, alphabet, opens its info screen.
		grid.performItemClick(null, 1, 1);
		assertNull(shadowOf(app).getNextStartedActivity());
		grid.performItemClick(null, 0, 0);
		Intent film = shadowOf(app).getNextStartedActivity();
		assertEquals(FilmsInfoActivity.class.getName(), film.getComponent().getClassName());
		// The banner extra carries the film's img_url value, not its banner value.
		assertEquals("https://media.example/img_url5", film.getStringExtra("banner"));
		assertEquals("fantastic", film.getStringExtra("fantastic"));
		assertEquals("actiont", film.getStringExtra("action"));
		Activity info = Robolectric.buildActivity(FilmsInfoActivity.class, film).setup().get();
		assertEquals("alphabet", text(info, R.id.title));
		// The year extra is shown raw after the "Year: " label.
		assertEquals("Year: https://media.example/year5", text(info, R.id.year));
		assertEquals("https://media.example/storyline5", text(info, R.id.storyline));
		
		app.findViewById(R.id.tab_tvseries).performClick();
		Host.shown(app);
		GridView seriesGrid = app.findViewById(R.id.gridview1);
		// Position 0 is golf, which lacks "count", so the tap starts nothing. Position 1 is
		// Foxtrot, whose link20 value "link20-2" arrives as extra "url20".
		seriesGrid.performItemClick(null, 0, 0);
		assertNull(shadowOf(app).getNextStartedActivity());
		seriesGrid.performItemClick(null, 1, 1);
		Intent chosen = shadowOf(app).getNextStartedActivity();
		assertEquals(TvseriesInfoActivity.class.getName(), chosen.getComponent().getClassName());
		assertEquals("link20-2", chosen.getStringExtra("url20"));
		info = Robolectric.buildActivity(TvseriesInfoActivity.class, chosen).setup().get();
		assertEquals("Foxtrot", text(info, R.id.name));
		assertEquals("https://catalog.example/storyline2", text(info, R.id.storyline));
	}
	
	/**
	 * Writes the current lists first, so the screens load exactly what this test set up. A link
	 * turns the launch into ACTION_VIEW with that URI as data.
	 */
	private MainActivity start(Uri link) throws Exception {
		Files.writeString(folder.getRoot().toPath().resolve("all_films.json"), new Gson().toJson(films));
		Files.writeString(folder.getRoot().toPath().resolve("tv_series.json"), new Gson().toJson(series));
		Intent intent = link == null ? new Intent(Intent.ACTION_MAIN) : new Intent(Intent.ACTION_VIEW, link);
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}
	
	private static Fragment screen(MainActivity app) {
		return app.getSupportFragmentManager().findFragmentById(R.id.container);
	}
	
	private static InputMethodManager keyboard(Context context) {
		return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	}
	
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
	
	private static Map<String, Object> film(String id, String name, String filter) {
		Map<String, Object> film = new HashMap<>();
		for (String key : new String[] {"banner", "img_url", "rating", "duration", "year", "link", "storyline"}) {
			film.put(key, "https://media.example/" + key + id);
		}
		film.put("id", id);
		film.put("name", name);
		film.put("filter", filter);
		for (String genre : new String[] {"fantastic", "romantic", "adventure", "horror"}) {
			film.put(genre, "1");
		}
		film.put("action", "0");
		return film;
	}
	
	/**
	 * Series links 1 to 20 get the form link<n>-<id>, so series "2" has link20 equal to
	 * "link20-2".
	 */
	private static Map<String, Object> series(String id, String name) {
		Map<String, Object> series = new HashMap<>();
		for (String key : new String[] {"banner", "image", "storyline", "count"}) {
			series.put(key, "https://catalog.example/" + key + id);
		}
		for (int link = 1; link <= 20; link++) {
			series.put("link" + link, "link" + link + "-" + id);
		}
		series.put("id", id);
		series.put("name", name);
		return series;
	}
}
