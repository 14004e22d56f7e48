/*
 * Sends a Volley request with a 60-second timeout, one retry and no backoff growth, and creates a
 * new request queue on each call.
 */
package com.dorvinex.common.ui.ourapps;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.Volley;

public class RequestHelper {

  public static <T> void addToQueue(Request<T> r, Context context) {
    r.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1f));
    Volley.newRequestQueue(context).add(r);
  }
}
