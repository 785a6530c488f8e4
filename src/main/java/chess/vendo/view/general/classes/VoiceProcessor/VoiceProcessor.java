/*
 * Wraps Android text-to-speech, a Google Cloud TTS voice and Android speech recognition for one
 * Context. The constructor starts the local TextToSpeech engine, and its asynchronous init
 * callback speaks whatever text then holds and clears it. Cloud speech needs speakCloud_setApiKey
 * before speakCloud, because each call reads the key from the shared API_KEY field. The listener
 * built in configurarReconocimientoVoz passes the first match of each result to realizarAccion,
 * while iniciarReconocimientoVoz only starts listening on a recognizer the caller supplies.
 * shutdown releases the local engine.
 */
package chess.vendo.view.general.classes.VoiceProcessor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;

import darren.googlecloudtts.GoogleCloudTTS;
import darren.googlecloudtts.GoogleCloudTTSFactory;
import darren.googlecloudtts.parameter.AudioConfig;
import darren.googlecloudtts.parameter.AudioEncoding;
import darren.googlecloudtts.parameter.VoiceSelectionParams;

import java.util.ArrayList;
import java.util.Locale;

public class VoiceProcessor {

    private Context context;
    private TextToSpeech textToSpeech;
    private String text;
    /**
     * Null until speakCloud_setApiKey is called; speakCloud hands it unchanged to the cloud client
     * factory.
     */
    private String API_KEY;

    public VoiceProcessor( Context context) {
        this.context = context;
        initializeTextToSpeech();
    }

    /**
     * TextToSpeech initialises asynchronously, so the first utterance is issued from onInit rather
     * than from the constructor.
     */
    private void initializeTextToSpeech() {
        textToSpeech = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    // The device's default locale is tried first. If its voice data is missing or
                    // the language is unsupported, nothing is spoken and text is left as it was.
                    int result = textToSpeech.setLanguage(Locale.getDefault());
                    if (result != TextToSpeech.LANG_MISSING_DATA
                            && result != TextToSpeech.LANG_NOT_SUPPORTED) {
                        textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
                        text="";
                    }

                } else {
                    // FALLO AL INICIAR LA VOZ
                    Log.d("VoiceProcessor","TTS initialization failed ");
                }
            }
        });

        textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {

            }

            @Override
            public void onDone(String utteranceId) {

            }

            @Override
            public void onError(String utteranceId) {

            }
        });
    }

    /**
     * stop interrupts any current utterance before shutdown releases the engine. Local speech on
     * this instance ends here, but speakCloud builds its own client and is not affected.
     */
    public void shutdown() {
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
    }

    public void speak(String _text, boolean isGoogleCloud) {
    }

    public void speakCloud_setApiKey(String api_key){
        this.API_KEY=api_key;
    }

    /**
     * Creates and loads a new cloud client on every call, so repeated calls share no client. The
     * voice is fixed to es-US and its named Studio voice, with MP3 audio, whatever the device
     * locale is.
     */
    public void speakCloud(String text) {
        GoogleCloudTTS tts = GoogleCloudTTSFactory.create(this.API_KEY);
        tts.load();
        /***
         * Voice Selection Params
         * **/
        VoiceSelectionParams voiceSelectionParams = new VoiceSelectionParams("es-US", "es-US-Studio-B");
        tts.setVoiceSelectionParams(voiceSelectionParams);
        /**
         * Audio Configuration
         * * **/
        AudioConfig audioConfig = new AudioConfig(AudioEncoding.MP3, 1, 0);
        tts.setAudioConfig(audioConfig);
        tts.start(text);
    }


    /**
     * Asks for free-form recognition in es-ES. The recognizer must already have a listener
     * attached, since results reach the app only through it.
     */
    public void iniciarReconocimientoVoz(SpeechRecognizer speechRecognizer) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "es-ES");
        speechRecognizer.startListening(intent);
    }

    /**
     * Creates a fresh recognizer from the given context and attaches a listener. onResults,
     * onPartialResults and onReadyForSpeech all forward their first match to realizarAccion, so
     * one utterance can trigger it several times: once per partial result and again for the final
     * one.
     */
    private void configurarReconocimientoVoz(SpeechRecognizer speechRecognizer, Context context) {
        SpeechRecognizer speech = SpeechRecognizer.createSpeechRecognizer(context);
        speech.setRecognitionListener(new RecognitionListener() {
            @Override
            public void onReadyForSpeech(Bundle bundle) {
                ArrayList<String> matches = bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                if (matches != null && !matches.isEmpty()) {
                    String textoReconocido = matches.get(0);
                    realizarAccion(textoReconocido);
                }
            }

            @Override
            public void onBeginningOfSpeech() {

            }

            @Override
            public void onRmsChanged(float v) {

            }

            @Override
            public void onBufferReceived(byte[] bytes) {

            }

            @Override
            public void onEndOfSpeech() {
                // Reconocimiento de voz completado
            }

            @Override
            public void onError(int i) {
                String message;
                message = i +"";
            }

            @Override
            public void onResults(Bundle bundle) {
                ArrayList<String> matches = bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                if (matches != null && !matches.isEmpty()) {
                    String textoReconocido = matches.get(0);
                    realizarAccion(textoReconocido);
                }
            }

            @Override
            public void onPartialResults(Bundle partialResults) {
                ArrayList<String> matches = partialResults.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                if (matches != null && !matches.isEmpty()) {
                    String textoReconocido = matches.get(0);
                    realizarAccion(textoReconocido);
                }
            }

            @Override
            public void onEvent(int i, Bundle bundle) {

            }

            @Override
            public void onSegmentResults(Bundle segmentResults) {
                RecognitionListener.super.onSegmentResults(segmentResults);
            }

            @Override
            public void onEndOfSegmentedSession() {
                RecognitionListener.super.onEndOfSegmentedSession();
            }
        });
    }

    /**
     * Receives the first recognized string from every result callback of the listener set in
     * configurarReconocimientoVoz.
     */
    public void realizarAccion(String textoReconocido) {
    }

}
