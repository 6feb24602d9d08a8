/*
 * Feeds a grid with image cells, one for each resource id in a table. The public constructor uses
 * ResourceManager's colour icons, while the package-private one accepts any table, so subclasses
 * can swap it.
 */
package de.fendeza.android.daysleftpro;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * The grid of colour icons, one cell for each of {@link ResourceManager#ids}.
 */
public class IconAdapter extends BaseAdapter {

	private final LayoutInflater inflater;

	private final int[] images;

	public IconAdapter(Context context, LayoutInflater inflater) {
		this(inflater, ResourceManager.INSTANCE.ids);
	}

	IconAdapter(LayoutInflater inflater, int[] images) {
		this.inflater = inflater;
		this.images = images;
	}

	public int getCount() {
		return images.length;
	}

	public Object getItem(int position) {
		// The item is the drawable resource id itself.
		return images[position];
	}

	public long getItemId(int position) {
		// The position doubles as the id.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled cell when one is offered; the cast requires icon_view's root to be an
		// ImageView.
		ImageView view = (ImageView) (convertView != null ? convertView
				: inflater.inflate(R.layout.icon_view, parent, false));
		// Set on every call, because a recycled cell still shows its previous image.
		view.setImageResource(images[position]);
		return view;
	}
}
