package com.pelnelin.android.jts.test.provider;

import static org.junit.Assert.assertTrue;

import android.test.AndroidTestCase;

import junit.framework.Test;
import junit.framework.TestFailure;
import junit.framework.TestResult;
import junit.framework.TestSuite;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * Does under Robolectric what the instrumentation runner does on a device: hands each test case of
 * a class the application context, runs it and reports its failures. A method a class, so that
 * each class starts from a fresh data directory.
 */
@RunWith(RobolectricTestRunner.class)
public class InstrumentationRunnerTest {

	@org.junit.Test
	public void singleProvider() {
		run(SingleProviderTest.class);
	}

	@org.junit.Test
	public void multipleProvider() {
		run(MultipleProviderTest.class);
	}

	@org.junit.Test
	public void geographicProvider() {
		run(GeographicProviderTest.class);
	}

	private static void run(Class<? extends AndroidTestCase> testClass) {
		TestResult result = new TestResult();
		for (Test test : Collections.list(new TestSuite(testClass).tests())) {
			if (test instanceof AndroidTestCase) {
				((AndroidTestCase) test).setContext(RuntimeEnvironment.getApplication());
			}
			test.run(result);
		}

		StringBuilder report = new StringBuilder();
		for (TestFailure failure : Collections.list(result.errors())) {
			report.append(failure.trace());
		}
		for (TestFailure failure : Collections.list(result.failures())) {
			report.append(failure.trace());
		}
		assertTrue(testClass.getSimpleName() + " of " + result.runCount() + " tests:\n" + report,
				result.wasSuccessful());
	}
}
