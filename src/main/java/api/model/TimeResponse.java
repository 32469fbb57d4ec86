package api.model;

/** The server's answer to a heartbeat: an error, or its clock in seconds. */
public class TimeResponse {
    public String error;
    public Data data;

    public static class Data {
        public int time;
    }
}
