package com.welrevo.adapters;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.welrevo.cache.SimpleDiskCache;
import com.welrevo.interfaces.IImageDownloaded;
import com.welrevo.utils.ApiVersionHelper;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * <b>Provides base to any adapter</b>
 *
 */
public abstract class BaseAdapter<T> extends ArrayAdapter<T> {

	/**
	 * Backs getView, which reads positions from this list rather than from the ArrayAdapter's own
	 * storage.
	 */
	protected ArrayList<T> items;
	/**
	 * A separate copy, so changes to it never reach items or the list the caller passed in.
	 */
	protected ArrayList<T> currentItems;

	protected HashMap<Integer, ListItem> selectedItems;
	/**
	 * Records each URL whose bitmap was set on a view by LoadImageTask; entries are only added,
	 * never removed.
	 */
	protected HashMap<String, Boolean> imagesSetted;

	protected View currentView;

	protected String tag;
	protected Activity activity;
	protected int resourceLayout;

	protected int defaulBackgroundColor;
	protected int selectedBackgroundColor;

	protected HashMap<String, Bitmap> images;

	private Animation imageAnimation;

	protected int resourceHeader;

	/**
	 * Every constructor calls setUp first, so the tag assigned afterwards replaces the default
	 * that setUp writes.
	 */
	public BaseAdapter(Activity _activity, String _tag, int _resourceLayout,
			int _textviewId, ArrayList<T> _items) {
		super(_activity, _resourceLayout, _textviewId, _items);
		setUp();
		activity = _activity;
		tag = _tag;
		resourceLayout = _resourceLayout;
		// getHeaderResourceLayout is overridable and runs here inside the constructor, so an
		// override must not depend on subclass fields, which are not yet assigned.
		resourceHeader = getHeaderResourceLayout();

		// keep the given list and put a copy of it on currentItems
		items = _items;
		currentItems = new ArrayList<T>(_items);
	}

	public BaseAdapter(Activity _activity, String _tag, int _resourceLayout,
			int _textviewId, T[] _items) {
		super(_activity, _resourceLayout, _textviewId, _items);
		setUp();
		activity = _activity;
		tag = _tag;
		resourceLayout = _resourceLayout;
		resourceHeader = getHeaderResourceLayout();
		// A mutable copy of the array, so items can grow or shrink, which Arrays.asList alone does
		// not allow.
		items = new ArrayList<T>(Arrays.asList(_items));
		currentItems = new ArrayList<T>(items);
	}

	public BaseAdapter(Activity _activity, String _tag, int _resourceLayout,
			ArrayList<T> _items) {
		super(_activity, _resourceLayout, _items);
		setUp();
		activity = _activity;
		tag = _tag;
		resourceLayout = _resourceLayout;
		resourceHeader = getHeaderResourceLayout();
		items = _items;
		currentItems = new ArrayList<T>(_items);
	}

	public BaseAdapter(Activity _activity, String _tag, int _resourceLayout,
			T[] _items) {
		super(_activity, _resourceLayout, _items);
		setUp();
		activity = _activity;
		tag = _tag;
		resourceLayout = _resourceLayout;
		resourceHeader = getHeaderResourceLayout();

		items = new ArrayList<T>(Arrays.asList(_items));
		currentItems = new ArrayList<T>(items);
	}

	/**
	 * Creates the maps before any view or image code can touch them; the two colour fields hold
	 * resource ids, not colour values.
	 */
	private void setUp() {
		imagesSetted = new HashMap<String, Boolean>();
		tag = "BaseAdapter";
		defaulBackgroundColor = android.R.color.transparent;
		selectedBackgroundColor = android.R.color.holo_green_light;
		images = new HashMap<String, Bitmap>();
		selectedItems = new HashMap<Integer, ListItem>();
	}

	/**
	 * Inflate by default using resourceLayout
	 */
	@Override
	public View getView(final int _position, View _convertView,
			ViewGroup _parent) {
		// Decides the layout only for new views; a recycled convertView is of the same view type,
		// so it was inflated with the same layout.
		int layout = layoutSelector(_position);
		// Stored so findViewById and findViewByIdCasted look inside the row being bound during
		// this call.
		currentView = _convertView;
		Object holder = null;
		if (currentView == null) {
			// Inflating with a null parent means the root layout parameters from the XML are not
			// applied against _parent.
			currentView = LayoutInflater.from(activity).inflate(layout, null);
			// The holder is built once per inflated view and kept in its tag, so recycled views
			// skip the lookups.
			holder = getHolder(currentView, _position);
			currentView.setTag(holder);
		} else {
			// Assumes the recycled view carries a holder set by this method.
			holder = _convertView.getTag();
		}
		// An index outside items throws IndexOutOfBoundsException.
		T currentItem = items.get(_position);
		initializeCurrentItem(currentItem, holder, _position);
		return currentView;
	}

	/**
	 * Finds a view inside the current item view
	 * @return Found view
	 */
	protected View findViewById(int _id) {
		return currentView.findViewById(_id);
	}

	/**
	 * The cast is unchecked; a wrong target type fails with ClassCastException where the result is
	 * assigned.
	 */
	@SuppressWarnings("unchecked")
	protected <R extends View> R findViewByIdCasted(int _id) {
		return (R) findViewById(_id);
	}

