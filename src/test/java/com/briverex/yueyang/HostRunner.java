package com.briverex.yueyang;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.nio.file.Paths;

import stubs.server.StubServer;

/** Runs a test class in the host (Robolectric) with the stand-in server up, started outside the sandbox. */
public class HostRunner extends RobolectricTestRunner {

    public HostRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        try {
            StubServer.start(Paths.get("stub-server").toAbsolutePath());
        } catch (IOException e) {
            throw new InitializationError(e);
        }
    }
}
