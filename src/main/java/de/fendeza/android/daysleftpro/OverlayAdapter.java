package de.fendeza.android.daysleftpro;

import android.content.Context;
import android.view.LayoutInflater;

/**
 * The grid of overlay symbols, one cell for each of {@link ResourceManager#overlays}.
 */
public class OverlayAdapter extends IconAdapter {

	public OverlayAdapter(Context context, LayoutInflater inflater) {
		super(inflater, ResourceManager.INSTANCE.overlays);
	}
}
