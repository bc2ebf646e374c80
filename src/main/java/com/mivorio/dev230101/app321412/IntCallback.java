/*
 * A callback that receives a single int result.
 */
package com.mivorio.dev230101.app321412;

public interface IntCallback {
    void onResult(int value);
}
