package com.welrevo.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.welrevo.app.BaseApplication;

/**
 * Utilitário relacionado ao monitor.
 * 
 * Contem métodos e constantes que ajudam a realizar consultas 
 * internas para o monitor atual do aparelho.
 * 
 *
 */
public class MonitorUtils {
	
	/**
     * Constante referenciado a categoria de DPI Baixa.
     */
	public static final int DENSITY_LOW = 120;	
	
	/**
     * Constante referenciado a categoria de DPI Media.
     */
	public static final int DENSITY_MEDIUM = 160;	
	
	/**
     * Constante referenciado a categoria de DPI Alta.
     */
	public static final int DENSITY_HIGH = 240;	
	
	/**
     * Constante referenciado a categoria de DPI Extra Alta.
     */
	public static final int DENSITY_XHIGH = 320;		
	
	
	/**
     * Constante referenciado a categoria de DPI Baixa e no formato {@link String}
     * Normalmente são usadas em nomes de diretórios.
     */
	public static final String DENSITY_LOW_STRING = "ldpi";
	
	/**
     * Constante referenciado a categoria de DPI Media e no formato {@link String}
     * Normalmente são usadas em nomes de diretórios.
     */
	public static final String DENSITY_MEDIUM_STRING = "mdpi";
	
	/**
     * Constante referenciado a categoria de DPI Alta e no formato {@link String}
     * Normalmente são usadas em nomes de diretórios.
     */
	public static final String DENSITY_HIGH_STRING = "hdpi";
	
	/**
     * Constante referenciado a categoria de DPI Extra Alta e no formato {@link String}
     * Normalmente são usadas em nomes de diretórios.
     */
	public static final String DENSITY_XHIGH_STRING = "xhdpi";
	
	
	/**
	 * Static helpers only; the screen queries read BaseApplication.getContext().
	 */
	protected MonitorUtils(){}
	
	
	/**
	 * Constante referenciado a categoria de Tamanho Indefinido.
	 * É utilizado internamente apenas para determinar que um tamanho não foi definido.
	 */
	public static final int SCREENLAYOUT_SIZE_UNDEFINED = 0; 
	
	/**
	 * Constante referenciado a categoria de Tamanho Normal.
	 */
	public static final int SCREENLAYOUT_SIZE_NORMAL =	Configuration.SCREENLAYOUT_SIZE_NORMAL;	
	
	/**
	 * Constante referenciado a categoria de Tamanho Pequeno.
	 */
	public static final int SCREENLAYOUT_SIZE_SMALL = Configuration.SCREENLAYOUT_SIZE_SMALL;			
	
	/**
	 *  Constante referenciado a categoria de Tamanho Grande.
	 */
	public static final int SCREENLAYOUT_SIZE_LARGE =	Configuration.SCREENLAYOUT_SIZE_LARGE;	
	
	/**
	 *  Constante referenciado a categoria de Tamanho Extra Grande.
	 */
	public static final int SCREENLAYOUT_SIZE_XLARGE = Configuration.SCREENLAYOUT_SIZE_XLARGE;		
	
	
	/**
	 * Retorna a categoria do tamanho indicada na configuracao do monitor.
	 * 
	 * As categorias sao por padrao:
	 * 
	 * 	{@link Configuration#SCREENLAYOUT_SIZE_NORMAL}
	 *  {@link Configuration#SCREENLAYOUT_SIZE_SMALL}
	 *  {@link Configuration#SCREENLAYOUT_SIZE_LARGE}
	 *  {@link Configuration#SCREENLAYOUT_SIZE_XLARGE}
	 * 
	 * @return Uma constante SCREENLAYOUT_SIZE_* para a categoria de tamanho.
	 */
	public static int getDisplayDpiCategory(){
		Context context = BaseApplication.getContext();		
		// Masking keeps only the size bits of screenLayout; the other screen-layout flags are
		// removed.
		int size = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);
	
