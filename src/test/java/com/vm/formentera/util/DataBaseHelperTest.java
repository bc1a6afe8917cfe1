/*
 * Checks that stamps kept in an older formentera.sqlite file, in a places table of id and shared,
 * show as stamps in the passport list. Rows 1 and 4 hold '1', row 2 holds '0', and places 3 and 5
 * have no row. So only places 1 and 4 show the stamp, with visibility 0 (View.VISIBLE); the others
 * are 8 (View.GONE).
 */
package com.vm.formentera.util;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;

import com.vm.formentera.AppTestCase;
import com.vm.formentera.R;
import com.vm.formentera.menu.PassportActivity;

import org.junit.Test;

import java.io.File;

public class DataBaseHelperTest extends AppTestCase {

	@Test
	public void placesStampedInTheOlderDatabaseComeUpStamped() {
		File old = app.getDatabasePath("formentera.sqlite");
		old.getParentFile().mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(old, null);
		db.execSQL("CREATE TABLE places (id INTEGER PRIMARY KEY, shared TEXT)");
		db.execSQL("INSERT INTO places VALUES (1, '1'), (2, '0'), (4, '1')");
		db.close();

		ListView list = (ListView) start(PassportActivity.class).findViewById(R.id.list);
		for (int place = 1; place <= 5; place++) {
			assertEquals("place " + place, place == 1 || place == 4 ? 0 : 8,
					row(list, place).findViewById(R.id.imageStamp).getVisibility());
		}
	}
}
