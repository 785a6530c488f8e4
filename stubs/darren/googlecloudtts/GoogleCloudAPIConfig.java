/* Stand-in for the Google-Cloud-TTS-Android library (darren.googlecloudtts, JitPack only, on no
   registry we can use): the API key and endpoint used by the tree's VoicesApiImpl (the stand-in itself
   calls no endpoint). */
package darren.googlecloudtts;

public class GoogleCloudAPIConfig {
    private final String apiKey;

    public GoogleCloudAPIConfig(String apiKey) {
        this.apiKey = apiKey;
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getApiKeyHeader() {
        return "X-Goog-Api-Key";
    }

    public String getVoicesEndpoint() {
        return "https://texttospeech.googleapis.com/v1/voices";
    }
}
