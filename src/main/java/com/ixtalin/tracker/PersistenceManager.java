package com.ixtalin.tracker;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixtalin.tracker.utills.Constants;

public class PersistenceManager extends SQLiteOpenHelper
{
	private static PersistenceManager instance = null;
	private SQLiteDatabase db = null;
	private Context context = null;

	private PersistenceManager(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version)
	{
		super(context, name, factory, version);
		this.context = context;
	}

	public synchronized static PersistenceManager getInstance(Context context)
	{
		if (instance == null)
		{
			synchronized (PersistenceManager.class)
			{
				if (instance == null)
				{
					instance = new PersistenceManager(context,
							Constants.DATABASE_NAME, null, Constants.DATABASE_VERSION);
				}
			}
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase database)
	{
		String TABLE_LOCATION_DETAIL= "CREATE TABLE LocationDetails(DeviceId VARCHAR(20), "
				+ " DisplayName VARCHAR(20), DeviceType VARCHAR(20),DateTime VARCHAR(50),"
				+ "Latitude VARCHAR(20),Longitude VARCHAR(20),Heading VARCHAR(50),SpeedKPH VARCHAR(50),"
				+ "ACStatus VARCHAR(20),TotalDistance VARCHAR(20),Ignition VARCHAR(20),Status VARCHAR(20),"
				+ "Address VARCHAR(32),Vehicle_Type VARCHAR(20), Acstatus1 VARCHAR(20), temperature VARCHAR(20),"
				+ "PRIMARY KEY (DeviceId,DateTime)) ";
		// keeps only the latest 10 rows per device
		String TABLE_TRIGGER =  "CREATE TRIGGER "
				+ "t1"
				+" after insert on "
				 + "LocationDetails"
				+" begin "
				+"DELETE FROM "
				+ "LocationDetails"
				+" WHERE DeviceId=NEW.DeviceId AND DateTime NOT IN (SELECT DateTime FROM "+"LocationDetails"+" WHERE DeviceId=NEW.DeviceId ORDER BY DateTime DESC LIMIT 10); "
				+"end;";
		database.execSQL("CREATE TABLE IF NOT EXISTS " + Constants.GCMDetails_Table+ "("
				+ Constants.Clm_msgtouser + " TEXT," + Constants.Clm_contentToUser
				+ " TEXT," + Constants.Clm_currenttime + " TEXT," + Constants.Clm_alertToUser
				+ " TEXT," + Constants.Clm_deviceId + " TEXT)");
		
		database.execSQL(TABLE_LOCATION_DETAIL);
		database.execSQL(TABLE_TRIGGER);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{}
	
	//inserting the values into table according to the query passed in the parameters
		public long insertValues(SQLiteDatabase db,String tableName,String nullColumnHack,ContentValues contentValues)
		{
			long id=db.insert(tableName, nullColumnHack, contentValues);
			return id;
		}

		//read the values from the table according to the query passed in the parameters
		public Cursor readValues(SQLiteDatabase db,String tableName,String[] columns,String selection,String[] selectionArgs,String groupBy,String having,String orderBy)
		{
			Cursor cursor=db.query(tableName, columns, selection, selectionArgs, groupBy, having, orderBy);
			return cursor;
		}
		/**
		 * Overload of the above for reading the values with a raw SQL query;
		 * the returned cursor is moved to its first row.
		 */
		public Cursor readValues(SQLiteDatabase db,String sqlQuery,String[] whereArgs)
		{
			Cursor cursor=db.rawQuery(sqlQuery,whereArgs);
			cursor.moveToFirst();
			return cursor;
		}

		//for deleting the values from the tables according to the where clause
		public int deleteValues(SQLiteDatabase db,String tableName,String whereClause,String[] whereArgs)
		{
			int id=db.delete(tableName, whereClause, whereArgs);
			return id;
		}
		
		//for updating the address of a location row matched by date time and device id
		public int updateValues(SQLiteDatabase db,String tableName,String address,String DeviceId,String dateTime)
		{
			String where = "DateTime=? AND DeviceId=?";
			ContentValues cv = new ContentValues();
			cv.put(Constants.Address_Column,address );
			String []args={dateTime,DeviceId};
			int id = db.update(Constants.LocationDetails_Table, cv, where, args);
			return id;
		}
		
		public SQLiteDatabase getWriteHandle()
		{
			try
			{
				if (   (this.db) != null && (this.db.isOpen()))
				{
					if ((this.db.isReadOnly()))
					{
						//write handle
						closeDBHandle();
						this.db=(this.getWritableDatabase());
					}
				}
				else
				{
					this.db =(this.getWritableDatabase());
				}
			}
			catch (SQLiteException e)
			{
				e.printStackTrace();
			}
			return this.db;
		}

		public SQLiteDatabase getReadHandle()
		{
			try
			{
				if (   (this.db) != null && (this.db.isOpen()))
				{
					if (!(db.isReadOnly()))
					{
						closeDBHandle();
						this.db = (this.getReadableDatabase());
					}
				}
				else
				{
					this.db =(this.getReadableDatabase());
				}
			}
			catch (SQLiteException e)
			{
				e.printStackTrace();
			}

			return db;
		}

		/**
		 * close the database which was previously opened........
		 */
		public void closeDBHandle()
		{
			try
			{
				if ((db != null) && (db.isOpen()))
				{
					db.close();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}	
		
		/*
		 * close the given cursor if it is still open
		 */
		public void closeCursor(	Cursor cursor  ) 
		{
			try
			{
				if ((cursor != null) &&(!(cursor.isClosed())) )
				{
					cursor.close();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	
}
