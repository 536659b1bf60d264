/*
 * Receives the outcome of a Tencent SDK login as an IUiListener. onComplete parses the response's
 * JSON text into the public string fields and then calls login(). onError only logs the SDK's
 * error code, message and detail.
 */
package com.obsaren.biz.my.login;

import android.app.Activity;
import android.util.Log;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseUiListener
        implements IUiListener
{
    /**
     * Only onComplete fills these fields. Each one holds the response key of the same name, read
     * with getString.
     */
    public String msg;
    public String access_token;
    public String pay_token;
    public String expires_in;
    public String ret;
    public String openid;
    public String pf;
    public String pfkey;

    /**
     * The activity argument is accepted but not kept.
     */
    public BaseUiListener(final Activity activity)
    {

    }

    @Override
    public void onComplete(Object response)
    {
        // A null response returns before any field is touched, so the fields keep their earlier
        // values.
        if (null == response)
        {
            return;
        }
        try
        {
            // getString throws JSONException when a key is absent. Fields read before the missing
            // key stay set, the ones after it do not, and login() is skipped.
            JSONObject json = new JSONObject(response.toString());
            this.ret = json.getString("ret");

            this.pay_token = json.getString("pay_token");
            this.pf = json.getString("pf");
            this.expires_in = json.getString("expires_in");
            this.openid = json.getString("openid");
            this.pfkey = json.getString("pfkey");
            this.msg = json.getString("msg");
            this.access_token = json.getString("access_token");

            login();
        } catch (JSONException e)
        {

        }

    }

    private void login() {
    }

    @Override
    public void onError(UiError error)
    {
        // errorCode is concatenated with "" so Log.d receives it as a string.
        Log.d("onError: code:", error.errorCode + "");
        Log.d("onError msg:", error.errorMessage);
        Log.d("onError: errorDetail:", error.errorDetail);
    }

    @Override
    public void onCancel()
    {

    }
}
