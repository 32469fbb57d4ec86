package api.model;

import java.util.List;

/** A player as the server knows them: uid, interstitial rate (percent) and the purchases held as tickets. */
public class UserInfo {
    public String uid;
    public double rate;
    public List<Ticket> tickets;

    public static class Ticket {
        public String id;
        public String label;
        public long expireTime;
    }
}
