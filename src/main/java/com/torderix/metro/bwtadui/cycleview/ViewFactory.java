/*
 * Inflates one carousel page from the banner layout and starts loading the given URL into its
 * SimpleDraweeView. A null hierarchy leaves the one from the layout in place.
 */
package com.torderix.metro.bwtadui.cycleview;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;

import com.torderix.metro.bwtadui.R;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;

public class ViewFactory {

	public static View getImageView(Context context, String url ,GenericDraweeHierarchy hierarchy) {
		View view = LayoutInflater.from(context).inflate(R.layout.bwtad_cycleview_banner, null);
		SimpleDraweeView sdv = (SimpleDraweeView) view.findViewById(R.id.im_cycle);
		if(hierarchy != null) {
			sdv.setHierarchy(hierarchy);
		}
		sdv.setImageURI(Uri.parse(url));
		return view;
	}

}