	@SuppressWarnings("unchecked")
	protected <R extends View> R findViewByIdCasted(View _view, int _id) {
		return (R) _view.findViewById(_id);
	}

	/**
	 * The header row is a view type of its own, so the list never recycles it for a normal row.
	 */
	@Override
	public int getViewTypeCount() {
		return resourceHeader != 0 ? 2 : 1;
	}

	@Override
	public int getItemViewType(int _position) {
		return layoutSelector(_position) == resourceHeader && resourceHeader != 0 ? 1 : 0;
	}

	/**
	 * Manage view layout. Chooses between header and normal layout
	 * 
	 * @param _position
	 * @return Layout id to inflate
	 */
	public int layoutSelector(int _position) {
		// A header is used only when a subclass returns a non-zero layout id, and then only for
		// position 0.
		return _position == 0 && resourceHeader != 0 ? resourceHeader
				: resourceLayout;
	}

	/**
	 * Custom ImageItem class which implements {@link IImageDownloaded}
	 * 
	 */
	private class ImageItem implements IImageDownloaded {

		private final String url;
		private final ImageView imageView;
		private Bitmap bitmap;

		public ImageItem(String _url, ImageView _imageView) {
			url = _url;
			imageView = _imageView;
		}

		@Override
		public String getUrl() {
			return url;
		}

		/**
		 * executeOnExecutor exists from Honeycomb on; older versions fall back to execute.
		 */
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@Override
		public void setInputStream(InputStream inputStream) {
			// Disk caching and decoding run off the main thread in LoadImageTask.
			LoadImageTask task = new LoadImageTask(url, inputStream, imageView);
			if (ApiVersionHelper.isApiVersionSupported(Build.VERSION_CODES.HONEYCOMB))
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			else
				task.execute();
		}

		@Override
		public void setImage(Bitmap _bitmap) {
		}

	}
	
	/**
	 * Stores the given stream in the disk cache, reads the bitmap back
	 * and sets it on its view
	 *
	 */
	private class LoadImageTask extends AsyncTask<Void, Void, Void> {

		private String url;
		private InputStream inputStream;
		private ImageView imageView;
		private Bitmap bitmap;

		public LoadImageTask(String url, InputStream inputStream, ImageView imageView) {
			this.url = url;
			this.inputStream = inputStream;
			this.imageView = imageView;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// A null stream leaves bitmap null, so the error drawable path runs.
				if (inputStream != null) {
					getSimpleDiskCache().put(url, inputStream);
					bitmap = getSimpleDiskCache().getSimpleBitmap(url);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Runs on the main thread, where views may be updated.
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
				
				if (!imagesSetted.containsKey(url))
					imagesSetted.put(url, true);
			} else if (getImageErrorDrawable()!= null) {
				imageView.setImageDrawable(getImageErrorDrawable());
			}
		}

	}

	/**
	 * Simple call Picasso for getting the image.
	 * @param _url
	 * @param _imageView
	 * 			ImageView to set
	 * @param errorImage
	 * 			Image resource id to set, case image can't be fetched
	 */
	protected void applyImage(String _url, ImageView _imageView, int errorImage) {
		// Picasso handles fetching and caching; errorImage is a drawable resource id shown when
		// loading fails.
		Picasso.with(activity).load(Uri.parse(_url)).error(errorImage).into(_imageView);
	}

	public void selectItem(int _position, View _view) {
		ListItem listItem = new ListItem(_position, _view);
		// Selecting the same position again replaces the stored view for it.
		selectedItems.put(_position, listItem);
		_view.setBackgroundResource(selectedBackgroundColor);
	}

	public void deselectItem(int _position) {
		// Positions that were never selected are ignored.
		if (selectedItems.containsKey(_position)) {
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
	 * 
	 * @param _item
	 * @param _holder
	 *            (view holder concept)
	 * @param _position
	 */
	protected abstract void initializeCurrentItem(T _item, Object _holder,
			int _position);

	/**
	 * Called when view is a choosen one. So we have to assign its viewholder.
	 * 
	 * @param _view
	 * @param _position
	 * @return Assigned holder ready to inject the datas
	 */
	protected abstract Object getHolder(View _view, int _position);

	/**
	 * Get a default image on error case 
	 * @return Drawable to show, or null for none
	 */
	protected Drawable getImageErrorDrawable() {
		return null;
	}
	
	/**
	 * Provides cache to holds images
	 * @return SimpleDiskCache
	 */
	protected abstract SimpleDiskCache getSimpleDiskCache();
	
	/**
	 * If the user defined his list with header, provides the
	 * layout to be put in first position of list
	 * @return Layout to put as header
	 */
	protected int getHeaderResourceLayout() {
		return 0;
	}
	
	/**
	 * Loaded lazily once and reused for every image; fill before and after keep the fade-in's
	 * first and last states applied.
	 */
	protected Animation getImageEnterAnimation() {
		if (imageAnimation == null) {
			imageAnimation = AnimationUtils.loadAnimation(activity, com.welrevo.R.anim.fade_in);
			imageAnimation.setFillAfter(true);
			imageAnimation.setFillBefore(true);
		}
		return imageAnimation;
	}
}
