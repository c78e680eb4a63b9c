/*
 * Keeps a test's contacts in a static array that install fills before registering the provider, so
 * the instance created on registration reads them. The query's URI decides which two columns come
 * back.
 */
package com.velvotia.wqgj.activity;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;

import com.velvotia.wqgj.AppTestCase;

import org.robolectric.Robolectric;

/**
 * Stands in for the phone's contacts provider: answers the two queries AddressBookSelectActivity
 * makes (the contacts, then the numbers of one contact) from the names and numbers a test gives.
 */
public class PhoneContacts extends AppTestCase.Provider {
	/**
	 * Keeps whatever the last install left, shared by every instance. When empty, both queries
	 * return no rows.
	 */
	private static String[] entries = new String[0];

	/** Registers the provider holding the contacts, given as name, number, name, number... */
	public static void install(String... nameAndNumber) {
		entries = nameAndNumber;
		Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
		boolean phones = uri.equals(Phone.CONTENT_URI);
		MatrixCursor cursor = new MatrixCursor(phones ? new String[] { Phone.CONTACT_ID, Phone.NUMBER } : new String[] { Contacts._ID, Contacts.DISPLAY_NAME });
		for (int i = 0; i < entries.length; i += 2) {
			// Ids number the pairs from 1. For example, install("赵六", "13900000011", "李四",
			// "13800000002") gives 赵六 id 1 and 李四 id 2.
			String id = String.valueOf(i / 2 + 1);
			if (!phones) {
				cursor.addRow(new Object[] { id, entries[i] });
			} else if (selection.equals(Phone.CONTACT_ID + " = " + id)) {
				cursor.addRow(new Object[] { id, entries[i + 1] });
			}
		}
		return cursor;
	}
}
