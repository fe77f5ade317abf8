package vip.tutuapp.d.market.event;

public class SyncCollectEvent {
    public boolean isSyncCollect;
}
