/*
 * Binds each AppDetails to a list row: the name, the subtitle and an icon loaded from its image
 * URL. It then chooses buttons by whether the package is installed and whether it is the running
 * app itself. Clicks either open the store address FeatureFlags builds for the package or start
 * the entry's named activity. Every click also logs an "OurApps" analytics event whose "action"
 * value says which button was used. The adapter keeps the caller's list reference, and
 * AppsFragment calls notifyDataSetChanged in onStart so that rebinding checks installation again.
 */
package com.dorvinex.common.ui.ourapps;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.net.DrawableResources;
import app.net.FeatureFlags;
import app.net.IdRes;
import app.shared.core.LayoutResources;
import app.shared.core.images.ImageLoader;

import java.util.List;

public class AppsAdapter extends RecyclerView.Adapter<AppsAdapter.AppViewHolder> {

  private Context context;
  private List<AppDetails> apps;
  private ImageLoader imageLoader;

  /**
   * One ImageLoader is made per adapter and shared by all rows.
   */
  public AppsAdapter(Context context, List<AppDetails> apps) {
    this.context = context;
    this.apps = apps;

    imageLoader = new ImageLoader(context);
  }

  @Override public int getItemCount() {
    return apps.size();
  }

  @Override public void onBindViewHolder(AppViewHolder holder, final int position) {
    holder.titleView.setText(apps.get(position).getAppName());
    holder.subView.setText(apps.get(position).getAppSub());
    imageLoader.loadImage(apps.get(position).getImageUrl(), holder.iconView);

    final String pkg = apps.get(position).getAppPackage();
    final Uri uri = FeatureFlags.getMarketUri(pkg);
    boolean isInstalled = FeatureFlags.isPackageInstalled(context, pkg);

    // Rows are recycled, so the self-app selector background set below is cleared first; otherwise
    // a reused row would keep it.
    holder.rowLayout.setBackgroundResource(0);
    if (!isInstalled) {
      // INVISIBLE rather than GONE keeps the open button's space in the row while the download
      // icon is shown.
      holder.openAppButton.setVisibility(View.INVISIBLE);
      holder.downloadButton.setVisibility(View.VISIBLE);
      holder.downloadButton.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          FeatureFlags.openUri(context, uri);
          String[] keys = { "action" };
          String[] values = { "download" };
          FeatureFlags.logAnalyticsEvent(context, "OurApps", keys, values);
        }
      });
    } else {
      holder.downloadButton.setVisibility(View.GONE);

      // An installed app other than this one gets an open button. When the entry's package equals
      // this app's own package, the row is instead highlighted with black text and the selector
      // background and gets no open button.
      if (!context.getPackageName().equals(pkg)) {
        holder.openAppButton.setVisibility(View.VISIBLE);
      } else {
        // its the self app being offered, show differently
        holder.titleView.setTextColor(context.getResources().getColor(android.R.color.black));
        holder.subView.setTextColor(context.getResources().getColor(android.R.color.black));
        holder.rowLayout.setBackgroundResource(DrawableResources.list_selector_self_app);

        holder.openAppButton.setVisibility(View.GONE);
      }
      // The listener is set even on the self row, where the button is GONE and so cannot be
      // tapped.
      holder.openAppButton.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {

          // The launch target is the entry's pkg plus its act value from the JSON; position is the
          // one captured at bind time.
          ComponentName cn =
              new ComponentName(pkg, apps.get(position).getActivityName());

          Intent i = new Intent();
          i.setComponent(cn);
          context.startActivity(i);

          String[] keys = { "action" };
          String[] values = { "open" };
          FeatureFlags.logAnalyticsEvent(context, "OurApps", keys, values);
        }
      });
    }

    // More info opens the store page in every case, whether the app is installed or not.
    holder.moreInfoView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        FeatureFlags.openUri(context, uri);
        String[] keys = { "action" };
        String[] values = { "more" };
        FeatureFlags.logAnalyticsEvent(context, "OurApps", keys, values);
      }
    });
  }

  /**
   * attachToRoot is false because RecyclerView attaches the row itself.
   */
  @Override public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view =
        LayoutInflater.from(context).inflate(LayoutResources.ourapps_list_row_item, parent, false);
    return new AppViewHolder(view);
  }

  /**
   * Both buttons start GONE; onBindViewHolder decides which one becomes visible.
   */
  public class AppViewHolder extends RecyclerView.ViewHolder {
    TextView subView, titleView, moreInfoView;
    ImageView iconView;
    ImageView downloadButton;
    LinearLayout rowLayout;
    Button openAppButton;

    public AppViewHolder(View itemView) {
      super(itemView);

      rowLayout = (LinearLayout) itemView.findViewById(IdRes.parentAppRowLayout);
      titleView = (TextView) itemView.findViewById(IdRes.appTitle);
      subView = (TextView) itemView.findViewById(IdRes.appSub);
      iconView = (ImageView) itemView.findViewById(IdRes.appIcon);
      moreInfoView = (TextView) itemView.findViewById(IdRes.moreInfo);

      downloadButton = (ImageView) itemView.findViewById(IdRes.downloadButton);
      downloadButton.setVisibility(View.GONE);

      openAppButton = (Button) itemView.findViewById(IdRes.openAppButton);
      openAppButton.setVisibility(View.GONE);
    }
  }
}
