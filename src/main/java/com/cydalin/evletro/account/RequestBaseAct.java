/*
 * Base class for account screens that first fetch a request token. onCreate creates the Volley
 * queue and onDestroy stops it. requestToken sends a GET to the token URL and hands the reply to
 * the given listener, normally the responseListener that each subclass builds in
 * initRequestListener. RequestTokenListener stores the token from a valid reply, and subclasses
 * extend it to continue with their own request.
 */
package com.cydalin.evletro.account;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.cydalin.evletro.BaseActivity;
import com.cydalin.evletro.R;
import com.cydalin.evletro.protocol.ProtocolPreferences;
import com.cydalin.evletro.protocol.RequestTokenBean;
import com.cydalin.evletro.util.ProtocolEncoder;

public abstract class RequestBaseAct extends BaseActivity {
    protected RequestQueue requestQueue;

    protected Response.Listener<String> responseListener;

    /**
     * Uses requestQueue, so call it only after onCreate; a failed request only re-enables the
     * submit button and never reaches the listener.
     */
    protected  void requestToken(Response.Listener<String> listener) {
        String url = ProtocolEncoder.buildRequestTokenUrl(this);
        StringRequest request = new StringRequest(Request.Method.GET,
                url,
                listener,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Login and sign-up disable their submit button while the token request runs.
                        View submit = findViewById(R.id.submit);
                        if (submit != null) {
                            submit.setEnabled(true);
                        }
                    }
                });
        requestQueue.add(request);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses must call super.onCreate before any requestToken call, or requestQueue is
        // null.
        requestQueue = Volley.newRequestQueue(this);
    }

    @Override
    protected void onDestroy() {
        requestQueue.stop();
        super.onDestroy();
    }

    /**
     * Sets responseListener, the listener that requestToken hands the token reply to.
     */
    protected abstract void initRequestListener();

    /**
     * Volley calls the raw onResponse(Object); it hands on to onResponse(String), which stores the
     * token through saveRequestToken. Subclasses override one of the three to continue after it.
     */
    public static class RequestTokenListener implements Response.Listener {
        private final Context context;

        public RequestTokenListener(Context context) {
            this.context = context;
        }

        @Override
        public void onResponse(Object response) {
            // The cast holds for StringRequest replies; any other response type would throw
            // ClassCastException.
            onResponse((String) response);
        }

        public void onResponse(String response) {
            saveRequestToken(response);
        }

        public void saveRequestToken(String response) {
            // Invalid replies, such as empty text or text containing "error", are skipped, so any
            // token stored earlier is left unchanged.
            if (AccountUtils.isResponseValid(response)) {
                // A reply that passes the check but is not valid JSON makes fromJson throw
                // JsonSyntaxException.
                RequestTokenBean tokenBean = new Gson().fromJson(response, RequestTokenBean.class);
                ProtocolPreferences.setTokenRequest(context, tokenBean.getRequest_token());
            }
        }
    }
}
