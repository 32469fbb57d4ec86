package app.identity;

import api.model.UserInfo;
import eventbus.ComponentRegistry;
import eventbus.EventType;

/** What the player holds (tickets) and their interstitial rate, as the server last sent them. */
public class InviteManager {
    private static final InviteManager instance = new InviteManager();

    public static InviteManager getInstance() {
        return instance;
    }

    public UserInfo stuffState = new UserInfo();

    public void setStuffState(UserInfo state) {
        stuffState = state;
        notifyStuffState();
    }

    public void notifyStuffState() {
        ComponentRegistry.getInstance().dispatch(EventType.PURCHASES_REFRESH, null);
    }

    public double getRate() {
        return stuffState.rate;
    }
}
