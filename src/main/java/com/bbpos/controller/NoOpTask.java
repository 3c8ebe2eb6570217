/*
 * A Runnable whose run has an empty body and does nothing.
 */
package com.bbpos.controller;

final class NoOpTask implements Runnable {
    NoOpTask() {}

    public final void run() {}
}
