package vip.tutuapp.d.market.event;

public class InterstitialAdEvent {

}
