/*
 * Wraps the map returned by a payV2 call, keeping its resultStatus, result and memo entries as
 * strings.
 */
package com.torletec.b.app.common.alipay;

import java.util.Map;

/**
 * 支付宝 PayTask.payV2 返回结果。resultStatus: 9000 成功，4000 失败，6002 网络异常…
 */
public class PayResult {

    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        // A null map leaves all three fields null.
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
            result = rawResult.get("result");
            memo = rawResult.get("memo");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
