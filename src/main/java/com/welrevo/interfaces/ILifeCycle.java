package com.welrevo.interfaces;

import android.os.Bundle;

/**
 * Ciclo di vita di una activity o fragment:
 * 
 * 0) fragment/activity onCreate
 * 
 * 1) retrieveData
 * 
 * 2) initializeLayout
 * 
 * 3) initializeValues
 * 
 * 4) attachEvents
 * 
 * e dopo il collegamento:
 * 
 * updateData(); (eseguito in un thread: AsyncTask o Thread secondario)
 * 
 * updateValues();
 * 
 */
public interface ILifeCycle
{
	/**
	 * Rende disponibili i dati indispensabili al layout
	 * 
	 * @param savedInstance
	 */
	public void retrieveData(Bundle savedInstance);

	/**
	 * Crea il layout: jolly, inflate
	 */
	public void initializeLayout();

	/**
	 * Legge dal layout i vari controlli, jolly e finline che inizializza i controlli con la prima lettura dei dati
	 */
	public void initializeValues();

	/**
	 * Attacca al layout i vari eventi
	 */
	public void attachEvents();

	/**
	 * Leggo i dati su cui eseguire le operazioni che non possono essere eseguiti nell'UI-Thread.<br/>
	 * da implementare in un AsyncTask
	 */
	public void updateData();

	/**
	 * Aggiorno il controlli (dopo che ho letto i dati). Non cr che non possono essere eseguiti nell'UI-Thread.<br/>
	 * da leggere negli onPostExecute di AsyncTask
	 */
	public void updateValues();

	/**
	 * Rilascio le risorse
	 */
	public void dispose();

	/**
	 * Salva lo stato della pagina (activity, fragment, etc)
	 * 
	 * @param savedInstanceState
	 */
	public void saveIstance(Bundle savedInstanceState);
}
