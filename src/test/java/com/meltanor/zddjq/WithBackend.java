package com.meltanor.zddjq;

import host.Backend;
import org.junit.After;
import org.junit.Before;

/** A test against the stand-in backend: it serves on the app's API_BASE_URL port for each test. */
public abstract class WithBackend {
    protected Backend mBackend;

    @Before
    public void serve() throws Exception {
        mBackend = new Backend(18765);
        mBackend.start();
    }

    @After
    public void stopServing() {
        mBackend.stop();
    }

    /** A second place, "位置2" (id 99), paid for a day more and held by no phone yet. */
    protected static Backend.Place secondPlace() {
        Backend.Place place = new Backend.Place();
        place.id = 99;
        place.name = "位置2";
        place.paidUntil = System.currentTimeMillis() + 86400000L;
        return place;
    }
}
