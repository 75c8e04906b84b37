/*
 * Defines the data passed over a host message channel. PlayerMessage holds a player's URL,
 * credentials, headers and timing values and converts to and from an eight-entry list;
 * MessageCodec marks it with type byte 129 ahead of that list and rebuilds it on read, leaving
 * other types to the superclass. HostApi lists the player operations, Reply carries asynchronous
 * answers, and wrapError flattens a throwable into three entries.
 */
package ffdv.renderer;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import fc.p_2;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Map;

public abstract class PigeonMessages {
  /**
   * Entries are the throwable's toString, its simple class name, then cause and stack trace in one
   * string; with no cause it reads "Cause: null, Stacktrace: ...".
   */
  @NonNull
  public static ArrayList<Object> wrapError(@NonNull Throwable exception) {
    ArrayList<Object> errorList = new ArrayList<Object>(3);
    errorList.add(exception.toString());
    errorList.add(exception.getClass().getSimpleName());
    errorList.add("Cause: " + exception.getCause() + ", Stacktrace: " + Log.getStackTraceString(exception));
    return errorList;
  }

  /**
   * url and httpHeaders are marked non-null, but only setHttpHeaders checks, throwing
   * IllegalStateException on null.
   */
  public static final class PlayerMessage {
    public @NonNull String url;

    public @NonNull String getUrl() {
      return url;
    }

    public void setUrl(@NonNull String setterArg) {
      this.url = setterArg;
    }

    public @Nullable String username;

    public @Nullable String getUsername() {
      return username;
    }

    public void setUsername(@Nullable String setterArg) {
      this.username = setterArg;
    }

    public @Nullable String password;

    public @Nullable String getPassword() {
      return password;
    }

    public void setPassword(@Nullable String setterArg) {
      this.password = setterArg;
    }

    public @Nullable String sessionToken;

    public @Nullable String getSessionToken() {
      return sessionToken;
    }

    public void setSessionToken(@Nullable String setterArg) {
      this.sessionToken = setterArg;
    }

    public @NonNull Map httpHeaders;

    public @NonNull Map getHttpHeaders() {
      return httpHeaders;
    }

