/*
 * Exercises the invite screen against fake device contacts. The test registers DeviceContacts
 * under the contacts authority and grants READ_CONTACTS before launch. It then sends with nothing
 * picked, filters by typed text, picks a row, and filters it out of view. Finally it checks that
 * the picked address alone is posted to "invite" and that confirming the result closes the screen.
 */
package com.velrivia.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.ListView;

import com.velrivia.AppTest;
import com.velrivia.frandroid.R;
import com.velrivia.frandroid.VelriViaApp;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ShareVelriViaActivityTest extends AppTest {

    /** Stands in for the device's contacts: three people with e-mail addresses. */
    public static class DeviceContacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Values are placed by position, so the projection must name exactly two columns.
            // MatrixCursor.addRow throws when the count of values differs from the count of
            // columns.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] { "Ann Baker", "ann.baker@acme-corp.example" });
            cursor.addRow(new Object[] { "Bob Chan", "bob.chan@acme-corp.example" });
            cursor.addRow(new Object[] { "Joanna Diaz", "joanna.diaz@acme-corp.example" });
            return cursor;
        }

        /**
         * The provider is read-only: type lookups and the write operations do nothing and report
         * no result.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void inviteColleaguesFromTheFilteredContacts() throws Exception {
        signInAsJane();
        // Registering under ContactsContract.AUTHORITY routes the screen's contact queries to
        // DeviceContacts.
        Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
        // The permission is granted before launch, so the screen finds it already held when it
        // starts.
        shadowOf(VelriViaApp.get()).grantPermissions(Manifest.permission.READ_CONTACTS);
        ShareVelriViaActivity invite = launch(ShareVelriViaActivity.class, new Intent());
        ListView contacts = invite.findViewById(R.id.listVw_contacts);
        waitFor("the contacts", () -> contacts.getChildCount() == 3);

        click(invite, R.id.btn_sendInvitation);
        // Sending before any address is picked must show this prompt. The text matches the app's
        // wording exactly.
        assertEquals("Please enter atleast one email-id", dialogMessage());

        type(invite, R.id.edtTxt_searchContacts, "ann");
        // "ann" matches Ann Baker and also Joanna Diaz, so two people remain. Each row adds three
        // texts: the name, the address and an empty one.
        waitFor("the filter", () -> texts(contacts).equals(Arrays.asList("Ann Baker", "ann.baker@acme-corp.example", "",
                "Joanna Diaz", "joanna.diaz@acme-corp.example", "")));
        // Child 1 is the second filtered row, Joanna Diaz. Her pick must survive the next filter,
        // "zz", which hides every row.
        contacts.getChildAt(1).performClick();
        type(invite, R.id.edtTxt_searchContacts, "zz");
        waitFor("no matches", () -> contacts.getChildCount() == 0 && visible(invite, R.id.noResultsFoundTV));

        click(invite, R.id.btn_sendInvitation);
        waitFor("the invitation", () -> "Invitation Sent!".equals(dialogMessage()));
        // Only the address that was picked is posted, even though no row is visible when sending.
        assertEquals(Arrays.asList("joanna.diaz@acme-corp.example"), stub.posts("invite"));
        confirmDialog();
        assertEquals(true, invite.isFinishing());
    }
}
