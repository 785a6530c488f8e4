/* Stand-in for the Google-Cloud-TTS-Android library (darren.googlecloudtts, JitPack only, on no
   registry we can use): the audio encoding asked for. */
package darren.googlecloudtts.parameter;

public enum AudioEncoding {
    MP3
}
