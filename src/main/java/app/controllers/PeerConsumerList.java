package app.controllers;

import java.util.ArrayList;

public final class PeerConsumerList extends BaseController {
    public final ArrayList<Permission> consumers = new ArrayList<>();
    public boolean isActive;

    public PeerConsumerList(Controller controllerContainer) {
        super(controllerContainer);
    }

    /**
     * Wraps data in a Permission, not granted yet, and returns what add on the list reports.
     */
    public final boolean addConsumer(PermissionType data) {
        return this.consumers.add(new Permission(data, false));
    }
}
