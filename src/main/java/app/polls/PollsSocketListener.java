/*
 * Handles socket-service messages for polls. For the create-poll and update-poll event codes it
 * decodes the payload as an UpdatePollResponse, converts the contained Poll with
 * SocketServicePollsController.toPoll and upserts it into the controller. Other event codes are
 * ignored. A null payload is logged as a warning and skipped. Any throwable raised while decoding
 * or updating is rethrown unchanged through sneakyThrow.
 */
package app.polls;

import app.observability.RemoteLogger;
import app.poll.Poll;
import app.poll.UpdatePollResponse;
import socketservice.MessageListener;

public final class PollsSocketListener implements MessageListener {
    public final SocketServicePollsController controller;

    public PollsSocketListener(SocketServicePollsController pollsController) {
        this.controller = pollsController;
    }

    @Override
    public final void onMessage(int event, String name, byte[] payload) {
        try {
            // The warning names the event code, and nothing is decoded for it.
            if (payload == null) {
                RemoteLogger.logWarnMessage(RemoteLogger.INSTANCE, "PollsSocketServiceController::socketEvent " + event + "::received payload is null");
                return;
            }
            // Create and update are handled the same way, each upserting with the flag true.
            if (event == PollEventType.CREATE_POLL.code) {
                RemoteLogger.logInfo("DytePolls::onEvent::create_poll", null);
                UpdatePollResponse response = UpdatePollResponse.ADAPTER.decode(payload);
                Poll poll = response.getPoll();
                // A response without a poll is dropped without logging.
                if (poll == null) return;
                controller.upsertPoll(SocketServicePollsController.toPoll(poll), true);
            } else if (event == PollEventType.UPDATE_POLL.code) {
                RemoteLogger.logInfo("DytePolls::onEvent::update_poll", null);
                UpdatePollResponse response = UpdatePollResponse.ADAPTER.decode(payload);
                Poll poll = response.getPoll();
                if (poll == null) return;
                controller.upsertPoll(SocketServicePollsController.toPoll(poll), true);
            }
        } catch (Throwable throwable) {
            // sneakyThrow never returns, so the outer throw only lets this statement end the block
            // under Java's flow rules.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked exceptions from payload decoding without wrapping them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // T is inferred as RuntimeException at the call site and the cast is erased at runtime, so
        // checked throwables pass without a ClassCastException.
        throw (T) throwable;
    }
}
