/*
 * Routes channel traffic for a camera plugin through one class: the integer kind picks a
 * behaviour, and the target object is cast to whatever type that behaviour expects. Incoming
 * messages go to a recorder's handler and are answered with a success list or an error list.
 * Replies to instance-creation calls become wrapped success or failure results for a callback.
 * handleCall either registers a stream-update consumer with a cancellation flag, or shuts a camera
 * session down by disabling its controller and releasing its registered streams before a shutdown
 * task runs. Kind and target must be chosen together, because a method whose cast does not match
 * the target throws ClassCastException.
 */
package camerax.pigeon;

import android.util.Log;

import callbacks.CallContext;
import callbacks.CallMetadata;
import callbacks.MessageHandler;
import camera.CallbackSource;
import camera.CameraSession;
import camera.Listener;
import camera.RecorderHolder;
import camera.SessionState;
import channel.ResultCallback;
import com.antonkarpenko.ffmpegkit.ReleaseCallback;
import completion.CompletableTask;
import core.CameraBinding;
import core.CameraRegistry;
import core.ErrorEvent;
import core.ResourceOwner;
import core.StreamHolder;
import deferred.Deferred;
import immediate.EmptyDisposable;
import messaging.ListenerSink;
import messaging.MessageSink;
import outcome.EmptyResult;
import outcome.WrappedError;
import outcome.WrappedResult;
import replies.ReplyFactory;
import scheduling.ScheduledAction;
import shutdown.ShutdownTask;
import tasks.ReleaseTask;
import text.ErrorFormatter;
import threading.Executors;
import util.FutureHelper;
import video.ChannelSetup;
import video.StreamSource;
import video.StreamUpdateTask;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class CameraPigeonHandler
    implements MessageSink,
        ListenerSink,
        CallbackSource,
        MessageHandler,
        ResourceOwner {
  /**
   * Selects the branch in onReply and handleCall. In handleCall, 10 picks the stream-update path
   * and any other value picks session shutdown. In onReply, 0 to 3, 5 and every other value each
   * name a different channel in the failure.
   */
  public final int kind;
  /**
   * Each method casts this to its own expected type. The constructors do not check it, so a
   * mismatch only shows up as ClassCastException when that method runs.
   */
  public final Object target;

  /**
   * Fixes kind at 10 so handleCall takes the stream-update branch with the binding as target;
   * setup is not stored.
   */
  public CameraPigeonHandler(ChannelSetup setup, CameraBinding binding) {
    this.kind = 10;
    this.target = binding;
  }

  public void reply(ReplyMessage message) {
    // Expects target to be another handler whose own target is the reply callback, so the callback
    // is reached through two levels of wrapping.
    ReplySender.send(message, (ReplyCallback) ((CameraPigeonHandler) this.target).target);
  }

  @Override
  public void setListener(Listener listener) {
    StreamSource streamSource = (StreamSource) this.target;
    // Stores the listener directly into the stream source's field, with no locking here.
    streamSource.listener = listener;
  }

  @Override
  public void onFailure(ErrorEvent error) {
    RecorderHolder holder = (RecorderHolder) this.target;
    // The count is raised under the holder's lock, but notifyError runs after the lock is
    // released, so the lock is not held while the error is delivered.
    synchronized (holder.lock) {
      holder.errorCount++;
    }
    holder.notifyError(error);
  }

  @Override
  public void onMessage(Object message, ResultCallback callback) {
    CameraRecorder recorder = (CameraRecorder) this.target;
    // The message must be a list whose first element is the recorder identifier as a Long; an
    // empty list or another type throws before the try block is reached.
    long identifier = (Long) ((List) message).get(0);
    List reply;
    try {
      // Every throwable from processing is caught, so the callback receives exactly one reply
      // whether processing succeeds or fails.
      recorder.api.handler.process(identifier, new RecorderCallback(recorder));
      reply = FutureHelper.wrap(null);
    } catch (Throwable exception) {
      // Pigeon errors keep their own code, message and details in a three-element reply.
      if (exception instanceof PigeonError pigeonError) {
        reply = ReplyFactory.wrap(
            new Object[] {pigeonError.code, pigeonError.message, pigeonError.details});
      } else {
        // Other exceptions become three strings: the simple class name, toString, and a detail
        // string joining the cause with the full stack trace. For example, an
        // IllegalStateException gives the code "IllegalStateException".
        reply = ReplyFactory.wrap(new String[] {
            exception.getClass().getSimpleName(),
            exception.toString(),
            ErrorFormatter.concat("Cause: ", exception.getCause(), ", Stacktrace: ",
                Log.getStackTraceString(exception))});
      }
    }
    callback.reply(reply);
  }

  // A reply list with more than one element carries an error: code, message and details.
  @Override
  public void onReply(Object reply) {
    // The cases differ only in callback type and in the channel name used for the failure; kind 4
    // has no case and falls to default.
    switch (this.kind) {
      case 0:
        {
          NewInstanceCallback callback = (NewInstanceCallback) this.target;
          // A reply that is not a list is reported as a channel-error with empty details.
          if (reply instanceof List) {
            List values = (List) reply;
            // For a reply ["bad", "oops", "x"] the callback gets a failure wrapping
            // PigeonError("bad", "oops", "x"); an empty or one-element list counts as success with
            // EmptyResult.
            if (values.size() > 1) {
              String code = (String) values.get(0);
              String message = (String) values.get(1);
              String details = (String) values.get(2);
              PigeonError pigeonError = new PigeonError(code, message, details);
              WrappedError failure = new WrappedError(pigeonError);
              callback.onResult(new WrappedResult(failure));
            } else {
              callback.onResult(new WrappedResult(EmptyResult.INSTANCE));
            }
          } else {
            PigeonError pigeonError = new PigeonError("channel-error",
                "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.VideoCapture.pigeon_newInstance'.",
                "");
            WrappedError failure = new WrappedError(pigeonError);
            callback.onResult(new WrappedResult(failure));
          }
          return;
        }
      case 1:
        {
          NewInstanceCallback callback = (NewInstanceCallback) this.target;
          if (reply instanceof List) {
            List values = (List) reply;
            if (values.size() > 1) {
              String code = (String) values.get(0);
              String message = (String) values.get(1);
              String details = (String) values.get(2);
              PigeonError pigeonError = new PigeonError(code, message, details);
              WrappedError failure = new WrappedError(pigeonError);
              callback.onResult(new WrappedResult(failure));
            } else {
              callback.onResult(new WrappedResult(EmptyResult.INSTANCE));
            }
          } else {
            PigeonError pigeonError = new PigeonError("channel-error",
                "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.VideoOutput.pigeon_newInstance'.",
                "");
            WrappedError failure = new WrappedError(pigeonError);
            callback.onResult(new WrappedResult(failure));
          }
          return;
        }
      case 2:
        {
          NewInstanceCallback callback = (NewInstanceCallback) this.target;
          if (reply instanceof List) {
            List values = (List) reply;
            if (values.size() > 1) {
              String code = (String) values.get(0);
              String message = (String) values.get(1);
              String details = (String) values.get(2);
              PigeonError pigeonError = new PigeonError(code, message, details);
              WrappedError failure = new WrappedError(pigeonError);
              callback.onResult(new WrappedResult(failure));
            } else {
              callback.onResult(new WrappedResult(EmptyResult.INSTANCE));
            }
          } else {
            PigeonError pigeonError = new PigeonError("channel-error",
                "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.VideoRecordEvent.pigeon_newInstance'.",
                "");
            WrappedError failure = new WrappedError(pigeonError);
            callback.onResult(new WrappedResult(failure));
          }
          return;
        }
      case 3:
        {
          NewInstanceCallback callback = (NewInstanceCallback) this.target;
          if (reply instanceof List) {
            List values = (List) reply;
            if (values.size() > 1) {
              String code = (String) values.get(0);
              String message = (String) values.get(1);
              String details = (String) values.get(2);
              PigeonError pigeonError = new PigeonError(code, message, details);
              WrappedError failure = new WrappedError(pigeonError);
              callback.onResult(new WrappedResult(failure));
            } else {
              callback.onResult(new WrappedResult(EmptyResult.INSTANCE));
            }
          } else {
            PigeonError pigeonError = new PigeonError("channel-error",
                "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.VideoRecordEventFinalize.pigeon_newInstance'.",
                "");
            WrappedError failure = new WrappedError(pigeonError);
            callback.onResult(new WrappedResult(failure));
          }
          return;
        }
      case 5:
        {
          // Same decoding as the cases above, but the target is an InstanceCreatedCallback.
          InstanceCreatedCallback callback = (InstanceCreatedCallback) this.target;
          if (reply instanceof List) {
            List values = (List) reply;
            if (values.size() > 1) {
              String code = (String) values.get(0);
              String message = (String) values.get(1);
              String details = (String) values.get(2);
              PigeonError pigeonError = new PigeonError(code, message, details);
              WrappedError failure = new WrappedError(pigeonError);
              callback.onResult(new WrappedResult(failure));
            } else {
              callback.onResult(new WrappedResult(EmptyResult.INSTANCE));
            }
          } else {
            PigeonError pigeonError = new PigeonError("channel-error",
                "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.VideoRecordEventStart.pigeon_newInstance'.",
                "");
            WrappedError failure = new WrappedError(pigeonError);
            callback.onResult(new WrappedResult(failure));
          }
          return;
        }
      default:
        {
          // Any kind not listed above, including 4, lands here and reports connection failures
          // against the ZoomState channel.
          InstanceCreatedCallback callback = (InstanceCreatedCallback) this.target;
          if (reply instanceof List) {
            List values = (List) reply;
            if (values.size() > 1) {
              String code = (String) values.get(0);
              String message = (String) values.get(1);
              String details = (String) values.get(2);
              PigeonError pigeonError = new PigeonError(code, message, details);
              WrappedError failure = new WrappedError(pigeonError);
              callback.onResult(new WrappedResult(failure));
            } else {
              callback.onResult(new WrappedResult(EmptyResult.INSTANCE));
            }
          } else {
            PigeonError pigeonError = new PigeonError("channel-error",
                "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.ZoomState.pigeon_newInstance'.",
                "");
            WrappedError failure = new WrappedError(pigeonError);
            callback.onResult(new WrappedResult(failure));
          }
          return;
        }
    }
  }

  @Override
  public Object handleCall(CallContext call) {
    switch (this.kind) {
      case 10:
        {
          CameraBinding binding = (CameraBinding) this.target;
          // Records this call under a fixed stream key, with the call's hash code as the value.
          binding.owner.components.streamUpdates.put(
              "androidx.camera.video.VideoCapture.streamUpdate", call.hashCode());
          // The flag is shared by the consumer and the scheduled cancel action, so both see the
          // same cancellation state.
          AtomicBoolean isCancelled = new AtomicBoolean(false);
          StreamUpdateTask consumer = new StreamUpdateTask(isCancelled, call, binding);
          ScheduledAction cancel = new ScheduledAction(isCancelled, binding, consumer, 16);
          CallMetadata metadata = call.metadata;
          // Without metadata the cancel action is never scheduled, and the consumer is still added
          // below.
          if (metadata != null) {
            metadata.schedule(cancel, Executors.newCompleter());
          }

          binding.owner.addStream(consumer);

          // Builds the label from the key and the hash in hex; for example, a hash of 255 gives
          // "androidx.camera.video.VideoCapture.streamUpdate[0xff]".
          return String.format("%s[0x%x]", "androidx.camera.video.VideoCapture.streamUpdate",
              call.hashCode());
        }
      default:
        {
          CameraSession session = (CameraSession) this.target;
          // Session tasks are cancelled before the controller is disabled and before any streams
          // are released.
          session.tasks.cancel();
          // State is touched only if it was initialized. Disabling the controller, clearing
          // pending work and setting version to -1 happen together under the state's lock.
          if (session.state.isInitialized()) {
            SessionState sessionState = session.state.getValue();
            synchronized (sessionState.lock) {
              sessionState.controller.disable();
              sessionState.pending.clear();
              sessionState.version = -1;
            }
          }

          CameraRegistry registry = session.registry;
          Deferred shutdown;
          // Reuses a pending shutdown; otherwise releases every registered stream once.
          synchronized (registry.lock) {
            boolean isIdle = registry.streams.isEmpty();
            shutdown = registry.pendingShutdown;
            if (isIdle) {
              if (shutdown == null) {
                shutdown = EmptyDisposable.INSTANCE;
              }
            } else {
              if (shutdown == null) {
                // The new deferred is stored on the registry, so a later shutdown reuses it
                // instead of creating another.
                shutdown = CompletableTask.create(new ReleaseTask(10, registry));
                registry.pendingShutdown = shutdown;
              }

              // Streams are copied into closing before the map is cleared, so they stay tracked
              // while their release completes. Each ReleaseCallback runs on an executor from
              // Executors.newCompleter().
              registry.closing.addAll(registry.streams.values());
              for (StreamHolder stream : registry.streams.values()) {
                stream.release().addListener(
                    new ReleaseCallback(26, registry, stream), Executors.newCompleter());
              }

              registry.streams.clear();
            }
          }

          // The shutdown task is attached to whichever deferred was chosen and runs on the session
          // executor. With no streams and no pending shutdown, that deferred is EmptyDisposable.
          shutdown.addListener(new ShutdownTask(20, session, call), session.executor);
          return "CameraX shutdownInternal";
        }
    }
  }

  /**
   * Accepts any kind and target and stores both without validation.
   */
  public CameraPigeonHandler(int kind, Object target) {
    this.kind = kind;
    this.target = target;
  }
}
