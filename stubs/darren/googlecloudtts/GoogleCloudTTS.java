/* Stand-in for the Google-Cloud-TTS-Android library (darren.googlecloudtts, JitPack only, on no
   registry we can use): the cloud synthesizer. It makes no network call and plays nothing: start()
   keeps what it was asked to say, with the voice and audio settings in force, in a list a test can
   read. */
package darren.googlecloudtts;

import darren.googlecloudtts.parameter.AudioConfig;
import darren.googlecloudtts.parameter.VoiceSelectionParams;

import java.util.ArrayList;
import java.util.List;

public class GoogleCloudTTS {

    /** One request to speak. */
    public static class Utterance {
        public final String apiKey;
        public final String text;
        public final VoiceSelectionParams voice;
        public final AudioConfig audio;

        Utterance(String apiKey, String text, VoiceSelectionParams voice, AudioConfig audio) {
            this.apiKey = apiKey;
            this.text = text;
            this.voice = voice;
            this.audio = audio;
        }
    }

    private static final List<Utterance> SAID = new ArrayList<Utterance>();

    public static synchronized List<Utterance> getUtterances() {
        return new ArrayList<Utterance>(SAID);
    }

    public static synchronized void clearUtterances() {
        SAID.clear();
    }

    private final GoogleCloudAPIConfig config;
    private boolean loaded;
    private VoiceSelectionParams voiceSelectionParams;
    private AudioConfig audioConfig;

    public GoogleCloudTTS(GoogleCloudAPIConfig config) {
        this.config = config;
    }

    public void load() {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setVoiceSelectionParams(VoiceSelectionParams voiceSelectionParams) {
        this.voiceSelectionParams = voiceSelectionParams;
    }

    public void setAudioConfig(AudioConfig audioConfig) {
        this.audioConfig = audioConfig;
    }

    public void start(String text) {
        synchronized (GoogleCloudTTS.class) {
            SAID.add(new Utterance(config.getApiKey(), text, voiceSelectionParams, audioConfig));
        }
    }
}
