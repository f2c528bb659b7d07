package SDKBase;

import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

/**
 * GetOperateIndex gives the array position for an operation type, so arrSdkStateBases must be
 * ordered to match it. DecodeMsg must return the message subclass each handler casts to, such as
 * DALNELIX_Recharge_UnityMsg for recharge.
 */
public abstract class SDKManagerBase {
    /**
     * SDK状态执行器数组
     */
    protected SDKStateBase[] arrSdkStateBases;

    public boolean IsInit;

    public abstract void onCreate(Bundle savedInstanceState);

    public abstract void onStop();

    public abstract void onDestroy();

    public abstract void onStart();

    public abstract void onRestart();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * 从Unity中接收消息，并执行相关的操作
     *
     * @param jsonMsg Unity消息的JSON对象
     */
    public abstract void RecvMsgFromUnity(JSONObject jsonMsg);

    /**
     * 获取发送到Unity消息对应的JSON字符串
     *
     * @param operateType 操作类型
     * @return 返回接收到的JSON字符串
     */
    public abstract String GetMsg2Unity(enSDKOperateType operateType);

    /**
     * 获取操作类型的索引值（方便数组操作）
     *
     * @param operateType 操作类型
     * @return 返回操作类型的索引值
     */
    public abstract int GetOperateIndex(enSDKOperateType operateType);

    /**
     * 根据JSON对象转成有效的Unity消息对象
     *
     * @param msgJson Unity消息中的JSON对象
     * @return 返回解析出来的Unity消息对象
     */
    public abstract UnityMsgBase DecodeMsg(JSONObject msgJson);

    // 权限请求结果回调
    public abstract void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
