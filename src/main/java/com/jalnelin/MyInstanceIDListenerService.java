/*
 * When the Firebase token is refreshed, reads the current token, subscribes to the "news" topic
 * and passes the token to sendRegistrationToServer. A token that is neither null nor empty is
 * saved under the TOKEN_FIREBASE preference.
 */
package com.jalnelin;

import android.util.Log;

import chess.vendo.view.general.util.Util;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.FirebaseMessaging;

public class MyInstanceIDListenerService extends FirebaseInstanceIdService {

    private static final String TAG = "MyInstanceIDLS";
    @Override
    public void onTokenRefresh() {
        //Obtenemos el token gcm que recibimos
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        Log.d(TAG, "TOKEN NUEVO: " + refreshedToken);

        // Crear una suscripción a topics
        FirebaseMessaging.getInstance().subscribeToTopic("news");

         sendRegistrationToServer(refreshedToken);
        try {

            // A null or empty token is not saved, so the value stored earlier stays.
            if(refreshedToken != null && !refreshedToken.isEmpty()) {
                Util.guardarPreferencia("TOKEN_FIREBASE", refreshedToken, getApplicationContext());
            }
            Log.d(TAG, "TOKEN MyInstanceIDListenerService  :" + refreshedToken);
        } catch (Exception ex) {
            Log.d(TAG, ex.getMessage());
        }
    }

    private void sendRegistrationToServer(String token) {
    }

}
