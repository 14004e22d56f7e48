/*
 * Downloads a JSON array describing apps, turns each object into an AppDetails, moves this app's
 * own entry to the top and shows the list through AppsAdapter. onCreateView creates the empty
 * list, shows the progress bar and starts the request. The adapter is attached only after a
 * response is parsed, so a failed request leaves the list without an adapter. onStart refreshes an
 * existing adapter so that install states are checked again when the user returns.
 */
package com.dorvinex.common.ui.ourapps;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.net.FeatureFlags;
import app.net.IdRes;
import app.shared.core.LayoutResources;

public class AppsFragment extends Fragment {
  RecyclerView recyclerView;
  AppsAdapter adapter;
  private List<AppDetails> apps;
  private JSONArray appsJson;
  private ProgressBar loadingBar;

  private static final char[] APPS_CONFIG_URL =
      "https://apps-config.example/config/apps.json".toCharArray();

  /** The list's address; the setting "apps_config_url" points it at another server. */
  private String configUrl() {
    return PreferenceManager.getDefaultSharedPreferences(getContext())
        .getString("apps_config_url", new String(APPS_CONFIG_URL));
  }

  private void loadApps() {
    loadingBar.setVisibility(View.VISIBLE);

    JsonArrayRequest arrayRequest =
        new JsonArrayRequest(
            configUrl(),
            new Response.Listener<JSONArray>() {
              @Override public void onResponse(JSONArray jsonArray) {
                appsJson = jsonArray;
                loadingBar.setVisibility(View.GONE);
                try {
                  // The bar is hidden before parsing. Any runtime exception from parsing or
                  // adapter setup is only printed, which leaves the list as it was.
                  parseApps(appsJson);
                } catch (Exception e) {
                  e.printStackTrace();
                }
              }
            },
            new Response.ErrorListener() {
              @Override public void onErrorResponse(VolleyError error) {
                // On failure only the bar is hidden; no adapter is set, and no retry happens
                // beyond RequestHelper's policy.
                loadingBar.setVisibility(View.GONE);
              }
            });
    RequestHelper.addToQueue(arrayRequest, getContext());
  }

  /**
   * Each object needs the string fields name, sub, pkg and act. The first missing one throws
   * JSONException, which ends the loop and skips sorting. The entries already added are kept and
   * still shown.
   */
  private void parseApps(JSONArray appsJson) {
    try {
      for (int i = 0; i < appsJson.length(); i++) {
        JSONObject jsonObject = appsJson.getJSONObject(i);
        AppDetails appDetail = new AppDetails();
        appDetail.setAppName(jsonObject.getString("name"));
        appDetail.setAppSub(jsonObject.getString("sub"));
        String pkg = jsonObject.getString("pkg");
        appDetail.setAppPackage(pkg);
        appDetail.setImageUrl(
            configUrl().substring(0, configUrl().lastIndexOf('/') + 1) + pkg + ".png");
        appDetail.setActivityName(jsonObject.getString("act"));
        apps.add(appDetail);
      }
      // Collections.sort is stable, so entries the comparator ranks equal keep their JSON order,
      // and only this app's own entry moves to the front.
      Collections.sort(apps, new PackageFirstComparator());
    } catch (JSONException e) {
    }
    setupAdapter(apps);
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    FeatureFlags.setAnalyticsScreen(getActivity(), "Our Apps", AppsFragment.class.getSimpleName());
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(LayoutResources.ourapps_recycler_view, container, false);
    recyclerView = (RecyclerView) view.findViewById(IdRes.recyclerViewID);

    // The list must exist before loadApps, since the response handler adds into it.
    apps = new ArrayList<>();
    loadingBar = (ProgressBar) view.findViewById(IdRes.loadingBar);
    loadingBar.setVisibility(View.GONE);

    loadApps();

    return view;
  }

  @Override public void onStart() {
    super.onStart();
    if (adapter != null) {
      adapter.notifyDataSetChanged();
    }
  }

  public void setupAdapter(List<AppDetails> apps) {
    adapter = new AppsAdapter(getContext(), apps);
    recyclerView.setAdapter(adapter);
    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
  }

  /**
   * Orders only by whether an entry's package equals this app's package: it returns -1 when the
   * first does, 1 when only the second does, and 0 otherwise.
   */
  class PackageFirstComparator implements Comparator<AppDetails> {
    @Override public int compare(AppDetails o1, AppDetails o2) {
      String p1 = o1.appPackage;
      String p2 = o2.appPackage;

      if (getContext().getPackageName().equals(p1)) {
        return -1;
      } else if (getContext().getPackageName().equals(p2)) {
        return 1;
      }

      return 0;
    }
  }
}
