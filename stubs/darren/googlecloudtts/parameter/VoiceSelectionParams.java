/* Stand-in for the Google-Cloud-TTS-Android library (darren.googlecloudtts, JitPack only, on no
   registry we can use): the voice: language code and voice name. */
package darren.googlecloudtts.parameter;

public class VoiceSelectionParams {
    private final String languageCode;
    private final String name;

    public VoiceSelectionParams(String languageCode, String name) {
        this.languageCode = languageCode;
        this.name = name;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public String getName() {
        return name;
    }
}
