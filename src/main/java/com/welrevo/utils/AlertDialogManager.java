package com.welrevo.utils;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.welrevo.R;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.Activity;
import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.app.Dialog;
import org.holoeverywhere.app.DialogFragment;

/**
 * Classe genérica que implementa a exibição de alerts automaticamente.
 *
 */

public abstract class AlertDialogManager {	
	
	protected AlertDialogManager() {};	
	
	/**
	 * Log tag shared by the nested fragment's item-click logging.
	 */
	private final static String tag = "AlertDialogManager";
	
	/**
	 * Dialog fragment that shows an adapter in a list; the adapter may be set before or after the
	 * view exists.
	 */
	protected static class ListDialogFragment extends DialogFragment{				
		
		public ListDialogFragment() {}
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			 // Inflates alert_list into the container and looks up the list view that receives the
			 // adapter.
			 View view =   inflater.inflate(R.layout.alert_list, container);
			 this.listview = (ListView)view.findViewById(R.id.alert_list_listview_items);
			 listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> adv, View view, int position, long id) {						
						Log.i(tag, "Inner");
						Log.i(tag, "view: " + view);				
				}
			});

			 // Covers the case where setAdapter ran before the view was created; the stored
			 // adapter is applied here.
			 if(this.listview != null && this.adapter != null)
				listview.setAdapter(this.adapter);
			 
			 return view;
		}

		private ArrayAdapter<?> adapter;
		private ListView listview;
		
		/**
		 * Stores the adapter and binds it at once if the list view already exists, otherwise
		 * onCreateView binds it later.
		 */
		public void setAdapter(ArrayAdapter<?> adapter){
			this.adapter = adapter;
			
			if(this.listview != null && this.adapter != null)
			  this.listview.setAdapter(adapter);
		}
	}			
	
	/**
	 * Cria um simples alerta de loading 
	 * 
	 * @param context Contexto.
	 * @param title Titulo
	 * @return {@link Dialog}
	 */
	public static Dialog createLoadingAlert(final Activity context, final String title){
		return AlertDialogManager.createLoadingAlert(context, title, null);
	}		
	
	/**
	 * Cria um simples alerta de loading 
	 * 
	 * @param context Contexto.
	 * @param title Titulo
	 * @param dismissListener Listener para o evento de onDismiss
	 * @return {@link Dialog}
	 */
	public static Dialog createLoadingAlert(final Activity context, final String title, DialogInterface.OnDismissListener dismissListener){
		// With no non-blank title the title bar is turned off instead; requestWindowFeature must
		// run before setContentView.
		Dialog alertDialog = new Dialog(context);				
		
		if(!StringUtils.isNullOrWhiteSpace(title))
			alertDialog.setTitle(title);
		else
			alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		alertDialog.setContentView(R.layout.alert_loading);
		
		// A null listener is skipped, so the dialog keeps no dismiss callback.
		if(dismissListener != null)
			alertDialog.setOnDismissListener(dismissListener);
		
		return alertDialog;
	}
	
	/**
	 * Cria e exibe um dialog com uma lista de items.
	 * 
	 * @param context Contexto e Necessario para a criacao da lista.
	 * @param title Titulo do Alert.
	 * @param adapter Adapter para injecao de dados na lista.
	 * @param onItemClickListener Listener para o clique para o item.
	 * @return {@link AlertDialog}
	 */
	public static Dialog createListAlert(final Activity context, final String title, final ArrayAdapter<?> adapter, final AdapterView.OnItemClickListener onItemClickListener){
		// Only the adapter is checked; a null adapter throws IllegalArgumentException.
		if(adapter == null)
			throw new IllegalArgumentException("The 'adapter' argument cannot be null");
		
		ListView listView = new ListView(context);
		listView.setAdapter(adapter);
		
		// Every item click is handed to onItemClickListener and dismisses the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (onItemClickListener != null)
					onItemClickListener.onItemClick(listView, null, which, adapter.getItemId(which));
				dialog.dismiss();
			}
		});
						
		// The dialog that is shown is the one returned.
		AlertDialog alert = builder.create();
		alert.show();
		
		return alert;
	}
	
	/**
	 * Cria um simples alert com um botao "Ok"
	 * 
	 * @param context Contexto.
	 * @param title Titulo.
	 * @param message Mensagem.
	 * @return {@link AlertDialog}
	 */
	public static AlertDialog createSimpleAlert(final Activity context, final String title, final String message){		
		return createSimpleAlert(context, title, message, null);
	}
	
	/**
	 * Cria um simples alert com um botao "Ok"
	 * 
	 * @param context Contexto.
	 * @param title Titulo.
	 * @param message Mensagem.
	 * @param onOkButtonClickListener Action Listener para o botao ok. 
	 * @return {@link AlertDialog}
	 */
	public static AlertDialog createSimpleAlert(final Activity context, final String title, final String message, final DialogInterface.OnClickListener onOkButtonClickListener){
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
		
		// OK only dismisses the dialog; the dismiss listener calls the OK listener once, so any
		// dismissal, by OK or by back, reaches it as a click on OK.
		alertDialogBuilder
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(context.getString(R.string.androidbase_general_ok), null)
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface dialog) {					
						if (onOkButtonClickListener != null)
							onOkButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);					
					}
				});
		
		// The title is set a second time only when it is not blank.
		if (!StringUtils.isNullOrWhiteSpace(title))
			alertDialogBuilder.setTitle(title);
		
		return alertDialogBuilder.create();
	}	
}
