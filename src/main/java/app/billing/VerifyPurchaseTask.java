/*
 * Checks a purchase against a remote server in the background while a please-wait dialog is shown.
 * onPreExecute opens the dialog on the UI thread. doInBackground builds a GET URL from the package
 * name, product, payload and optional extras, then takes the code from the JSON reply.
 * onPostExecute closes the dialog and hands the VerifyResponse to the callback. The code starts at
 * 1, becomes -1 on an I/O failure and otherwise takes the server's value.
 */
package app.billing;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import app.text.StringRes;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

import verify.util.QueryKeys;
import app.net.HttpUtil;

public class VerifyPurchaseTask extends AsyncTask<String, String, VerifyPurchaseTask.VerifyResponse>{
    private final Context context;
    private ProgressDialog progressDialog;
    private VerifyCallback callback;
    private String productSku;
    private String baseUrl;
    private String payload;
    private String extraData;

    public VerifyPurchaseTask(VerifyCallback callback, String secret, String url, String sku, String payload, Context context, String extraData) {
        this.callback = callback;
        this.context = context;
        this.baseUrl = url;
        this.productSku = sku;
        this.payload = payload;
        this.extraData = extraData;
    }

    @Override
    protected VerifyResponse doInBackground(String... args)
    {
        //Defaults to success (code 1) unless the server answers otherwise or the connection fails.
        VerifyResponse verifyResponse = new VerifyResponse(1, productSku);
        try{
            String encodedPayload = URLEncoder.encode(payload, "UTF-8");
            StringBuilder sb = new StringBuilder();
            sb.append(baseUrl);
            sb.append("?");
            sb.append(new String(QueryKeys.keyPackage));
            sb.append("=");
            sb.append(context.getPackageName());
            sb.append("&");
            sb.append(new String(QueryKeys.keyProduct));
            sb.append("=");
            sb.append(productSku);
            sb.append("&");
            sb.append(new String(QueryKeys.keyPayload));
            sb.append("=");
            sb.append(encodedPayload);
            sb.append("&");
            sb.append(new String(QueryKeys.keySecret));
            sb.append("=");
            sb.append("wedontusethisanymoreontheserver");
            // Extra data is appended, URL-encoded, only when it is neither null nor empty.
            if(!TextUtils.isEmpty(extraData)){
                sb.append("&");
                sb.append(new String(QueryKeys.keyExtra));
                sb.append("=");
                sb.append(URLEncoder.encode(extraData, "UTF-8"));
            }
            //Optional additional params
            if(args != null && args.length > 0){
                sb.append("&");
                sb.append(new String(QueryKeys.keyParams));
                sb.append("=");
                sb.append(URLEncoder.encode(args[0], "UTF-8"));
            }
            String urlString = sb.toString();
            HttpsURLConnection con = (HttpsURLConnection) (new URL(urlString)).openConnection();
            InputStream is = con.getInputStream();
            String jsonString = null;
            if (is != null)
            {
                jsonString = HttpUtil.readAll(is);
                // An empty body or the literal text null leaves the default code 1 in place.
                if(!TextUtils.isEmpty(jsonString) && !"null".equals(jsonString)) {
                    try {
                        JSONObject json = new JSONObject(jsonString);
                        // A missing or non-integer code field throws JSONException, which is
                        // logged and keeps the default code.
                        int code = json.getInt("code");
                        verifyResponse = new VerifyResponse(code, productSku);
                    } catch (JSONException e) {
                        Log.w("VerifyPurchaseTask", "Json exception for response " + jsonString);
                    }
                }
            }
        }catch(UnsupportedEncodingException e1){
            e1.printStackTrace();
        }catch(MalformedURLException e2){
            e2.printStackTrace();
        }catch(IOException e){
            Log.w("VerifyPurchaseTask", "IOException for product " + productSku);
            verifyResponse = new VerifyResponse(-1, productSku);
        }
        return verifyResponse;
    }

    @Override
    protected void onPostExecute(VerifyResponse response)
    {
        super.onPostExecute(response);
        // The dialog is dismissed only if it exists and is still showing; the callback is then
        // invoked and must not be null.
        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
        callback.onVerified(response);
    }

    @Override
    protected void onPreExecute ( )
    {
        super.onPreExecute();
        progressDialog = ProgressDialog.show(context, "", context.getString(StringRes.msg_please_wait));
    }

    /**
     * Carries the product SKU beside the code so the callback knows which purchase the result
     * belongs to.
     */
    public static class VerifyResponse {
        public int code;
        public String productSku;

        public VerifyResponse(int code, String productSku){
            this.code = code;
            this.productSku = productSku;
        }

        @Override
        public String toString() {
            return "VerifyResponse{" +
                    "code=" + code +
                    ", productSku='" + productSku + '\'' +
                    '}';
        }
    }
}
