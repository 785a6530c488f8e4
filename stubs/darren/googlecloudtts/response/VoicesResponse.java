/* Stand-in for the Google-Cloud-TTS-Android library (darren.googlecloudtts, JitPack only, on no
   registry we can use): the voice list as the voices endpoint returns it (read with Gson). */
package darren.googlecloudtts.response;

import java.util.List;

public class VoicesResponse {
    private List<Voice> voices;

    public static class Voice {
        private List<String> languageCodes;
        private String name;

        public List<String> getLanguageCodes() {
            return languageCodes;
        }

        public String getName() {
            return name;
        }
    }

    public List<Voice> getVoices() {
        return voices;
    }
}
