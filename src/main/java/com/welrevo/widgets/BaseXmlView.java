package com.welrevo.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import org.holoeverywhere.widget.FrameLayout;

/**
 * Base for widgets built from one layout resource, inflated into this FrameLayout during
 * construction.
 */
public abstract class BaseXmlView extends FrameLayout {
	
	protected View view;
	protected AttributeSet attrs = null;
	protected int layout;

	public BaseXmlView(Context context, int layout) {
		super(context);
		
		this.layout = layout;
		
		// Runs from the constructor, so subclass overrides execute before subclass field
		// initializers; subclass state set there must not rely on initialized fields.
		initializeLayout(context);
	}

	public BaseXmlView(Context context, int layout, AttributeSet attrs) {
		super(context, attrs);
		
		// Stored before initializeLayout so loadAttributes can read them; stays null with the
		// single-argument constructor.
		this.attrs = attrs;
		this.layout = layout;
		
		initializeLayout(context);
	}

	public BaseXmlView(Context context, int layout, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		this.attrs = attrs;
		this.layout = layout;
		
		initializeLayout(context);
	}
	
	/**
	 * Inicializa el layout, recomendablemente usando un metodo que genere un
	 * view, mismo que deberá de ser guardado en la variable 'view', agregandolo
	 * inmediatamente a esta clase.
	 * 
	 * @param context
	 */
	protected void initializeLayout(Context context) {
		view = LayoutInflater.from(context).inflate(layout, null);
		addView(view);
	}
	
	protected <T extends View> T findViewByIdCasted(int id) {
		// Unchecked cast; a wrong target type fails with ClassCastException at the assignment in
		// the caller.
		return (T)findViewById(id);
	}

	protected TypedArray loadAttributes(int[] attrs) {
		return getContext().obtainStyledAttributes(this.attrs, attrs);
	}
}
