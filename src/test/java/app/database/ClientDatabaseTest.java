package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClientDatabaseTest {

    private ClientDatabase db;

    @Before
    public void setUp() {
        db = new ClientDatabase(RuntimeEnvironment.getApplication(), "MiniDB.sqlite", null, 1);
    }

    private String[] row(String clientId) {
        try (Cursor c = db.rawQuery("SELECT * FROM MiniDB WHERE ClientID='" + clientId + "'")) {
            c.moveToFirst();
            return new String[]{c.getString(2), c.getString(3), c.getString(4), c.getString(5)};
        }
    }

    @Test
    public void storesAccountsAndForgetsTheDeletedOne() {
        assertEquals("", db.getClientId());
        db.insertUser("11", "ann", "p1", "Ann", "c1");
        db.insertUser("22", "bob", "p2", "Bob", "c2");

        assertTrue(db.exists("MiniDB", "ClientID", "22"));
        assertEquals(2, db.getRowCount());
        assertEquals("11", db.getClientId());
        assertEquals("ann", row("11")[0]);

        db.deleteClient("11");
        assertFalse(db.exists("MiniDB", "ClientID", "11"));
        assertEquals("22", db.getClientId());
        db.clearAll();
        assertEquals(0, db.getRowCount());
    }

    @Test
    public void updateKeepsEveryColumnGivenTheKeepMarker() {
        db.insertUser("11", "ann", "p1", "Ann", "c1");
        db.insertUser("22", "bob", "p2", "Bob", "c2");

        db.updateUser("11", "Mo_Ndrysho", "p9", "Mo_Ndrysho", "Mo_Ndrysho");
        db.updateUser("11", "Mo_Ndrysho", "Mo_Ndrysho", "Mo_Ndrysho", "c9");

        assertEquals("ann,p9,Ann,c9", String.join(",", row("11")));
        assertEquals("bob,p2,Bob,c2", String.join(",", row("22")));
    }
}
