/*
 * Helpers the tests use to read the UI: a list row built straight from its adapter, a TextView's
 * text looked up by id, and the class of the next activity the application started.
 */
package com.ixtetra;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

/** What a test reads off the screen: a list row as its adapter builds it, a text, the next started screen. */
public class TestViews {
	static View row(ListView list, int position) {
		// Passing a null convertView makes the adapter build a fresh row instead of reusing one.
		return list.getAdapter().getView(position, null, list);
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** Clicks the view and checks that the given screen is the next one started. */
	static void assertOpens(Class<?> screen, View button) {
		button.performClick();
		assertEquals(screen.getName(), nextActivity());
	}

	static String nextActivity() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
	}
}
