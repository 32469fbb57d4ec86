package request;

import messages.SocketMessage;

/** Keeps the connection alive; the server answers with its clock (api.model.TimeResponse). */
public class HeartbeatEvent extends SocketMessage {
    public HeartbeatEvent() {
        super("heartbeat");
    }
}
