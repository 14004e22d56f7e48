/*
 * Downloads an image from a URL with a Volley ImageRequest and sets the decoded bitmap on an image
 * view once the response arrives.
 */
package app.shared.core.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.dorvinex.common.ui.ourapps.RequestHelper;

/** Fetches images over HTTP into image views. */
public class ImageLoader {

	private final Context context;

	public ImageLoader(Context context) {
		this.context = context;
	}

	public void loadImage(String url, final ImageView imageView) {
		// Max width and height of 0 keep the full decoded size; no error listener is given, so
		// only a success changes the view.
		RequestHelper.addToQueue(new ImageRequest(url, new Response.Listener<Bitmap>() {
			@Override
			public void onResponse(Bitmap bitmap) {
				imageView.setImageBitmap(bitmap);
			}
		}, 0, 0, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.ARGB_8888, null), context);
	}
}
