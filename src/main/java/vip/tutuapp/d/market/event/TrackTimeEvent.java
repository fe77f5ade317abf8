package vip.tutuapp.d.market.event;

public class TrackTimeEvent {

    public TrackTimeEvent(int trackTime) {
        this.trackTime = trackTime;
    }

    public int getTrackTime() {
        return trackTime;
    }

    private int trackTime;
}
