package com.welrevo.utils;

import android.content.Context;

import com.welrevo.app.BaseApplication;

import org.holoeverywhere.widget.Toast;

/**
 * Classe de extensao da classe {@link Toast} para
 * exibicao de toasts.
 * 
 *
 */
public final class ToastExtended extends Toast {

	/**
	 * Construtor padrao.
	 */
	public ToastExtended(Context context) {
		super(context);
	}
	
	/**
	 * Cria uma {@link Toast} com uma {@link String}
	 * 
	 * @param text Mensagem do Toast
	 * @return {@link Toast} Retorna um Toast para ser exibido.
	 */
	public static Toast makeText(String text){
		// Uses the application context so no activity reference is kept; LENGTH_SHORT is always
		// used.
		return Toast.makeText(BaseApplication.getContext(), text, Toast.LENGTH_SHORT);
	}
	
	/**
	 * Cria e exibe uma {@link Toast} apartir de uma {@link String}
	 * 
	 * @param text Mensagem do Toast.
	 */
	public static void makeTextAndShow(String text){
		Toast.makeText(BaseApplication.getContext(), text, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Cria uma {@link Toast} com uma {@link String} vindo dos resources.
	 * 
	 * @param stringFromResources Resource id String
	 * @return {@link Toast} Retorna um Toast para ser exibido.
	 */
	public static Toast makeText(int stringFromResources){		
		// Throws Resources.NotFoundException if the id has no string.
		String text = BaseApplication.getContext().getResources().getString(stringFromResources);		
		return Toast.makeText(BaseApplication.getContext(), text, Toast.LENGTH_SHORT);
	}
	
	/**
	 * Cria e exibe uma {@link Toast} apartir de uma {@link String} vinda dos resources.
	 * 
	 * @param stringFromResources Resource id String.
	 */	
	public static void makeTextAndShow(int stringFromResources){		
		// Must run on a thread with a Looper, such as the main thread, to show.
		String text = BaseApplication.getContext().getResources().getString(stringFromResources);		
		Toast.makeText(BaseApplication.getContext(), text, Toast.LENGTH_SHORT).show();
	}	
}
