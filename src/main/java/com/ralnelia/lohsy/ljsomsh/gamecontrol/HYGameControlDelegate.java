package com.ralnelia.lohsy.ljsomsh.gamecontrol;

import com.ralnelia.lohsy.ljsomsh.HYUser;

/**
 * Plugin passes gameType 0 for the controlled flow and 1 for the normal flow.
 */
public interface HYGameControlDelegate {
    /**
     *
     * @param user 用户信息
     * @param gameType 游戏类型
     */
    void enterServerWithUserInfor(HYUser user, int gameType);
}
