// Stand-in for Fetch2's callback interface com.tonyodev.fetch2core.Func.
package com.tonyodev.fetch2core;

public interface Func<R> {
    void call(R result);
}
