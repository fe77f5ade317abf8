package vip.tutuapp.d.market.event;

public class UpdateExitAppEvent {
    private boolean isExitApp;

    public UpdateExitAppEvent(boolean isExitApp){
        this.isExitApp = isExitApp;
    }

    public void setExitApp(boolean isExitApp) {
        this.isExitApp = isExitApp;
    }

    public boolean isExitApp() {
        return isExitApp;
    }
}
