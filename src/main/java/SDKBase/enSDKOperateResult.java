/*
 * Outcome of an SDK operation: each constant carries its own name as a string and an index, 0 for
 * OK and 1 for Fail.
 */
package SDKBase;

public enum enSDKOperateResult {
    enOperateResult_OK("enOperateResult_OK", 0),
    enOperateResult_Fail("enOperateResult_Fail", 1);

    // 成员变量
    private String operateResult;
    private int index;

    // 构造方法
    private enSDKOperateResult(String operateResult, int index) {
        this.operateResult = operateResult;
        this.index = index;
    }

    public String getOperateResult() {
        return operateResult;
    }

    public int getIndex() {
        return index;
    }
}
