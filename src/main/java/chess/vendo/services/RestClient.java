/*
 * Synchronous HTTP helper built on Apache HttpClient. Callers pass the URL to the constructor, add
 * query or form params and headers, optionally set a JSON body, then call Execute with "GET" or
 * "POST". After that they read getResponseCode, getErrorMessage and getResponse. Each request uses
 * a fresh client with a 3 s connect and 15 s read timeout, and the client is shut down afterwards.
 * Failures surface as RuntimeException.
 */
package chess.vendo.services;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class RestClient {

    /**
     * Being final and initialised with literals, these are constant variables, which lets Execute
     * use them as switch case labels.
     */
    final String GET = "GET";
    final String POST = "POST";
    private ArrayList<NameValuePair> params;
    private ArrayList<NameValuePair> headers;
    private String gsonString;
    private String url;
    private int responseCode;
    private String message;
    private String response;

    public RestClient(String url) {
        this.url = url;
        params = new ArrayList<>();
        headers = new ArrayList<>();
    }

    /**
     * Returns "" instead of null when no response body has been read yet.
     */
    public String getResponse() {
        return response == null ? "" : response;
    }

    public String getErrorMessage() {
        return message;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getGsonString() {
        return gsonString;
    }

    public void setGsonString(String gsonString) {
        this.gsonString = gsonString;
    }

    public void AddParam(String name, String value) {
        params.add(new BasicNameValuePair(name, value));
    }

    public void AddHeader(String name, String value) {
        headers.add(new BasicNameValuePair(name, value));
    }

    /**
     * Method names other than "GET" and "POST" match no case and send nothing.
     */
    public void Execute(String method) throws Exception {
        switch (method) {
            case GET:
                String combinedParams = "";
                // Only values are URL-encoded, names are used as given. For example, a=1 and b="x
                // y" give "?a=1&b=x+y". The length check stops the first pair from getting a
                // leading "&".
                if (!params.isEmpty()) {
                    combinedParams += "?";
                    for (NameValuePair p : params) {
                        String paramString = p.getName() + "=" + URLEncoder.encode(p.getValue(), "UTF-8");
                        if (combinedParams.length() > 1) {
                            combinedParams += "&" + paramString;
                        } else {
                            combinedParams += paramString;
                        }
                    }
                }
                HttpGet request = new HttpGet(url + combinedParams);
                for (NameValuePair h : headers) {
                    request.addHeader(h.getName(), h.getValue());
                }
                executeRequest(request, url);
                break;
            case POST:
                HttpPost requestPost = new HttpPost(url);
                for (NameValuePair h : headers) {
                    requestPost.addHeader(h.getName(), h.getValue());
                }
                if (!params.isEmpty()) {
                    requestPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                }

                // A non-empty JSON string replaces any form entity set just above, so params and a
                // JSON body are never sent together.
                if (getGsonString() != null && !getGsonString().isEmpty()) {
                    HttpEntity postEntity = new StringEntity(getGsonString(), "UTF-8");
                    requestPost.setEntity(postEntity);
                }
                executeRequest(requestPost, url);
                break;
        }
    }

    /**
     * Response fields are overwritten only on success. When the entity is null, response keeps its
     * previous value.
     */
    private void executeRequest(HttpUriRequest request, String url) {

        BasicHttpParams param = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(param, 3000);
        HttpConnectionParams.setSoTimeout(param, 15000);
        DefaultHttpClient client = new DefaultHttpClient(param);
        HttpResponse httpResponse;

        try {
            httpResponse = client.execute(request);
            responseCode = httpResponse.getStatusLine().getStatusCode();
            message = httpResponse.getStatusLine().getReasonPhrase();
            HttpEntity entity = httpResponse.getEntity();
            if (entity != null) {
                InputStream instream = entity.getContent();
                response = convertStreamToString(instream);
                // Closing the input stream will trigger connection release
                instream.close();
            }
        } catch (ClientProtocolException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            // Runs on both success and failure, releasing the connections of this one-off client.
            client.getConnectionManager().shutdown();
        }
    }

    /**
     * Reads with the platform default charset and appends "\n" after every line. So "a\r\nb"
     * becomes "a\nb\n", and the result always ends with a newline unless the stream is empty.
     */
    private static String convertStreamToString(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }
}
