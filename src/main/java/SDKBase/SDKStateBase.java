/*
 * Base for the handlers that each serve one SDK operation: each keeps a manager reference and acts
 * on decoded Unity messages.
 */
package SDKBase;

public abstract class SDKStateBase {
    /**
     * SDK管理器引用
     */
    protected SDKManagerBase mSdkManager;

    /**
     * 处理从Unity发送过来的信息
     */
    public abstract void RecvMsgFromUnity(UnityMsgBase msg);

    /**
     * 发送消息到Unity
     */
    public abstract String GetMsg2Unity();
}
