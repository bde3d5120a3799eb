package com.welrevo.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Utilitario para manipulacao de imagens
 *
 */
public abstract class ImageUtils {
	
	protected ImageUtils(){}
	
	private final static String tag =  "ImageUtils";
	
	/**
	 * Codifica uma {@link Bitmap} em um {@link InputStream}
	 * 
	 * @param image Imagem
	 * @return {@link InputStream}
	 */
	public static InputStream encodeImage(Bitmap image) {		
	    ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    // Quality 100 is ignored for lossless formats, but for JPEG it gives the largest output;
	    // transparency is lost.
	    image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
	    return new ByteArrayInputStream(baos.toByteArray());
	}
	
	/**
	 *  Decodifica um {@link InputStream} em um {@link Bitmap}
	 *  
	 * @param input InputStream a ser decodificado.
	 * @return {@link Bitmap}
	 * @throws IOException
	 */
	public static Bitmap decodeImage(InputStream input) throws IOException {
	    // Returns null when the stream cannot be decoded; the stream is closed either way.
	    Bitmap bitmap = BitmapFactory.decodeStream(input);
	    input.close();
	    return bitmap;
	}
	
	 /**
 	 *	Realiza o corte numa {@link Bitmap}.
 	 * 
 	 * @param bitmap Imagem que sera recortada.
 	 * @return A parte recortada da imagem.
 	 */
 	public static Bitmap cropImage(Bitmap bitmap, int x, int y, int width, int height) {
			// Clips width and height so the crop stays inside the bitmap; example: width 100, x
			// 80, image width 150 gives width 70.
			width = (x + width > bitmap.getWidth()) ? bitmap.getWidth() - x : width;			
			height = (y + height > bitmap.getHeight()) ? bitmap.getHeight() - y : height;
 		
 			// A negative x or y, or an x or y past the edge, still reaches createBitmap, which
 			// throws.
 			return Bitmap.createBitmap(bitmap, x, y , width, height);
	}
}
