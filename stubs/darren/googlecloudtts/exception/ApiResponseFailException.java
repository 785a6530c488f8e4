/* Stand-in for the Google-Cloud-TTS-Android library (darren.googlecloudtts, JitPack only, on no
   registry we can use): a response other than 200, with its body as message. */
package darren.googlecloudtts.exception;

public class ApiResponseFailException extends RuntimeException {

    public ApiResponseFailException(String message) {
        super(message);
    }
}
