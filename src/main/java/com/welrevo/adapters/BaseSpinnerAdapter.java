/*
 * Array adapter base for spinners that inflates a new row on every getView and getDropDownView
 * call, ignoring the recycled view. It uses the header layout for position 0 when
 * getHeaderResourceLayout returns non-zero, then asks the subclass for a holder with getHolder and
 * fills it with initializeCurrentItem. currentView holds the row being built, so the findViewById
 * helpers only search the right row during those two calls. Images are fetched through
 * DownloadImageTask with an ImageItem callback, whose setImage stores each bitmap in images by URL
 * so later applyImage calls reuse it.
 */
package com.welrevo.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.welrevo.interfaces.IImageDownloaded;
import com.welrevo.tasks.DownloadImageTask;
import com.welrevo.widgets.ProportionalImageView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * 
 * <b>Provides base to any adapter</b>
 *
 */
public abstract class BaseSpinnerAdapter<T> extends ArrayAdapter<T>{
	
	/**
	 * For the ArrayList constructors this is the same list ArrayAdapter keeps, so changes through
	 * either are seen by both; for the array constructors it is a copy.
	 */
	protected ArrayList<T> items;
	/**
	 * Copy taken at construction, so later changes to items do not reach it.
	 */
	protected ArrayList<T> currentItems;
	
	/**
	 * Keyed by position so that deselectItem can find the view that selectItem colored.
	 */
	protected HashMap<Integer, ListItem> selectedItems;

	/**
	 * Last inflated row, assigned before getHolder and initializeCurrentItem run.
	 */
	protected View currentView;
	
	protected String tag;
	protected Activity activity;
	protected int resourceLayout;
	
	/**
	 * These hold resource ids, not color values, because they go to setBackgroundResource.
	 */
	protected int defaulBackgroundColor;
	protected int selectedBackgroundColor;
	
	protected HashMap<String, Bitmap> images;
	
	/**
	 * 0 means no header.
	 */
	protected int resourceHeader;
	
	public BaseSpinnerAdapter(Activity _activity, String _tag, int _resourceLayout, int _textviewId,
			ArrayList<T> _items) {
		super(_activity, _resourceLayout, _textviewId, _items);
		// setUp runs first, so its default tag is overwritten by _tag on the next lines.
		setUp();
		activity = _activity;
		tag = _tag;
		resourceLayout = _resourceLayout;
		// Called from the constructor, so an override runs before the subclass's own fields are
		// initialized and should return a constant.
		resourceHeader = getHeaderResourceLayout();
		items = _items;
		currentItems = new ArrayList<T>(_items);
	}
	
	public BaseSpinnerAdapter(Activity _activity, String _tag, int _resourceLayout, int _textviewId,
			T[] _items) {
		super(_activity, _resourceLayout, _textviewId, _items);
		setUp();
		activity = _activity;
		tag = _tag;
		resourceLayout = _resourceLayout;
		resourceHeader = getHeaderResourceLayout();
		items = new ArrayList<T>(Arrays.asList(_items));
		currentItems = new ArrayList<T>(items);
	}
	
	public BaseSpinnerAdapter(Activity _activity, String _tag, int _resourceLayout, ArrayList<T> _items) {
		super(_activity, _resourceLayout, _items);
		setUp();
		activity = _activity;
		tag = _tag;
		resourceLayout = _resourceLayout;
		resourceHeader = getHeaderResourceLayout();
		items = _items;
		currentItems  =new ArrayList<T>(_items);
	}
	
	public BaseSpinnerAdapter(Activity _activity, String _tag, int _resourceLayout, T[] _items) {
		super(_activity, _resourceLayout, _items);
		setUp();
		activity = _activity;
		tag = _tag;
		resourceLayout = _resourceLayout;
		resourceHeader = getHeaderResourceLayout();
		
		items = new ArrayList<T>(Arrays.asList(_items));
		currentItems = new ArrayList<T>(items);
	}
	
	private void setUp()
	{
		tag = "BaseAdapter";
		defaulBackgroundColor = android.R.color.transparent;
		selectedBackgroundColor = android.R.color.holo_green_light;
		images = new HashMap<String, Bitmap>();
		selectedItems = new HashMap<Integer, ListItem>();
	}
	
	@Override
	public View getDropDownView(final int _position, View _convertView,
			ViewGroup _parent) {
		int layout = layoutSelector(_position);
		// With a null root, the layout_ attributes of the inflated root are not applied against
		// _parent.
		currentView = LayoutInflater.from(activity).inflate(layout, null);
		Object holder = getHolder(currentView, _position);
		// The header does not add a row: with a header, position 0 is still drawn from
		// items.get(0).
		T currentItem = items.get(_position);
		initializeCurrentItem(currentItem, holder, _position);
		return currentView;
	}
	
