// Stand-in (test side): the device's contacts database, which Robolectric lacks.
package com.fendenex.android_gestion_contacts.wdgen;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

/**
 * Stand-in for the device's contacts database (Robolectric has no contacts provider): one
 * ContentProvider on ContactsContract.AUTHORITY over an in-memory SQLite database. It answers only
 * the URIs, columns and selections that WDAPIContact uses: contacts (list, search, delete by ID),
 * data / data/phones / data/emails (read by contact ID, insert), raw_contacts (insert).
 * One raw contact is one contact. The display name is computed from the structured name, as the
 * device does. seed() fills it from lines "name;phone,phone;e-mail".
 */
public class ContactsProviderStandIn extends ContentProvider
{
	private static final int CONTACTS = 1, CONTACT = 2, DATA = 3, PHONES = 4, EMAILS = 5, RAW_CONTACTS = 6;
	private static final UriMatcher uris = new UriMatcher(UriMatcher.NO_MATCH);
	static
	{
		uris.addURI(ContactsContract.AUTHORITY, "contacts", CONTACTS);
		uris.addURI(ContactsContract.AUTHORITY, "contacts/#", CONTACT);
		uris.addURI(ContactsContract.AUTHORITY, "data", DATA);
		uris.addURI(ContactsContract.AUTHORITY, "data/phones", PHONES);
		uris.addURI(ContactsContract.AUTHORITY, "data/emails", EMAILS);
		uris.addURI(ContactsContract.AUTHORITY, "raw_contacts", RAW_CONTACTS);
	}

	private SQLiteDatabase db;

	@Override
	public boolean onCreate()
	{
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name TEXT, account_type TEXT, display_name TEXT)");
		db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER, mimetype TEXT, data1 TEXT, data2 TEXT, data3 TEXT)");
		db.execSQL("CREATE VIEW contacts AS SELECT _id, display_name FROM raw_contacts");
		db.execSQL("CREATE VIEW data_v AS SELECT _id, raw_contact_id, raw_contact_id AS contact_id, mimetype, data1, data2, data3 FROM data");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder)
	{
		// A query on contacts/# or raw_contacts throws here, unlike the device provider, which
		// answers both.
		switch (uris.match(uri))
		{
			case CONTACTS:
				return db.query("contacts", projection, selection, args, null, null, sortOrder);
			case DATA:
				return db.query("data_v", projection, selection, args, null, null, sortOrder);
			case PHONES:
			case EMAILS:
				String mimetype = uris.match(uri) == PHONES ? Phone.CONTENT_ITEM_TYPE : Email.CONTENT_ITEM_TYPE;
				return db.query("data_v", projection, DatabaseUtils.concatenateWhere("mimetype=?", selection),
						DatabaseUtils.appendSelectionArgs(new String[] { mimetype }, args), null, null, sortOrder);
			default:
				throw new IllegalArgumentException(uri.toString());
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		switch (uris.match(uri))
		{
			case RAW_CONTACTS:
				return ContentUris.withAppendedId(RawContacts.CONTENT_URI, db.insert("raw_contacts", "account_name", values));
			case DATA:
				long id = db.insert("data", null, values);
				if (StructuredName.CONTENT_ITEM_TYPE.equals(values.getAsString(Data.MIMETYPE)))
				{
					String name = values.getAsString(StructuredName.DISPLAY_NAME);
					if (name == null || name.isEmpty())
					{
						name = (nonNull(values.getAsString(StructuredName.GIVEN_NAME)) + " " + nonNull(values.getAsString(StructuredName.FAMILY_NAME))).trim();
					}
					db.execSQL("UPDATE raw_contacts SET display_name=? WHERE _id=?", new Object[] { name, values.getAsLong(Data.RAW_CONTACT_ID) });
				}
				return ContentUris.withAppendedId(Data.CONTENT_URI, id);
			default:
				throw new IllegalArgumentException(uri.toString());
		}
	}

	@Override
	public int delete(Uri uri, String selection, String[] args)
	{
		// Only contacts/# deletes, and the selection and args are ignored, unlike the device
		// provider, which applies a selection and also deletes through other URIs.
		if (uris.match(uri) != CONTACT)
		{
			throw new IllegalArgumentException(uri.toString());
		}
		String[] id = new String[] { uri.getLastPathSegment() };
		db.delete("data", "raw_contact_id=?", id);
		return db.delete("raw_contacts", "_id=?", id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args)
	{
		// Every update throws here, whereas the device provider accepts updates to contacts and
		// their data.
		throw new UnsupportedOperationException(uri.toString());
	}

	@Override
	public String getType(Uri uri)
	{
		// This stub always gives null, unlike the device provider, which returns the MIME type of
		// the rows a URI names.
		return null;
	}

	private static String nonNull(String s)
	{
		return s == null ? "" : s;
	}

	/**
	 * Adds one contact per line "name;phone,phone;e-mail" (phones as mobile numbers; phones and
	 * e-mail may be left out).
	 */
	public static void seed(ContentResolver resolver, Reader lines) throws IOException
	{
		BufferedReader reader = new BufferedReader(lines);
		for (String line; (line = reader.readLine()) != null;)
		{
			if (line.trim().isEmpty())
			{
				continue;
			}
			String[] fields = line.split(";", -1);
			long raw = ContentUris.parseId(resolver.insert(RawContacts.CONTENT_URI, new ContentValues()));
			ContentValues name = new ContentValues();
			name.put(Data.RAW_CONTACT_ID, raw);
			name.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
			name.put(StructuredName.DISPLAY_NAME, fields[0].trim());
			resolver.insert(Data.CONTENT_URI, name);
			for (String number : fields.length > 1 ? fields[1].split(",") : new String[0])
			{
				if (!number.trim().isEmpty())
				{
					ContentValues phone = new ContentValues();
					phone.put(Data.RAW_CONTACT_ID, raw);
					phone.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
					phone.put(Phone.NUMBER, number.trim());
					phone.put(Phone.TYPE, Phone.TYPE_MOBILE);
					resolver.insert(Data.CONTENT_URI, phone);
				}
			}
			if (fields.length > 2 && !fields[2].trim().isEmpty())
			{
				ContentValues email = new ContentValues();
				email.put(Data.RAW_CONTACT_ID, raw);
				email.put(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE);
				email.put(Email.ADDRESS, fields[2].trim());
				email.put(Email.TYPE, Email.TYPE_HOME);
				resolver.insert(Data.CONTENT_URI, email);
			}
		}
	}
}
