/*
 * Drives the camera call handler through each of its paths once and prints the outcomes: instance
 * creation and its errors, replies of every kind and shape, listener and failure forwarding,
 * stream update calls with cancellation, and session shutdown. Each block builds its own objects,
 * except that one listener is shared between the source and the recorder holder.
 */
package example;

import callbacks.CallContext;
import callbacks.CallMetadata;
import camera.CameraSession;
import camera.Listener;
import camera.RecorderHolder;
import camera.SessionState;
import camerax.pigeon.CameraPigeonHandler;
import camerax.pigeon.CameraRecorder;
import camerax.pigeon.InstanceCreatedCallback;
import camerax.pigeon.RecorderApi;
import camerax.pigeon.ReplyMessage;
import core.CameraBinding;
import core.CameraOwner;
import core.ErrorEvent;
import core.StreamHolder;
import java.util.Arrays;
import java.util.List;
import outcome.WrappedError;
import threading.Executors;
import video.ChannelSetup;
import video.StreamSource;

// Plays the host: the Dart side of the channel and the camera, running each job once.
public class Host {
  public static void main(String[] args) {
    // A single RecorderApi, so every create below registers in the same InstanceManager.
    CameraRecorder recorder = new CameraRecorder(new RecorderApi());
    CameraPigeonHandler create = new CameraPigeonHandler(0, recorder);
    // Identifier 1 comes twice. Per the tests, the first create replies [null], and the repeat
    // replies with the list [already-kept, Identifier 1 is already kept., null].
    for (long identifier : new long[] {1L, 2L, 1L}) {
      create.onMessage(List.of(identifier),
          reply -> System.out.println("create " + identifier + ": " + reply));
    }
    // Holds only identifiers 1 and 2, because the failed repeat leaves the map unchanged.
    System.out.println("kept: " + recorder.api.handler.instances.keySet());
    // A recorder with no api. Per the tests, the reply is an error list whose first entry is
    // NullPointerException.
    new CameraPigeonHandler(0, new CameraRecorder(null)).onMessage(List.of(3L),
        reply -> System.out.println("create without api: " + reply));

    // Three reply shapes: an empty list, a three-element error list, and null.
    for (Object value : Arrays.asList(List.of(), List.of("code", "message", "details"), null)) {
      for (int kind = 0; kind <= 5; kind++) {
        // An effectively final copy, so the lambda can capture the loop's current kind.
        int replyKind = kind;
        InstanceCreatedCallback callback = result -> System.out.println("kind " + replyKind + ": "
            + (result.value instanceof WrappedError ? ((WrappedError) result.value).exception
                : result.value));
        CameraPigeonHandler inner = new CameraPigeonHandler(kind, callback);
        // Two outer handlers wrap inner, so the reply must pass through both before it reaches the
        // callback of that kind.
        new CameraPigeonHandler(0, new CameraPigeonHandler(0, inner)).reply(new ReplyMessage(value));
      }
    }

    StreamSource source = new StreamSource();
    Listener listener = error -> System.out.println("recorder error: " + error.message);
    // setListener stores this listener on the source, so the check below prints true.
    new CameraPigeonHandler(0, source).setListener(listener);
    System.out.println("source holds the listener: " + (source.listener == listener));

    RecorderHolder holder = new RecorderHolder(listener);
    // Per the tests, each onFailure increments errorCount and forwards the event, so this prints
    // two recorder error lines and then errorCount 2.
    CameraPigeonHandler failures = new CameraPigeonHandler(0, holder);
    failures.onFailure(new ErrorEvent("encoder stopped"));
    failures.onFailure(new ErrorEvent("storage full"));
    System.out.println("errorCount: " + holder.errorCount);

    CameraBinding binding = new CameraBinding(new CameraOwner());
    // Each handleCall on this handler registers one StreamUpdateTask on the owner.
    CameraPigeonHandler updates = new CameraPigeonHandler(new ChannelSetup(), binding);
    CallMetadata metadata = new CallMetadata();
    CallContext cancelled = new CallContext(metadata);
    System.out.println(updates.handleCall(cancelled));
    // Per the tests, cancel removes this call's task from the owner, so update never completes it.
    metadata.cancel();
    // The newer call's hash is recorded as the latest one, so update completes this call alone.
    CallContext next = new CallContext(new CallMetadata());
    System.out.println(updates.handleCall(next));
    binding.owner.update();
    System.out.println("cancelled call completed: " + cancelled.isDone()
        + ", next call completed: " + next.isDone());

    // The Completer runs each command on the calling thread, so every release listener fires
    // before handleCall returns.
    CameraSession session = new CameraSession(Executors.newCompleter());
    StreamHolder front = new StreamHolder();
    StreamHolder back = new StreamHolder();
    session.registry.streams.put("front", front);
    session.registry.streams.put("back", back);
    // Reading the state now makes it exist. The tests show that shutdown then resets its version
    // to -1.
    SessionState state = session.state.getValue();
    CallContext shutdown = new CallContext(null);
    // Per the tests, kind 11 over a session returns CameraX shutdownInternal and completes the
    // call with null.
    System.out.println(new CameraPigeonHandler(11, session).handleCall(shutdown));
    System.out.println("shutdown completed: " + shutdown.isDone() + ", streams released: "
        + (front.released && back.released) + ", state version: " + state.version);
  }
}
