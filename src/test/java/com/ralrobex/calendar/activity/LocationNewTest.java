/*
 * Checks what the location entry screen reports when its back text is tapped. An emptied field
 * returns RESULT_OK with an empty location, and an untouched field returns RESULT_CANCELED. open
 * passes the current place in the location_name extra, which fills the field.
 */
package com.ralrobex.calendar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.ralrobex.calendar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Only what needs no AMap network: the tips search itself can't answer here. */
@RunWith(RobolectricTestRunner.class)
public class LocationNewTest {

	static LocationNewActivity open(String current) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocationNewActivity.class).putExtra("location_name", current);
		return Robolectric.buildActivity(LocationNewActivity.class, intent).setup().get();
	}

	@Test
	public void clearedFieldClearsLocationAndTypedTextKeepsIt() throws Exception {
		LocationNewActivity cleared = open("公司");
		assertEquals("公司", ((EditText) cleared.findViewById(R.id.edit_location)).getText().toString());
		((EditText) cleared.findViewById(R.id.edit_location)).setText("");
		cleared.findViewById(R.id.textview_back).performClick();
		assertTrue(cleared.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(cleared).getResultCode());
		// The result carries the cleared text under the location extra, so the caller receives an
		// empty place.
		assertEquals("", shadowOf(cleared).getResultIntent().getStringExtra("location"));

		LocationNewActivity kept = open("公司");
		kept.findViewById(R.id.textview_back).performClick();
		assertTrue(kept.isFinishing());
		// With the text unchanged, the result code is RESULT_CANCELED.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(kept).getResultCode());
	}
}
