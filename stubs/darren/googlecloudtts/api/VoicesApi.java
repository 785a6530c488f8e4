/* Stand-in for the Google-Cloud-TTS-Android library (darren.googlecloudtts, JitPack only, on no
   registry we can use): the voice-list API that the tree's VoicesApiImpl implements. */
package darren.googlecloudtts.api;

import darren.googlecloudtts.response.VoicesResponse;

public interface VoicesApi {

    VoicesResponse get();
}
