package com.norrorel.hezhisu.traffic;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import stubserver.StubServer;

/**
 * Starts the stub backend once per JVM, before any App is created, and points the app at it with
 * the traffic.server setting. The server and this runner stay outside Robolectric's sandbox, so
 * every test class talks to the same server.
 */
public class AppTestRunner extends RobolectricTestRunner {
    public static final StubServer SERVER = StubServer.start(0);

    static {
        System.setProperty("traffic.server", SERVER.getUrl());
    }

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("stubserver.")
                .doNotAcquireClass(AppTestRunner.class.getName())
                .build();
    }
}
