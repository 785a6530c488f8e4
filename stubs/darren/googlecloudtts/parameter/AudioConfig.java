/* Stand-in for the Google-Cloud-TTS-Android library (darren.googlecloudtts, JitPack only, on no
   registry we can use): the audio settings: encoding, speaking rate and pitch. */
package darren.googlecloudtts.parameter;

public class AudioConfig {
    private final AudioEncoding audioEncoding;
    private final float speakingRate;
    private final float pitch;

    public AudioConfig(AudioEncoding audioEncoding, float speakingRate, float pitch) {
        this.audioEncoding = audioEncoding;
        this.speakingRate = speakingRate;
        this.pitch = pitch;
    }

    public AudioEncoding getAudioEncoding() {
        return audioEncoding;
    }

    public float getSpeakingRate() {
        return speakingRate;
    }

    public float getPitch() {
        return pitch;
    }
}
