package chess.televendo;

import java.util.Observable;

/**
 * The one place where PhoneStateReceiver posts the intent of an ongoing call started from the
 * app; whoever wants it registers with addObserver and gets the intent in update().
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
