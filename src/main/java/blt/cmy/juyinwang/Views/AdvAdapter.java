/*
 * Each getView call starts its own thread that downloads and decodes the ad's picture, then posts
 * the bitmap to the main looper because views may only be changed there. The image's tag holds the
 * url it is waiting for, and the posted check compares it so a late download for a recycled view
 * is dropped. A failed download or data that does not decode leaves the noimg placeholder.
 */
package blt.cmy.juyinwang.Views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import blt.cmy.juyinwang.Model.Advinfo;
import blt.cmy.juyinwang.R;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

/**
 * 广告图片适配器: one item_gallery_image per ad. The picture is loaded from the ad's img url on a
 * worker thread (noimg until then); a tap opens the ad's url in the browser.
 */
public class AdvAdapter extends BaseAdapter {
	private LayoutInflater listContainer;
	private List<Advinfo> listItems;
	private Context context;

	public AdvAdapter(Context context, List<Advinfo> listItems) {
		this.context = context;
		this.listContainer = LayoutInflater.from(context);
		this.listItems = listItems;
	}
	public int getCount() {
		return listItems.size();
	}
	public Object getItem(int position) {
		return listItems.get(position);
	}
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.item_gallery_image, parent, false);
		}
		final ImageView image = (ImageView) convertView.findViewById(R.id.image);
		final Advinfo model = listItems.get(position);
		// Reset before loading so a recycled view never shows the previous ad's picture while the
		// new one downloads.
		image.setImageResource(R.drawable.noimg);
		image.setTag(model.getImg());
		new Thread(new Runnable() {
			public void run() {
				try {
					InputStream in = new URL(model.getImg()).openStream();
					final Bitmap bmp = BitmapFactory.decodeStream(in);
					in.close();
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						public void run() {
							// the view may have been reused for another ad meanwhile
							if (bmp != null && model.getImg().equals(image.getTag()))
								image.setImageBitmap(bmp);
						}
					});
				} catch (Exception e) {
				}
			}
		}).start();
		// Set on every call, replacing the listener left by the view's earlier ad, so a tap opens
		// the ad the view shows now.
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(model.getUrl())));
			}
		});
		return convertView;
	}
}
