/* Stand-in for the Google-Cloud-TTS-Android library (darren.googlecloudtts, JitPack only, on no
   registry we can use): makes the synthesizer for an API key. */
package darren.googlecloudtts;

public class GoogleCloudTTSFactory {

    public static GoogleCloudTTS create(String apiKey) {
        return new GoogleCloudTTS(new GoogleCloudAPIConfig(apiKey));
    }
}
