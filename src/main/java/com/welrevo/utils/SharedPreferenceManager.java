package com.welrevo.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcelable;

import com.welrevo.app.BaseApplication;

import java.lang.reflect.Method;

/**
 * Classe para gerenciamento das {@link SharedPreferences} 
 *
 */
public class SharedPreferenceManager{

	protected SharedPreferenceManager(){}
	
	/**
	 * The same file name is used for plain SharedPreferences and for the ComplexPreferences
	 * instance, so both see the same keys.
	 */
	private final static String preferencesName = "Preferences";	
	
	/**
	 * Lazily created cache; getInstance is not synchronized.
	 */
	private static SharedPreferences instance;
	
	/**
	 * Remove um registro pela chave.
	 * 
	 * @param key Chave.
	 */		
	public static void remove(String key){		
		// Keys found in plain preferences are removed directly; other keys go to
		// ComplexPreferences by reflection.
		if(getInstance().contains(key)){
			  SharedPreferences.Editor editor = getInstance().edit();
			  editor.remove(key); 
		      // commit writes synchronously, so this call blocks on disk I/O.
		      editor.commit();			
		}else{
			 Context context = BaseApplication.getContext();
			 
			 try 
			 {
				 // Loaded by reflection so this library builds without ComplexPreferences; if it
				 // is absent, an Error is thrown here instead of being swallowed.
				 Class<?> classComplexPreferences = SharedPreferenceManager.class.getClassLoader().loadClass("br.com.kots.mob.complex.preferences.ComplexPreferences");
				 
				 Method methodComplexPreferences = classComplexPreferences.getMethod("getComplexPreferences", Context.class, String.class, int.class);
				 // A static call with the private mode and the shared preferences name.
				 Object complexPreferencesObject = methodComplexPreferences.invoke(null, context, preferencesName, Context.MODE_PRIVATE);
				 
				 Method methodRemove = classComplexPreferences.getMethod("remove", String.class);
				 methodRemove.invoke(complexPreferencesObject, key);	 
			 } 
			 catch (ClassNotFoundException e) 
			 {
				 throw new NoClassDefFoundError("To use this method the main project must link the library 'ComplexPreferences'. Url: https://github.com/fsilvestremorais/android-complex-preferences");
			 } 
			 catch (Exception e) 
			 {
				e.printStackTrace();
			 }
		}
	}		
	
	/**
	 * Recupera uma String pela sua chave
	 * 
	 * @param key Chave.	 
	 * @return String correspondente na shared preferences.
	 */
	public static String retrieveString(String key){
		// Returns null when the key is missing.
		return getInstance().getString(key, null);
	}
	
	/**
	 * Recupera um objeto pela sua chave.
	 * 
	 * @param key Chave.
	 * @param classOfItem Class do objeto que se deseja obter.
	 * @return Objeto correspondente na shared preferences.
	 */
	public static <T extends Parcelable> T retrieveObject(String key, Class<?> classOfItem){
		// Unchecked cast: the caller's T must match classOfItem, otherwise a ClassCastException is
		// thrown at the call site.
		T obj = null;
		Context context = BaseApplication.getContext();
				
		try 
		{
			Class<?> classComplexPreferences = SharedPreferenceManager.class.getClassLoader().loadClass("br.com.kots.mob.complex.preferences.ComplexPreferences");
		
			Method methodComplexPreferences = classComplexPreferences.getMethod("getComplexPreferences", Context.class, String.class, int.class);
			Object complexPreferencesObject = methodComplexPreferences.invoke(null, context, preferencesName, Context.MODE_PRIVATE);
			
			Method methodGetObject = classComplexPreferences.getMethod("getObject", String.class, Class.class);
			obj = (T) methodGetObject.invoke(complexPreferencesObject, key, classOfItem);
		} 
		catch (ClassNotFoundException e) 
		{
			throw new NoClassDefFoundError("To use this method the main project must link the library 'ComplexPreferences'. Url: https://github.com/fsilvestremorais/android-complex-preferences");
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		// Null when the key is missing or reflection fails.
		return obj;
	}
	
	/**
	 * Adiciona uma String pela sua chave.
	 * 
	 * @param key Chave.
	 * @param value Valor da Chave.
	 */
	public static void putString(String key, String value){
		SharedPreferences.Editor editor = getInstance().edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	/**
	 * Adiciona um objeto  pela sua chave.
	 * (Requer que o projeto seja linkado
	 * com a biblioteca ComplexPreferences) 
	 * 
	 * @param key Chave.
	 * @param obj Objeto.
	 */
	public static void putObject(String key, Object obj){
		Context context = BaseApplication.getContext();		
				 
		 try 
		 {
			 Class<?> classComplexPreferences = SharedPreferenceManager.class.getClassLoader().loadClass("br.com.kots.mob.complex.preferences.ComplexPreferences");
			 
			 Method methodComplexPreferences = classComplexPreferences.getMethod("getComplexPreferences", Context.class, String.class, int.class);
			 Object complexPreferencesObject = methodComplexPreferences.invoke(null, context, preferencesName, Context.MODE_PRIVATE);
			 
			 // The method is looked up on the runtime class, not on the loaded class, unlike in
			 // remove and retrieveObject.
			 Method methodPutObject = complexPreferencesObject.getClass().getMethod("putObject", String.class, Object.class);
			 methodPutObject.invoke(complexPreferencesObject, key, obj);
			 
			 // A commit is needed, otherwise putObject alone is never persisted.
			 Method methodCommit = complexPreferencesObject.getClass().getMethod("commit");
			 methodCommit.invoke(complexPreferencesObject);
		 } 
		 catch (ClassNotFoundException e) 
		 {
			 throw new NoClassDefFoundError("To use this method the main project must link the library 'ComplexPreferences'. Url: https://github.com/fsilvestremorais/android-complex-preferences");
		 } 
		 catch (Exception e) 
		 {
			e.printStackTrace();
		 }
	}	
	
	/**
	 * First call creates the instance from the application context; later calls reuse it.
	 */
	protected static SharedPreferences getInstance(){
		if(instance == null)
			instance = BaseApplication.getContext().getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
		
		return instance;
	}	
}