		// The cases map the platform values one to one; any other size falls through to UNDEFINED.
		switch(size){
			case Configuration.SCREENLAYOUT_SIZE_NORMAL:
				return SCREENLAYOUT_SIZE_NORMAL;
			case Configuration.SCREENLAYOUT_SIZE_SMALL:
				return SCREENLAYOUT_SIZE_SMALL;
			case Configuration.SCREENLAYOUT_SIZE_LARGE:
				return SCREENLAYOUT_SIZE_LARGE;
			case Configuration.SCREENLAYOUT_SIZE_XLARGE:
				return SCREENLAYOUT_SIZE_XLARGE;
		}
		
		
		// If it falls here, for some reason, the size is undefined.
		return SCREENLAYOUT_SIZE_UNDEFINED;
	}	
	
	/**
	 * Obtem a quantidade de pixeis por polegada do monitor, em numero.
	 * 
	 * @return O valor de DPI do monitor.
	 */
	public static int getDensity(){
		Context context = BaseApplication.getContext();
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		
		// Raw densityDpi, which can be any value, for example 213 or 480, not just the four
		// DENSITY_* constants.
		return metrics.densityDpi;
	}
	
	/**
	 * Obtem a categoria de resolucao, indicada pela quantidade de pixeis por polegada.
	 * Diferente do metodo {@link #getDensity} este metodo retorna apenas uma das
	 * constantes DENSITY_*.
	 * 
	 * @return Uma constante DENSITY_* para a categoria de DPI.
	 */
	public static int getDensityCategory(){
		Context context = BaseApplication.getContext();
		int density = context.getResources().getDisplayMetrics().densityDpi;
		
		// Only the four exact buckets match; every other density, including higher ones like 480,
		// is reported as XHIGH.
		switch(density){
			case DisplayMetrics.DENSITY_LOW:
				return DENSITY_LOW;
			case DisplayMetrics.DENSITY_MEDIUM:
				return DENSITY_MEDIUM;
			case DisplayMetrics.DENSITY_HIGH:
				return DENSITY_HIGH;
			case DisplayMetrics.DENSITY_XHIGH:
				return DENSITY_XHIGH;
		}
		
		// Se por algum razao cair aqui ele ira devolver um valor generico.
		return DENSITY_XHIGH;
	}
	
	/**
	 *  Obtem a categoria de resolucao, indicada pela quantidade de pixeis por polegada, 
	 *  no formato {@link String}.
	 *  
	 *  Normalmente essa categoria sera usada pra criar direotorios na galeria. Algumas
	 *  das constantes disponiveis sao: 
	 *  
	 *  	{@link MonitorUtils#DENSITY_LOW_STRING}
	 *  	{@link MonitorUtils#DENSITY_MEDIUM_STRING }
	 *   	{@link MonitorUtils#DENSITY_HIGH_STRING }
	 *      {@link MonitorUtils#DENSITY_XHIGH_STRING }
	 * 
	 * @return Uma constante DENSITY* para a categoria de DPI.
	 */
	public static String getDensityCategoryString(){
		Context context = BaseApplication.getContext();
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		
		// These cases compare densityDpi against this class's own numbers, which match the
		// platform buckets. An unmatched density falls back to "xhdpi".
		switch(metrics.densityDpi){
			case DENSITY_LOW:
				return DENSITY_LOW_STRING;
			case DENSITY_MEDIUM:
				return DENSITY_MEDIUM_STRING;
			case DENSITY_HIGH: 
				return DENSITY_HIGH_STRING;
			case DENSITY_XHIGH:
				return DENSITY_XHIGH_STRING;
		}
		
		// Se por algum razao cair aqui ele ira devolver um valor generico.
		return DENSITY_XHIGH_STRING;
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	public static Size getSize(Activity activity){
	
		Size size = null;				
		
		// Display.getSize exists from API 13; older versions use the deprecated getWidth and
		// getHeight.
		if(ApiVersionHelper.isApiVersionSupported(Build.VERSION_CODES.HONEYCOMB_MR2)){
			WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			Point sizeDimensions = new Point();
			// Size in pixels of the default display, as the platform reports it, which can leave
			// out system decorations.
			display.getSize(sizeDimensions);
			
			size = new Size(sizeDimensions.x, sizeDimensions.y);
		}else{
			Display display = activity.getWindowManager().getDefaultDisplay();
			
			@SuppressWarnings("deprecation")
			int width = display.getWidth();
			
			@SuppressWarnings("deprecation")
			int height = display.getHeight();
			
			size = new Size(width, height);
		}		
		
		return size;
	}
	
	/**
	 * Immutable pixel dimensions of the display.
	 */
	public static class Size{
		
		public Size(int width, int height){
			this.width = width;
			this.height = height;
		}		
		
		public final int height;
		public final int width;
	
	}
}
