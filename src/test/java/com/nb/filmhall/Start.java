/*
 * Runs as a JUnit test so that Robolectric can host the activities. The stub and its https routing
 * are set up before the launcher is built, and the films and series grids are then read in turn
 * through Host.
 */
package com.nb.filmhall;

import android.content.Intent;
import android.net.Uri;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Paths;

import stubs.CatalogueStub;

/**
 * Starts the app as its users run it: the launcher activity, with Robolectric as the host and the
 * catalogues served by the stub from the folder that -Dcatalogue names (stubs/sample by default),
 * opened from the link that -Dlink gives, if any. Prints the names that each screen's grid shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	
	@Test
	public void start() throws Exception {
		// A relative folder is resolved against the working directory of the test JVM.
		HttpServer stub = CatalogueStub.start(Paths.get(System.getProperty("catalogue", "stubs/sample")));
		String link = System.getProperty("link");
		// An ACTION_VIEW intent with data makes MainActivity store the link's last path segment as
		// the id both screens narrow to.
		Intent intent = link == null ? new Intent(Intent.ACTION_MAIN) : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
		MainActivity app = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		System.out.println("Films: " + Host.shown(app));
		app.findViewById(R.id.tab_tvseries).performClick();
		System.out.println("TV series: " + Host.shown(app));
		// Not reached if Host.shown times out, in which case the server is left running until the
		// JVM exits.
		stub.stop(0);
	}
}
