/*
 * Abstract, serializable base for alerts that carry a name, a map from string keys to Integer
 * resources, and an Integer count, which may be null.
 */
package chess.vendo.view.general.classes;

import java.io.Serializable;
import java.util.Map;

public abstract class OrderAlert implements Serializable {

    /**
     * A fixed serial version keeps already serialized alerts readable while the class stays
     * compatible.
     */
    private static final long serialVersionUID = -8351030588328438275L;

    private String alertName;

    private Map<String, Integer> alertResources;

    private Integer count;

    /**
     * Stores the map reference and count as given, without copying. alertName stays null until
     * setAlertName is called.
     */
    public OrderAlert(
            final int alertResName,
            final Map<String, Integer> alertResources,
            final Integer count
    ) {
        this.alertResources = alertResources;

        this.count = count;
    }

    public final String getAlertName() {
        return this.alertName;
    }

    public final void setAlertName(final String alertName) {
        this.alertName = alertName;
    }

    public final Map<String, Integer> getAlertResources() {
        return this.alertResources;
    }

    public final void setAlertResources(final Map<String, Integer> alertResources) {
        this.alertResources = alertResources;
    }

    public Integer getCount() {
        return this.count;
    }

    public void setCount(final Integer count) {
        this.count = count;
    }
}
