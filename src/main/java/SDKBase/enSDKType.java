/*
 * Identifies the SDK channel in results; GetJson sends the index, so enSDKType_Moya goes out as 8,
 * not as its ordinal 0.
 */
package SDKBase;

public enum enSDKType {
    enSDKType_Moya("enSDKType_Moya", 8),
    enSDKType_Max("enSDKType_Max", 19);

    // 成员变量
    private String sdkType;
    private int index;

    // 构造方法
    private enSDKType(String sdkType, int index) {
        this.sdkType = sdkType;
        this.index = index;
    }

    public String getSdkType() {
        return sdkType;
    }

    public void setSdkType(String sdkType) {
        this.sdkType = sdkType;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Mutates the shared constant, changing the value every later result sends.
     */
    public void setIndex(int index) {
        this.index = index;
    }
}
