package vip.tutuapp.d.market.event;

public class CommentEvent {

}
