package com.ralvato.torvino.app.rome.lite.Common;

import retrofit2.Callback;

/**
 * Retrofit callback that carries a dispatch status
 */
public interface DispatchableCallback<T> extends Callback{
    /**
     * Interface fields are implicitly static final, so status always stays Started.
     */
    DispatchStatus status = DispatchStatus.Started;
}
