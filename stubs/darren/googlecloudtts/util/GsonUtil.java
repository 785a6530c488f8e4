/* Stand-in for the Google-Cloud-TTS-Android library (darren.googlecloudtts, JitPack only, on no
   registry we can use): JSON to object with Gson. */
package darren.googlecloudtts.util;

import com.google.gson.Gson;

public class GsonUtil {

    public static <T> T toObject(String json, Class<T> type) {
        return new Gson().fromJson(json, type);
    }
}