    public void setHttpHeaders(@NonNull Map setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"httpHeaders\" is null.");
      }
      this.httpHeaders = setterArg;
    }

    /**
     * The three timing fields are boxed Longs, so each may be null; fromList keeps a null as null.
     */
    public @Nullable Long startPosition;

    public @Nullable Long getStartPosition() {
      return startPosition;
    }

    public void setStartPosition(@Nullable Long setterArg) {
      this.startPosition = setterArg;
    }

    public @Nullable Long duration;

    public @Nullable Long getDuration() {
      return duration;
    }

    public void setDuration(@Nullable Long setterArg) {
      this.duration = setterArg;
    }

    public @Nullable Long timeout;

    public void setTimeout(@Nullable Long setterArg) {
      this.timeout = setterArg;
    }

    /**
     * Compares all eight fields; httpHeaders uses Map.equals directly, which needs this side's map
     * to be set.
     */
    @Override
    public boolean equals(Object o) {
      if (this == o) {
        return true;
      }
      if (o == null || getClass() != o.getClass()) {
        return false;
      }
      PlayerMessage that = (PlayerMessage) o;
      return java.util.Objects.equals(url, that.url)
          && java.util.Objects.equals(username, that.username)
          && java.util.Objects.equals(password, that.password)
          && java.util.Objects.equals(sessionToken, that.sessionToken)
          && httpHeaders.equals(that.httpHeaders)
          && java.util.Objects.equals(startPosition, that.startPosition)
          && java.util.Objects.equals(duration, that.duration)
          && java.util.Objects.equals(timeout, that.timeout);
    }

    /**
     * Uses the same eight fields as equals, so equal messages hash alike.
     */
    @Override
    public int hashCode() {
      return java.util.Objects.hash(url, username, password, sessionToken, httpHeaders, startPosition, duration, timeout);
    }

    /**
     * This order is the layout fromList reads back by index.
     */
    @NonNull
    public ArrayList<Object> toList() {
      ArrayList<Object> toListResult = new ArrayList<Object>(8);
      toListResult.add(url);
      toListResult.add(username);
      toListResult.add(password);
      toListResult.add(sessionToken);
      toListResult.add(httpHeaders);
      toListResult.add(startPosition);
      toListResult.add(duration);
      toListResult.add(timeout);
      return toListResult;
    }

    /**
     * Expects the eight-entry layout of toList. A value of the wrong type at any index throws
     * ClassCastException, for example a Long where a String is expected.
     */
    public static @NonNull PlayerMessage fromList(@NonNull ArrayList<Object> list) {
      PlayerMessage pigeonResult = new PlayerMessage();
      Object url = list.get(0);
      pigeonResult.setUrl((String) url);
      Object username = list.get(1);
      pigeonResult.setUsername((String) username);
      Object password = list.get(2);
      pigeonResult.setPassword((String) password);
      Object sessionToken = list.get(3);
      pigeonResult.setSessionToken((String) sessionToken);
      Object httpHeaders = list.get(4);
      // A null map throws here, so each incoming list needs a map at index 4, even an empty one.
      pigeonResult.setHttpHeaders((Map) httpHeaders);
      Object startPosition = list.get(5);
      // Any Number is accepted, so an Integer 5000 read from the channel becomes the Long 5000.
      pigeonResult.setStartPosition(startPosition == null ? null : ((Number) startPosition).longValue());
      Object duration = list.get(6);
      pigeonResult.setDuration(duration == null ? null : ((Number) duration).longValue());
      Object timeout = list.get(7);
      pigeonResult.setTimeout(timeout == null ? null : ((Number) timeout).longValue());
      return pigeonResult;
    }
  }
  /**
   * One shared instance that adds only the PlayerMessage type to what the superclass handles.
   */
  public static class MessageCodec extends p_2 {
    public static final MessageCodec INSTANCE = new MessageCodec();

    @Override
    public Object g(byte type, @NonNull ByteBuffer buffer) {
      switch (type) {
        // Tag 129 is what p writes for a PlayerMessage, and its eight-entry list follows it.
        case (byte)129: 
          return PlayerMessage.fromList((ArrayList<Object>) f(buffer));
        default:      return super.g(type, buffer);
      }
    }
    @Override
    public void p(@NonNull ByteArrayOutputStream stream, Object value)     {
      if (value instanceof PlayerMessage) {
        stream.write(129);
        // The list is not a PlayerMessage, so this nested call reaches the superclass branch,
        // leaving 129 followed by the list on the stream.
        p(stream, ((PlayerMessage) value).toList());
      } else 
{
        super.p(stream, value);
      }
    }
  }

  /**
   * Operations are keyed by the Long id createPlayer returns; loadSource alone takes a String id
   * and answers through Reply instead of a return value.
   */
  public interface HostApi {
    @NonNull Long createPlayer(@NonNull PlayerMessage playerMessage);
    void loadSource(@NonNull String playerId, @NonNull Reply<String> result);
    void pausePlayer(@NonNull Long playerId);
    void startPlayer(@NonNull Long playerId);
    void seekTo(@NonNull Long playerId, @NonNull Long position);
    @Nullable Long getPosition(@NonNull Long playerId);
    void setPlaybackSpeed(@NonNull Long playerId, @NonNull Double speed);
    void setVolume(@NonNull Long playerId, @NonNull Double volume);
    void setLooping(@NonNull Long playerId, @NonNull Boolean looping);
    void stopPlayer(@NonNull Long playerId);
    void disposePlayer(@NonNull Long playerId);
    void setMuted(@NonNull Boolean isMuted);
    void initialize();
  }

  /**
   * VideoSizeProbe answers through this with a size such as 1920x1080 or an empty string.
   */
  public interface Reply<T> {
    void reply(T reply);
  }
}
