/*
 * Groups three public string constants, each fixed at compile time.
 */
package com.jalnelin;

public class Preferences {

    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    public static final String ACTUALIZAR_DATOS_PDV = "ACTUALIZAR_DATOS_PDV";


}