	@Override
	public View getView(final int _position, View _convertView,
			ViewGroup _parent) {
		// Same steps as getDropDownView, so the closed spinner and its drop-down rows are built
		// alike.
		int layout = layoutSelector(_position);
		currentView = LayoutInflater.from(activity).inflate(layout, null);
		Object holder = getHolder(currentView, _position);
		T currentItem = items.get(_position);
		initializeCurrentItem(currentItem, holder, _position);
		return currentView;
	}

	/**
	 * Finds a view inside the current item view
	 * @return Found view
	 */
	protected View findViewById(int _id) {
		// Throws NullPointerException if called before any row has been inflated.
		return currentView.findViewById(_id);
	}
	
	@SuppressWarnings("unchecked")
	protected <R extends View> R findViewByIdCasted(View _view,int _id) {
	    // The cast is unchecked, so a wrong R fails with ClassCastException where the result is
	    // assigned.
	    return (R) _view.findViewById(_id);
	}
	
	@SuppressWarnings("unchecked")
	protected <R extends View> R findViewByIdCasted(int _id) {
	    return (R) findViewById(_id);
	}
	
	/**
	 * Manage view layout. Chooses between header and normal layout
	 * @param _position
	 * @return
	 * 		Layout id to inflate
	 */
	public int layoutSelector(int _position)
	{
		// With a non-zero header layout, position 0 gets the header and position 1 gets
		// resourceLayout; with 0, every position gets resourceLayout.
		return _position == 0 && resourceHeader != 0 ? resourceHeader : resourceLayout;
	}

	/**
	 * Custom ImageItem class which implements {@link IImageDownloaded}
	 *
	 */
	private class ImageItem implements IImageDownloaded
	{
		/**
		 * Callback given to DownloadImageTask; carries the URL and the view the result goes into.
		 */
		private final String url;
		private final ImageView imageView;
		
		private Bitmap bitmap;
		
		public ImageItem(String _url, ImageView _imageView)
		{
			url = _url;
			imageView = _imageView;
		}
		
		@Override
		public String getUrl() {
			return url;
		}


		@Override
		public void setInputStream(InputStream inputStream) {
			
		}
		
		@Override
		public void setImage(Bitmap _bitmap) {
			// Stored before display, so a later applyImage for the same URL skips the download.
			images.put(url, _bitmap);
			imageView.setImageBitmap(_bitmap);
		}
		
	}
	
	/**
	 * Simple call to {@link DownloadImageTask} or load from local
	 * 
	 * @param _url
	 * @param _imageView
	 */
	protected void applyImage(String _url, ImageView _imageView)
	{
		// A URL requested twice before its first download finishes starts two tasks, since images
		// is only filled in setImage.
		if(images.containsKey(_url))
		{
			_imageView.setImageBitmap(images.get(_url));
		}
		else
		{
			DownloadImageTask task = new DownloadImageTask(new ImageItem(_url, _imageView));
			task.execute();
		}
	}
	
	/**
	 * Simple call to {@link DownloadImageTask} or load from local. More specific method on 
	 * {@link ProportionalImageView}
	 * 
	 * @param _url
	 * @param _imageView
	 */
	protected void applyImage(String _url, ProportionalImageView _imageView)
	{
		// Chosen at compile time when the argument's static type is ProportionalImageView; the
		// body is the same as the ImageView overload.
		if(images.containsKey(_url))
		{
			_imageView.setImageBitmap(images.get(_url));
		}
		else
		{
			DownloadImageTask task = new DownloadImageTask(new ImageItem(_url, _imageView));
			task.execute();
		}
	}

	public void selectItem(int _position, View _view) {
		ListItem listItem = new ListItem(_position, _view);
		// A second selection at the same position replaces the earlier entry.
		selectedItems.put(_position, listItem);
		_view.setBackgroundResource(selectedBackgroundColor);
	}
	
	public void deselectItem(int _position) {
		// Positions that are not selected are left untouched.
		if(selectedItems.containsKey(_position))
		{
			ListItem listItem = selectedItems.get(_position);
			listItem.view.setBackgroundResource(defaulBackgroundColor);
			selectedItems.remove(_position);
		}
	}
	
	private class ListItem {
		public int position;
		public View view;

		public ListItem(int _position, View _view) {
			position = _position;
			view = _view;
		}
	}
	
	/**
	 * Enters the current item into the given holder
	 * @param _item
	 * @param _holder (view holder concept)
	 * @param _position
	 */
	protected abstract void initializeCurrentItem(T _item, Object _holder, int _position);

	/**
	 * Called when view is a choosen one. So we have to assign its viewholder.
	 * @param _view
	 * @param _position
	 * @return
	 * 		Assigned holder ready to inject the datas
	 */
	protected abstract Object getHolder(View _view, int _position);
	
	/**
	 * Default 0 means no header row.
	 */
	protected int getHeaderResourceLayout() {
		return 0;
	}
}
