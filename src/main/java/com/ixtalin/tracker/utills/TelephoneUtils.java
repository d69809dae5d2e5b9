/*
 * Static helpers that read device information. One maps the SIM country to a dialing code through
 * a string-array resource; the other finds an account email and a matching contact name. Results
 * also stay in the static fields, which persist between calls.
 */
package com.ixtalin.tracker.utills;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.ixtalin.tracker.R;

import java.util.LinkedList;
import java.util.List;

public class TelephoneUtils {

	/**
	 * Set only when a country matches, otherwise it keeps the previous value.
	 */
	public static String country_srt;
	private static String email;
	public static String id = null;
	/**
	 * Only replaced by a longer name, so across calls it holds the longest name seen.
	 */
	public static String name = null;

	public static String GetCountryZipCode(Context con) {
    String CountryID = "";
    String CountryZipCode = "";
    TelephonyManager manager = (TelephonyManager) con.getSystemService
                  (Context.TELEPHONY_SERVICE);
     
    // The SIM ISO code is upper-cased so it can match the entries in the resource.
    CountryID= manager.getSimCountryIso().toUpperCase();
    String[] rl= con.getResources().getStringArray(R.array.CountryCodes);
    for(int i=0;i<rl.length;i++){
          // Each entry is "code,ISO". With "44,GB" and SIM "gb" the result is "44"; an entry
          // without a comma throws, and no match returns "".
          String[] g=rl[i].split(",");
          if(g[1].trim().equals(CountryID.trim())){
                country_srt=g[1];
                System.out.println("COUNTRY SRT " + country_srt);
                CountryZipCode=g[0];
                break;
          }
    }
    return CountryZipCode;
}


	/**
	 * Starts from the first account's name of that type, then takes email, id and name from
	 * matching contact rows. With no accounts, the previous static email is returned, which may be
	 * null.
	 */
	public static String getemail(Context con) {
		Account[] accounts = AccountManager.get(con).getAccountsByType(
				"com.google");
		List<String> possibleEmails = new LinkedList<String>();

		for (Account account : accounts) {
			possibleEmails.add(account.name);

		}

		if (!possibleEmails.isEmpty() && possibleEmails.get(0) != null) {
			email = possibleEmails.get(0);

			ContentResolver cr = con.getContentResolver();
			Cursor emailCur = cr.query(
					ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
					ContactsContract.CommonDataKinds.Email.DATA + " = ?",
					new String[] { email }, null);

			while (emailCur.moveToNext()) {
				id = emailCur
						.getString(emailCur
								.getColumnIndex(ContactsContract.CommonDataKinds.Email.CONTACT_ID));
				email = emailCur
						.getString(emailCur
								.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));

				String newName = emailCur
						.getString(emailCur
								.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));
				if (name == null || (newName.length() > name.length()))
					name = newName;

				Log.v("Got contacts", "ID " + id + " Email : " + email
						+ " Name : " + name);

				// An empty contact email is replaced by a fixed fallback address.
				if (email == null || email.equals(""))
					email = "placeholder@mail.example";
			}
			emailCur.close();
		}

		return email;

	}

}
