package br.edu.obtemex.ufgdmob.util;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * The one Otto bus of the app. UpdateService posts some events from worker threads, so the bus
 * accepts posts from any thread; subscribers are called on the posting thread.
 */
public class BusSingleton {

    private static final Bus bus = new Bus(ThreadEnforcer.ANY);

    private BusSingleton() {
    }

    public static Bus getInstance() {
        return bus;
    }
}
