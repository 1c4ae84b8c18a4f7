package net.galnovio.agatogbo.router;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import net.galnovio.agatogbo.datasource.user.UserAccount;
import net.galnovio.agatogbo.datasource.user.UserAccountDataSource;
import net.galnovio.agatogbo.utils.UserUtils;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * A JSON request carrying the current account's bearer token. The listener gets (true, body) on
 * success, and (false, the server's answer body, or the error message when there is none) on error.
 */
public class MyStringRequest extends StringRequest {
    private final String accessToken;

    public MyStringRequest(Context context, int method, String url, final OnResultListener onResultListener) {
        super(method, url,
                response -> { if (onResultListener != null) onResultListener.onResult(true, response); },
                error -> { if (onResultListener != null) onResultListener.onResult(false, error.networkResponse != null
                        ? new String(error.networkResponse.data, StandardCharsets.UTF_8) : error.getMessage()); });
        accessToken = currentToken(context);
    }

    /** The current access token, also sent by the photo upload. */
    public static String currentToken(Context context) {
        UserAccountDataSource userAccountDataSource = new UserAccountDataSource(context);
        userAccountDataSource.open();
        UserAccount account = userAccountDataSource.getUserCurrentAccount();
        userAccountDataSource.close();
        // Log-in stores its token in UserUtils before the account row exists, and a refresh updates
        // only the row: the one expiring last is the current token.
        return account.getAccessTokenExpire() >= UserUtils.INSTANCE.getUserTokenExpire(context)
                ? account.getAccessToken() : UserUtils.INSTANCE.getUserToken(context);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // JSON answers are UTF-8; without a charset in their Content-Type Volley would read ISO-8859-1.
        return Response.success(new String(response.data, StandardCharsets.UTF_8), HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + accessToken);
        return headers;
    }

    public interface OnResultListener {
        void onResult(boolean state, String response);
    }
}
