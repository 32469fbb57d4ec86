package app.identity;

import api.model.UserInfo;

/** The logged-in player: the state the server last sent (see InviteManager). */
public class UidManager {
    private static final UidManager instance = new UidManager();

    public static UidManager getInstance() {
        return instance;
    }

    public UserInfo getUserData() {
        return InviteManager.getInstance().stuffState;
    }
}
