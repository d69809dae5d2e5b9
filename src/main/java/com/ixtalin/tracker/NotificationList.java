/*
 * Lists the stored push notifications for one device. The device id and vehicle name come from the
 * launching intent's extras. setdata queries the GCMDetails table for that device's rows, builds a
 * Notification_Model for each one and hands the list to NotificationListAdapter, or shows a "No
 * Data!" toast when there are none. The options menu offers to clear the log, which deletes the
 * device's rows after confirmation and closes the screen.
 */
package com.ixtalin.tracker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtalin.tracker.model.Notification_Model;
import com.ixtalin.tracker.utills.Constants;

import java.util.ArrayList;

public class NotificationList extends Activity {

	ListView notilv;
	private NotificationListAdapter adapter;
	ArrayList<Notification_Model> totalResult = new ArrayList<Notification_Model>();
	String deviceId=null;
	PersistenceManager manager;
	SQLiteDatabase sqLiteDatabase;
	/**
	 * Opened and closed within setdata; the finally block closes it on every path.
	 */
	Cursor cursor = null;
	private String dvice_id,vehicle_name;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notification_list);
		notilv = (ListView) findViewById(R.id.notification_listview);
		TextView titlename = (TextView) findViewById(R.id.notification_title);
		Intent intent = getIntent();
		// Extra keys must match the sender's spelling exactly, including "vehichle_name";
		// otherwise null is shown in the title.
		dvice_id = intent.getStringExtra("deviceId");
		vehicle_name = intent.getStringExtra("vehichle_name");
		System.out.println(" VEHICLE NAME "+vehicle_name);
		titlename.setText("Notification for "+vehicle_name);
		manager = PersistenceManager.getInstance(getApplicationContext());
		// The write handle is reused for the read in setdata and replaced again before the delete.
		sqLiteDatabase = manager.getWriteHandle();

		setdata();
	}

	private void setdata() {
		try {

			// Selects only rows whose device column equals dvice_id, bound through the ?
			// placeholder.
			cursor = manager.readValues(sqLiteDatabase,
                    Constants.GCMDetails_Table, null, Constants.Clm_deviceId
                    + " = ?", new String[] { dvice_id }, null, null,
					null);

			// On an empty result moveToFirst simply returns false, and the count check below skips
			// the loop.
			cursor.moveToFirst();
			int m_mstToUser = cursor
					.getColumnIndex(Constants.Clm_msgtouser);
			int m_contentToUSer = cursor.getColumnIndex(Constants.Clm_contentToUser);
			int m_alertToUser = cursor
					.getColumnIndex(Constants.Clm_alertToUser);
			int m_currenttime = cursor
					.getColumnIndex(Constants.Clm_currenttime);

			if (cursor != null) {
				if (cursor.getCount() > 0) {

					totalResult = new ArrayList<Notification_Model>();

					// A do-while is used because moveToFirst has already placed the cursor on the
					// first row, so reading starts before advancing.
					do {
						Notification_Model nmodel = new Notification_Model();


						nmodel.setMessage(cursor.getString(m_mstToUser));
						nmodel.setTitle(cursor.getString(m_contentToUSer));
						nmodel.setAlertType(cursor.getString(m_alertToUser));
						nmodel.setCurrenttime(cursor.getString(m_currenttime));
						System.out.println("DATA "+cursor.getString(m_alertToUser)+" \n "+cursor.getString(m_contentToUSer));

						totalResult.add(nmodel);

					} while (cursor.moveToNext());
				}
			}
			System.out.println("SIZE "+totalResult.size());
			// An empty list gets a toast instead of an adapter, so the ListView stays empty.
			if(totalResult.size()!=0){
				adapter = new NotificationListAdapter(
						getApplicationContext(), totalResult);
				notilv.setAdapter(adapter);
				Log.d(cursor.getCount() + "", "Count");

			}else{
				Toast.makeText(getApplicationContext(), "No Data!", Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.layout.menu_notification, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();
		switch (id) {
			// Deletion needs a YES confirmation.
			case R.id.clear_noti_log:{
				AlertDialog.Builder adg = new AlertDialog.Builder(NotificationList.this);
				adg.setTitle("Clear Log...");
				adg.setMessage("Are you sure you want to Clear this Log?");
				adg.setPositiveButton("YES",new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						manager = PersistenceManager.getInstance(getApplicationContext());
						sqLiteDatabase = manager.getWriteHandle();

						// Removes every stored notification for this device, then finishes,
						// because the list on screen would no longer match the table.
						manager.deleteValues(sqLiteDatabase, Constants.GCMDetails_Table, Constants.Clm_deviceId+" = ?", new String[] { dvice_id });
						Toast.makeText(getApplicationContext(),"Log cleared", Toast.LENGTH_LONG).show();
						finish();
					}
				});

				adg.setNegativeButton("NO", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
				adg.show();
				return true;
			}
		}

		return super.onOptionsItemSelected(item);
	}


}
