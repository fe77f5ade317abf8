package vip.tutuapp.d.market.event;

/**
 * Posted when a count behind the badges may have changed (updates, downloads, messages).
 * Subscribers recount; packageName is set when an app update was removed from the count.
 */
public class NotifyNumEvent {
    private String packageName;

    public NotifyNumEvent() {
    }

    public NotifyNumEvent(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }
}
