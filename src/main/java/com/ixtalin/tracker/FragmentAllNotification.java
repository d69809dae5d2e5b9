/*
 * Lists every stored push notification from the local database. onCreate keeps the application
 * context. onCreateView inflates the layout, gets a write handle from the shared
 * PersistenceManager and calls setdata. setdata reads the notification table, copies four columns
 * of each row into a Notification_Model and sets the adapter.
 */
package com.ixtalin.tracker;

import android.app.Fragment;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.ixtalin.tracker.model.Notification_Model;
import com.ixtalin.tracker.utills.Constants;

import java.util.ArrayList;

public class FragmentAllNotification extends Fragment {
	
	private Context context;
	private ListView notilv;
	private ArrayList<Notification_Model> totalResult = new ArrayList<Notification_Model>();
	PersistenceManager manager;
	SQLiteDatabase sqLiteDatabase;
	private Cursor cursor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The application context is kept instead of the activity, and is used for the database,
		// the adapter and the toast.
		context = getActivity().getApplicationContext();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootview = inflater.inflate(R.layout.notification_list, container, false);
		
		notilv = (ListView) rootview.findViewById(R.id.notification_listview);
		
		manager = PersistenceManager.getInstance(context);
		// The database handle must be set before setdata runs, because setdata uses it directly.
		sqLiteDatabase = manager.getWriteHandle();
		
/******************************************DATABASE*******************************************************/
		
				setdata();
		
		return rootview;
	}
    
	private void setdata()
	{
		try{
			// Passes no selection, so every row of the table is read, in the order the query
			// returns them.
			cursor = manager.readValues(sqLiteDatabase,Constants.GCMDetails_Table, null, null, null, null, null, null);
			
			cursor.moveToFirst();
			
			int m_mstToUser = cursor.getColumnIndex(Constants.Clm_msgtouser);
			
			int m_contentToUSer = cursor.getColumnIndex(Constants.Clm_contentToUser);
			
			int m_alertToUser = cursor.getColumnIndex(Constants.Clm_alertToUser);
			
			int m_currenttime = cursor.getColumnIndex(Constants.Clm_currenttime);
			
			// totalResult is replaced only when rows exist. Otherwise the empty list from the
			// field initializer stays in place.
			if(cursor!=null && cursor.getCount()>0){
			
			totalResult = new ArrayList<Notification_Model>();
		
			
			do{
				
				Notification_Model nmodel = new Notification_Model();
				
				nmodel.setMessage(cursor.getString(m_mstToUser));
				
				nmodel.setTitle(cursor.getString(m_contentToUSer));
				
				nmodel.setAlertType(cursor.getString(m_alertToUser));
				
				nmodel.setCurrenttime(cursor.getString(m_currenttime));
				
				// Each row's alert type and title are printed to standard output as they are read.
				System.out.println("DATA " + cursor.getString(m_alertToUser) + " \n " + cursor.getString(m_contentToUSer));
				
				totalResult.add(nmodel);
				
				
				
			}while (cursor.moveToNext());
			
		  }
			
			System.out.println("SIZE "+totalResult.size());
			
			// An empty table leaves the list without an adapter and shows "No Data!".
			if(totalResult.size()!=0){
		
		    NotificationListAdapter adapter = new NotificationListAdapter(context,totalResult);
			
		    notilv.setAdapter(adapter);
			
			Log.d(""+cursor.getCount(), "Count");
		}
			else
			{
				Toast.makeText(context, "No Data!", Toast.LENGTH_LONG).show();
				
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			// The cursor is closed whether or not reading succeeded, and the list keeps its own
			// copies of the data.
			if(cursor!=null)
				cursor.close();
		}
	}
}
