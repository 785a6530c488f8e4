/* Stand-in for the Google-Cloud-TTS-Android library (darren.googlecloudtts, JitPack only, on no
   registry we can use): any failure of an API call. */
package darren.googlecloudtts.exception;

public class ApiException extends RuntimeException {

    public ApiException(Throwable cause) {
        super(cause);
    }
}
