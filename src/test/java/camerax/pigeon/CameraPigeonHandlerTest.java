/*
 * Robolectric tests that fix the call handler's outward behaviour: instance creation and its error
 * replies, reply routing by kind, listener and failure forwarding, stream update calls with
 * cancellation, and session shutdown. The tests read outcomes from the shared replies and results
 * lists, or from the objects handed to the handler, so the assertions pin down the exact reply
 * shapes. JUnit builds a fresh instance for each test, so the lists, the binding and the updates
 * handler all start empty.
 */
package camerax.pigeon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import callbacks.CallContext;
import callbacks.CallMetadata;
import camera.CameraSession;
import camera.Listener;
import camera.RecorderHolder;
import camera.SessionState;
import core.CameraBinding;
import core.CameraOwner;
import core.ErrorEvent;
import core.StreamHolder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TimerTask;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import outcome.EmptyResult;
import outcome.WrappedError;
import outcome.WrappedResult;
import threading.Executors;
import video.ChannelSetup;
import video.StreamSource;

@RunWith(RobolectricTestRunner.class)
public class CameraPigeonHandlerTest {
  /**
   * Raw replies from onMessage, in call order.
   */
  private final List<Object> replies = new ArrayList<>();
  /**
   * Results delivered to NewInstanceCallback lambdas. error(i) reads the PigeonError held in entry
   * i.
   */
  private final List<WrappedResult> results = new ArrayList<>();
  private final CameraBinding binding = new CameraBinding(new CameraOwner());
  /**
   * An update handler tied to binding, so tests can inspect the owner's streams after each call.
   */
  private final CameraPigeonHandler updates =
      new CameraPigeonHandler(new ChannelSetup(), this.binding);

  @Test
  public void createRegistersRecorderCallback() {
    CameraRecorder recorder = new CameraRecorder(new RecorderApi());
    // A successful create replies with a one-element list holding null, and keeps a
    // RecorderCallback under identifier 7 that points back at the recorder.
    new CameraPigeonHandler(0, recorder).onMessage(List.of(7L), this.replies::add);
    assertEquals(List.of(Collections.singletonList(null)), this.replies);
    assertSame(recorder, ((RecorderCallback) recorder.api.handler.instances.get(7L)).recorder);
  }

  @Test
  public void createFailuresReplyWithErrorLists() {
    CameraPigeonHandler handler = new CameraPigeonHandler(0, new CameraRecorder(new RecorderApi()));
    handler.onMessage(List.of(1L), this.replies::add);
    // The second create with identifier 1 fails as already-kept. The PigeonError becomes the list
    // [code, message, details], here with null details.
    handler.onMessage(List.of(1L), this.replies::add);
    assertEquals(Arrays.asList("already-kept", "Identifier 1 is already kept.", null),
        this.replies.get(1));
    // A null api makes the create throw NullPointerException, which is replied as the simple class
    // name, the toString text, and text starting with Cause and Stacktrace.
    new CameraPigeonHandler(0, new CameraRecorder(null)).onMessage(List.of(2L), this.replies::add);
    List<?> reply = (List<?>) this.replies.get(2);
    assertEquals("NullPointerException", reply.get(0));
    assertTrue(((String) reply.get(1)).startsWith("java.lang.NullPointerException: "));
    assertTrue(((String) reply.get(2))
        .startsWith("Cause: null, Stacktrace: java.lang.NullPointerException"));
    // A String identifier is not caught: the ClassCastException propagates and no reply is added,
    // so the count stays at three.
    assertThrows(ClassCastException.class, () -> handler.onMessage(List.of("1"), this.replies::add));
    assertEquals(3, this.replies.size());
  }

  @Test
  public void replyReachesTheKindsCallbackTwoHopsDown() {
    // A kind 1 reply holding a one-element list yields EmptyResult, even through two kind 9
    // wrappers.
    CameraPigeonHandler inner = new CameraPigeonHandler(1, (NewInstanceCallback) this.results::add);
    new CameraPigeonHandler(9, new CameraPigeonHandler(9, inner)).reply(new ReplyMessage(List.of("")));
    assertSame(EmptyResult.INSTANCE, this.results.get(0).value);
  }

  @Test
  public void errorRepliesBecomePigeonErrors() {
    // Kind 2 turns a three-element reply into a PigeonError with those three fields, wrapped in a
    // WrappedError.
    new CameraPigeonHandler(2, (NewInstanceCallback) this.results::add)
        .onReply(List.of("code", "message", "details"));
    PigeonError error = error(0);
    assertEquals(List.of("code", "message", "details"),
        List.of(error.code, error.message, error.details));
    // The arrays match by index: kind 3 pairs with VideoRecordEventFinalize, kind 5 with
    // VideoRecordEventStart, and kind 4 with ZoomState.
    String[] channels = {"VideoRecordEventFinalize", "VideoRecordEventStart", "ZoomState"};
    int[] kinds = {3, 5, 4};
    for (int i = 0; i < kinds.length; i++) {
      // A null reply yields channel-error, with a message naming that kind's pigeon_newInstance
      // channel and empty details.
      new CameraPigeonHandler(kinds[i], (InstanceCreatedCallback) this.results::add).onReply(null);
      assertEquals("channel-error", error(i + 1).code);
      assertEquals("Unable to establish connection on channel: 'dev.flutter.pigeon."
          + "camera_android_camerax." + channels[i] + ".pigeon_newInstance'.", error(i + 1).message);
      assertEquals("", error(i + 1).details);
    }
  }

