// Stand-in for Talkable's callback (com.talkable.sdk.interfaces.TalkableCallback), written from this
// project's callers (TalkableDataSource: an object with onSuccess(String) and onError(Exception)).
package com.talkable.sdk.interfaces;

public interface TalkableCallback<T> {
    void onSuccess(T result);

    void onError(Exception error);
}
