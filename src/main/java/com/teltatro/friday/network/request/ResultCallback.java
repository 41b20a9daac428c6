package com.teltatro.friday.network.request;

/**
 * Single callback that receives the parsed response.
 */
public interface ResultCallback<T> {

    void onResult(T result);

}