  /**
   * Assumes that the entry holds a WrappedError around a PigeonError. Otherwise a
   * ClassCastException fails the test.
   */
  private PigeonError error(int index) {
    return (PigeonError) ((WrappedError) this.results.get(index).value).exception;
  }

  @Test
  public void setListenerAttachesItToTheSource() {
    StreamSource source = new StreamSource();
    Listener listener = error -> {};
    // setListener stores the very same listener instance on the source.
    new CameraPigeonHandler(0, source).setListener(listener);
    assertSame(listener, source.listener);
  }

  @Test
  public void failuresAreCountedAndReported() {
    List<ErrorEvent> errors = new ArrayList<>();
    RecorderHolder holder = new RecorderHolder(errors::add);
    CameraPigeonHandler handler = new CameraPigeonHandler(0, holder);
    ErrorEvent first = new ErrorEvent("first");
    // Each failure increments errorCount and reaches the listener in the order it was reported.
    handler.onFailure(first);
    handler.onFailure(new ErrorEvent("second"));
    assertEquals(2, holder.errorCount);
    assertSame(first, errors.get(0));
    assertEquals(2, errors.size());
  }

  @Test
  public void streamUpdateCompletesTheWaitingCall() throws Exception {
    CallContext call = new CallContext(new CallMetadata());
    // handleCall returns the key followed by the call's hash in hex inside brackets. For example,
    // a hash of 255 gives streamUpdate[0xff].
    assertEquals(String.format("androidx.camera.video.VideoCapture.streamUpdate[0x%x]",
        call.hashCode()), this.updates.handleCall(call));
    // update finds that the recorded hash equals this call's hash, so it completes the call with
    // null and the task removes itself.
    this.binding.owner.update();
    assertTrue(call.isDone());
    assertNull(call.get());
    assertTrue(this.binding.owner.streams.isEmpty());
  }

  @Test
  public void onlyTheNewestUncancelledCallCompletes() {
    CallMetadata metadata = new CallMetadata();
    CallContext cancelled = new CallContext(metadata);
    this.updates.handleCall(cancelled);
    // Cancelling removes the task from the owner before any update runs.
    metadata.cancel();
    assertTrue(this.binding.owner.streams.isEmpty());
    CallContext older = new CallContext(null);
    CallContext newer = new CallContext(new CallMetadata());
    this.updates.handleCall(older);
    assertEquals(1, this.binding.owner.streams.size());
    // Each call adds one task. The newer call replaces the recorded hash, so only its task
    // matches.
    this.updates.handleCall(newer);
    this.binding.owner.update();
    assertFalse(cancelled.isDone());
    assertFalse(older.isDone());
    assertTrue(newer.isDone());
    // The older task stays registered because it never matched, while the newer one removed
    // itself.
    assertEquals(1, this.binding.owner.streams.size());
  }

  @Test
  public void shutdownReleasesEveryStreamAndResetsTheState() throws Exception {
    CameraSession session = new CameraSession(Executors.newCompleter());
    StreamHolder front = new StreamHolder();
    StreamHolder back = new StreamHolder();
    session.registry.streams.put("front", front);
    session.registry.streams.put("back", back);
    // Reading the state makes it exist, so shutdown has to reset it. pending gets one entry to
    // show that shutdown clears it.
    SessionState state = session.state.getValue();
    state.pending.add(() -> {});
    CallContext call = new CallContext(null);
    // Kind 11 with a session runs shutdown synchronously through the Completer and returns this
    // label.
    assertEquals("CameraX shutdownInternal", new CameraPigeonHandler(11, session).handleCall(call));
    // After shutdown, both streams are released, the registry is empty, the pending shutdown is
    // cleared, the call is completed with null, the version is -1, the controller is disabled and
    // pending is empty.
    assertTrue(front.released && back.released);
    assertTrue(session.registry.streams.isEmpty() && session.registry.closing.isEmpty());
    assertNull(session.registry.pendingShutdown);
    assertTrue(call.isDone());
    assertNull(call.get());
    assertEquals(-1, state.version);
    assertFalse(state.controller.enabled);
    assertTrue(state.pending.isEmpty());
    // Timer throws IllegalStateException on schedule once it is cancelled, so this proves that
    // shutdown cancelled the session timer.
    assertThrows(IllegalStateException.class, () -> session.tasks.schedule(new TimerTask() {
      @Override
      public void run() {}
    }, 1000));
  }

  @Test
  public void shutdownCreatesNoStateThatWasNeverRead() {
    CameraSession session = new CameraSession(Executors.newCompleter());
    CallContext call = new CallContext(null);
    new CameraPigeonHandler(11, session).handleCall(call);
    // Shutdown does not create the lazy state when nothing has read it, yet it still completes the
    // call.
    assertFalse(session.state.isInitialized());
    assertTrue(call.isDone());
  }
}
