/*
 * Wraps Contacts provider queries around a phone number or name. PhoneLookup resolves a number to
 * a contact id, a display name or a stored number. Other queries check whether a contact has a raw
 * contact of a given account type, or data rows of given call MIME types. hasWhatsapp chains
 * through getContactIDFromNumber and then queries raw contacts with that id. The static
 * addAsContactConfirmed instead opens the system screen for inserting a contact.
 */
package chess.televendo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

public class UtilWhatsApp
{
    Activity actividad;
    Context context;

    public UtilWhatsApp(Activity actividad)
    {
        this.actividad = actividad;
        this.context = actividad.getApplicationContext();
    }

    /**
     * Returns, as a string, the _ID of the first raw contact row matching both the contact id and
     * the account type, or null when there is none. If the number resolves to no contact, the id
     * -1 matches no row, so the result is null.
     */
    public String  hasWhatsapp(String number)
    {
        int contactId = getContactIDFromNumber(number);

        String[] projection = new String[]{ ContactsContract.RawContacts._ID };
        // IN (?) with a single argument matches exactly like equality; adding more account types
        // would need more placeholders.
        String selection = ContactsContract.RawContacts.CONTACT_ID + " = ?" + " AND "	+ ContactsContract.RawContacts.ACCOUNT_TYPE+ " IN (?)";
        String[] selectionArgs = new String[]{ String.valueOf(contactId), "com.whatsapp" };
        Cursor c = actividad.getContentResolver().query( ContactsContract.RawContacts.CONTENT_URI, projection, selection, selectionArgs, null);

        String id = null;
        if (c != null)
        {
            if(c.moveToNext())
            {
                id = c.getString(0);
            }
            c.close();
        }

        return id;
    }

    public int  getContactIDFromNumber(String contactNumber)
    {
        // Percent-encodes the number because it becomes a path segment of the filter URI, where
        // characters such as '+', '#' or '/' would otherwise change the URI.
        contactNumber = Uri.encode(contactNumber);
        int phoneContactID = -1;
        Cursor contactLookupCursor = context.getContentResolver().query( Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                contactNumber),  new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup._ID}, null, null,null);

        // Keeps the id of the last matching row; -1 remains when nothing matched.
        while(contactLookupCursor.moveToNext())
        {
            phoneContactID = contactLookupCursor.getInt(contactLookupCursor.getColumnIndexOrThrow(ContactsContract.PhoneLookup._ID));
        }
        contactLookupCursor.close();
        return phoneContactID;
    }

    public String getContactName(final String phoneNumber)
    {
        try
        {
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
            String[] projection = new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME};

            // Starts empty, so no match, a null cursor and any exception all return the same empty
            // string, and callers cannot tell these cases apart.
            String contactName="";
            Cursor cursor = context.getContentResolver().query(uri,projection,null,null,null);

            if (cursor != null)
            {
                if (cursor.moveToFirst())
                {
                    contactName = cursor.getString(0);
                }
                cursor.close();
            }

            return contactName;
        }
        catch (Exception e)
        {
            return "";
        }

    }

    /**
     * requestCode comes back in the caller's onActivityResult.
     */
    public static void addAsContactConfirmed(final Activity context, final Persona person, int requestCode)
    {
        // Pre-fills name, mobile and email from the Persona fields; the contact is written only if
        // the user saves it in the screen that opens.
        Intent intent = new Intent(Intent.ACTION_INSERT);
        intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
        intent.putExtra(ContactsContract.Intents.Insert.NAME, person.name);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, person.mobile);
        intent.putExtra(ContactsContract.Intents.Insert.EMAIL, person.email);
        context.startActivityForResult(intent,requestCode);
    }

    public int getContactIdForWhatsAppCall(String number)
    {
        try
        {
            String[] projection = new String[] { ContactsContract.CommonDataKinds.Phone._ID };
            String[] selectionArgs = new String[] { number, "vnd.android.cursor.item/vnd.com.whatsapp.voip.call" };
            // The argument is compared with the data row's DISPLAY_NAME, not with a phone number
            // column, so callers must pass the name as stored. The MIME type narrows the rows to
            // voice-call entries.
            String selection = ContactsContract.Data.DISPLAY_NAME + "=? and " + ContactsContract.Data.MIMETYPE + "=?";
            Cursor phoneCursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, projection, selection,selectionArgs, ContactsContract.Data.DISPLAY_NAME);

            int contactId=0;

            // On a fresh cursor, moveToNext lands on the first row in display-name order. The
            // value returned is that data row's _ID, and 0 stands for no match or for any
            // exception.
            if(phoneCursor.getCount()>0)
            {
                phoneCursor.moveToNext();
                contactId = phoneCursor.getInt(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
                System.out.println("9999999999999999          name  "+number+"      id    "+contactId);
            }
            else
            {
                System.out.println("8888888888888888888          ");
            }
            phoneCursor.close();
            return contactId;
        }
        catch (Exception e)
        {
            return 0;
        }
    }

    /**
     * Same query as getContactIdForWhatsAppCall but for the video-call MIME type and without a try
     * block, so provider errors reach the caller instead of becoming 0.
     */
    public int getContactIdForWhatsAppVideoCall(String number)
    {
        String[] projection = new String[] { ContactsContract.CommonDataKinds.Phone._ID };
        String[] selectionArgs = new String[] { number, "vnd.android.cursor.item/vnd.com.whatsapp.video.call" };
        String selection = ContactsContract.Data.DISPLAY_NAME + "=? and " + ContactsContract.Data.MIMETYPE + "=?";
        Cursor phoneCursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, projection, selection,selectionArgs, ContactsContract.Data.DISPLAY_NAME);

        int contactId=0;
        if(phoneCursor.getCount()>0)
        {
            phoneCursor.moveToFirst();
            contactId = phoneCursor.getInt(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
        }
        else
        {
            System.out.println("8888888888888888888          ");
        }
        phoneCursor.close();
        return contactId;
    }

    public String retrieveContactNumber(String phone)
    {
        String contactNumber = null;

        phone = Uri.encode(phone);
        Cursor cursor = context.getContentResolver().query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,phone),
                new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME,ContactsContract.PhoneLookup._ID,
                        ContactsContract.PhoneLookup.NUMBER },
                null, null, null);

        // When the lookup returns several rows, the last row's NUMBER wins; null means no match.
        while (cursor.moveToNext())
        {
            contactNumber = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.PhoneLookup.NUMBER));
        }

        cursor.close();

        return contactNumber;
    }
}
