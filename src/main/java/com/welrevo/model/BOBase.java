package com.welrevo.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welrevo.database.DBCreator;

/**
 * Classe di base per la gestione del DAO
 * 
 * 
 */
public abstract class BOBase
{
	protected DBCreator dbCreator;
	protected SQLiteDatabase sqLiteDatabase;
	protected int connectionOpened;
	protected String tableName;
	protected Cursor cursor;

	/**
	 * getDbCreator is called from the constructor, so subclasses must not depend on their own
	 * field initialisation inside it.
	 */
	public BOBase()
	{
		this.dbCreator = getDbCreator();
		connectionOpened = 0;
	}

	/**
	 * Restituisce il DBCreator adatto al singolo modello
	 * 
	 * @return
	 */
	protected abstract DBCreator getDbCreator();

	/**
	 * Apre il collegamento al db, aumentando un contatore. Il database si apre solo se il contatore è uguale a 0.
	 * 
	 * @return this BO
	 */
	public <T extends BOBase> T open()
	{
		// Reference counting: only the first open gets the database, and nested open/close pairs
		// share it.
		if (connectionOpened == 0)
			sqLiteDatabase = dbCreator.getWritableDatabase();
		connectionOpened++;

		return (T) this;
	}

	/**
	 * chiude la connessione. Decrementa un contatore; se tale contatore è uguale a 0, chiude il db alla comunicazione
	 * 
	 * @return this BO
	 */
	public <T extends BOBase> T close()
	{
		// Each close must match an open; the database is closed only when the count returns to 0.
		connectionOpened--;
		if (connectionOpened == 0)
			sqLiteDatabase.close();

		return (T) this;
	}
}
