/*
 * Lets tests wait on the asynchronous catalogue loads. Responses come back from RequestNetwork's
 * threads as tasks posted to the main looper, and Robolectric runs those tasks only while the
 * looper is idled. until does that idling, and shown uses it before it reads the grid.
 */
package com.nb.filmhall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The host's part under Robolectric: runs the UI thread while the app's requests come back. */
final class Host {
	
	/** Runs the UI thread until the condition holds, 10 s at the most. */
	static void until(BooleanSupplier condition) throws InterruptedException {
		// Idles the main looper and then checks the condition, sleeping 10 ms between rounds. This
		// gives the background request threads time to post their results.
		for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; Thread.sleep(10)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
		}
		throw new AssertionError("timed out");
	}
	
	/** Waits for the showing screen's grid and returns the names of its cells, first to last. */
	static List<String> shown(Activity app) throws InterruptedException {
		// A screen makes the swipe-refresh layout visible only when its catalogue has loaded.
		// After a failed load it stays GONE and this call times out.
		until(() -> app.findViewById(R.id.swiperefreshlayout1).getVisibility() == View.VISIBLE);
		GridView grid = app.findViewById(R.id.gridview1);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Builds each cell fresh with no recycled view, so cells that would be off-screen are
			// read too.
			View cell = grid.getAdapter().getView(i, null, grid);
			names.add(((TextView) cell.findViewById(R.id.textview1)).getText().toString());
		}
		return names;
	}
}
