/*
 * Generic row holder for list adapters. get either inflates a new row and attaches a new holder to
 * the row's tag, or returns the holder already attached to a recycled row. getView(resId) looks
 * each child view up once and caches it by id in a SparseArray. The setter methods fetch their
 * views through that cache and return the holder, so calls can be chained. The position passed to
 * get is stored only when a row is created, so a recycled row keeps the holder with its earlier
 * position.
 */
package com.fentalix.sirui.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ViewHolder {
	private DisplayImageOptions contentImageOptions;
	private ImageLoader imageLoader;
	private DisplayImageOptions mImageOptions;
	private SparseArray<View> sparseArray;
	private View view;
	private int position;
	
	private ViewHolder(int layoutId, ViewGroup parent, int position, Context context) {
		this.sparseArray = new SparseArray<View>();
		this.position=position;
		// Inflating with the parent but without attaching applies the parent's layout parameters,
		// and the adapter hands the row to the list itself.
		view = LayoutInflater.from(context).inflate(layoutId, parent, false);
		view.setTag(this);
	}

	public static ViewHolder get(int layoutId, ViewGroup parent, int position, Context context, View convertView) {
		// A recycled convertView must have been created here, since its tag is cast to ViewHolder.
		return convertView == null ? new ViewHolder(layoutId, parent, position, context) : (ViewHolder) convertView.getTag();
	}

	public <T extends View> T getView(int resId) {
		View childView = sparseArray.get(resId);
		if (childView == null) {
			// If the id is not in the row, null is cached and returned, and the lookup is repeated
			// on the next call.
			childView = view.findViewById(resId);
			sparseArray.append(resId, childView);
		}
		// The cast is unchecked, so a caller expecting the wrong view type gets a
		// ClassCastException at its own assignment.
		return (T) childView;
	}

	public View getView() {
		return view;
	}
	
	public ViewHolder setText(int resId, String text) {

		TextView tv = getView(resId);
		
		tv.setText(text);
		
		return this;
	}
	public ViewHolder setTextStyled(int resId, SpannableStringBuilder text) {

		TextView tv = getView(resId);
		
		tv.setText(text);
		
		return this;
	}
	
	public ViewHolder setTextAndColor(int resId, String text, int colorId) {

		TextView tv = getView(resId);
		
		tv.setText(text);
		
		// TextView.setTextColor takes a resolved colour value, so callers pass a colour, not a
		// colour resource id.
		tv.setTextColor(colorId);
		
		return this;
	}

	public ViewHolder setTextColor(int resId, int colorId) {

		TextView tv = getView(resId);
		
		tv.setTextColor(colorId);
		
		return this;
	}
	
	public ViewHolder setImageResrouce(int viewId, int resoureId) {
		ImageView iv = getView(viewId);
		iv.setImageResource(resoureId);
		return this;
	}

	public ViewHolder setImageBitmap(int viewId, Bitmap bitmap) {
		ImageView iv = getView(viewId);
		iv.setImageBitmap(bitmap);
		return this;
	}

	public ViewHolder setImageUrl(int viewId, String url, ImageLoader imageLoader,
			DisplayImageOptions displayImageOptions) {
		ImageView iv = getView(viewId);
		// The caller supplies the loader and options, and no loading listener is attached.
		imageLoader.displayImage(url, iv, displayImageOptions, null);
		return this;
	}
	
	public ViewHolder setVisibleGone(int viewId) {
		getView(viewId).setVisibility(View.GONE);
		return this;
	}
	
	public ViewHolder setVisibleInvisible(int viewId) {
		getView(viewId).setVisibility(View.INVISIBLE);
		return this;
	}

	public ViewHolder setSelected(int viewId) {


		changeSwift(getView(viewId));
		
		return this;
	}

	/**
	 * Flips the selected state on each call, so two calls restore the original state.
	 */
	public void changeSwift(View view){
		if (view.isSelected()) {
			view.setSelected(false);
		} else {
			view.setSelected(true);
		}
	}

}
