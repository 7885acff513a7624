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
}
