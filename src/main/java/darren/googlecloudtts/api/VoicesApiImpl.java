/*
 * Fetches the list of voices from the endpoint held in the config, sending the API key in a
 * header, and turns the JSON reply into a VoicesResponse. get runs a blocking request through
 * makeRequest, then either parses the body or rejects it based on the status code.
 */
package darren.googlecloudtts.api;

import darren.googlecloudtts.GoogleCloudAPIConfig;
import darren.googlecloudtts.exception.ApiException;
import darren.googlecloudtts.exception.ApiResponseFailException;
import darren.googlecloudtts.response.VoicesResponse;
import darren.googlecloudtts.util.GsonUtil;

import java.io.IOException;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class VoicesApiImpl implements VoicesApi {

    private GoogleCloudAPIConfig mApiConfig = null;

    public VoicesApiImpl(GoogleCloudAPIConfig config) {
        mApiConfig = config;
    }

    @Override
    public VoicesResponse get() {
        try {
            Response response = makeRequest(mApiConfig);
            // The body is read before the status check so that the text of a failed reply can go
            // into the exception. requireNonNull throws if there is no body, and that error is
            // also wrapped below.
            String content = Objects.requireNonNull(response.body()).string();
            if (response.code() == 200) {
                return GsonUtil.toObject(content, VoicesResponse.class);
            } else {
                // This throw sits inside the try, so the catch below wraps it, and callers see an
                // ApiException with this failure as its cause.
                throw new ApiResponseFailException(content);
            }
        } catch (Exception exception) {
            throw new ApiException(exception);
        }

    }

    private Response makeRequest(GoogleCloudAPIConfig googleCloudAPIConfig)
            throws IOException {
        // A new client is built on every call. execute blocks the calling thread until the reply
        // arrives.
        OkHttpClient client = new OkHttpClient();
        Request request =
                new Request.Builder()
                        .url(googleCloudAPIConfig.getVoicesEndpoint())
                        .addHeader(googleCloudAPIConfig.getApiKeyHeader(), googleCloudAPIConfig.getApiKey())
                        .build();
        Call call = client.newCall(request);
        return call.execute();
    }
}
