package app.controllers;

import java.util.ArrayList;

public final class PeerConsumerList extends BaseController {
    public final ArrayList<Permission> consumers = new ArrayList<>();
    public boolean isActive;

    public PeerConsumerList(Controller controllerContainer) {
        super(controllerContainer);
    }

    /**
     * Wraps data in a Permission and returns what add on the permissions' devices list reports.
     */
    public final boolean addConsumer(ConsumerData data) {
        return this.controllerContainer.getPermissions().getDevices().add(new Permission(data));
    }
}
