// Stand-in for the Alipay SDK's PayTask: pays nothing; answers "6002" (network error: Alipay is not reachable) unless a test's own call to setNextResult gave the answer for the next payment.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static final String UNPAID = "resultStatus={6002};memo={网络连接出错};result={}";
    private static String nextResult;

    /** For tests only: the raw answer ("resultStatus={..};memo={..};result={..}") of the next pay() call. */
    public static synchronized void setNextResult(String result) {
        nextResult = result;
    }

    public PayTask(Activity activity) {
    }

    /** Blocking, as in the SDK: call it off the main thread. */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        synchronized (PayTask.class) {
            String result = nextResult != null ? nextResult : UNPAID;
            nextResult = null;
            return result;
        }
    }
}
