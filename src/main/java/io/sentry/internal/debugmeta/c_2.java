package io.sentry.internal.debugmeta;

import cursor.CursorNameMap;
import flow.Collector;
import flow.Stream;
import kotlin.coroutines.Continuation;

/** Holds an object: a Stream that it collects, or a view that takes pointer icons. */
public final class c_2 implements Stream {
    /** The cursor table, built on first use. */
    public static CursorNameMap f;

    public Object d;

    public c_2(Object d) {
        this.d = d;
    }

    @Override
    public Object C(Collector collector, Continuation<Object> continuation) {
        return ((Stream) d).C(collector, continuation);
    }
}
