/*
 * Checks three outcomes of execute and getResult. A task that sets a success result reports OK.
 * One that never sets a result reports TIMED_OUT after the timeout given to setTimeout. A second
 * execute on the same task yields an "already been run" message.
 */
package com.evriria.sdk.k.async;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AsyncTaskBaseTest {

    /** Succeeds when given "ok"; otherwise never sets a result. */
    private static class EchoTask extends AsyncTaskBase<String, String> {
        @Override
        protected void runInBackground(String... params) {
            if ("ok".equals(params[0])) {
                setResult(Result.success(params[0]));
            }
        }
    }

    @Test
    public void resultTimeoutAndSecondRun() {
        EchoTask task = new EchoTask();
        task.execute("ok");
        assertEquals(ResultStatus.OK, task.getResult().getStatus());

        EchoTask silent = new EchoTask();
        silent.setTimeout(100);
        silent.execute("none");
        assertEquals(ResultStatus.TIMED_OUT, silent.getResult().getStatus());

        EchoTask twice = new EchoTask();
        twice.execute("none");
        // The first run set no result, so the message read below comes from the refused second
        // run, whatever its argument.
        twice.execute("ok");
        assertEquals("This task has already been run", twice.getResult().getMessage());
    }
}
