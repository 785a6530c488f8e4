package chess.televendo;

import java.util.Observable;

/**
 * Punto unico donde PhoneStateReceiver publica el intent de una llamada en curso iniciada desde la
 * app; quien quiera enterarse se registra con addObserver y recibe el intent en update().
 */
public class BroadcastObserver extends Observable {

    private static BroadcastObserver instance;

    public static synchronized BroadcastObserver getInstance() {
        if (instance == null) {
            instance = new BroadcastObserver();
        }
        return instance;
    }

    private BroadcastObserver() {
    }

    public void updateValue(Object data) {
        synchronized (this) {
            setChanged();
            notifyObservers(data);
        }
    }
}
